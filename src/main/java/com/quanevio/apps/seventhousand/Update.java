/*
 * Fragment listing the content updates on offer. On resume, when online, a background task runs a
 * full content update and records the time of this check. It then fetches the update list with a
 * fresh OAuth token. On the UI thread it keeps only entries whose TYPE_ID matches a typeid stored
 * under canUpdate in the noLogIn preferences. A progress dialog blocks input while the task runs.
 */
package com.quanevio.apps.seventhousand;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.quanevio.apps.seventhousand.util.Utility;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Update extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_update, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) getActivity()).setTitle(getString(R.string.update));

		ListView updateList = (ListView) getActivity().findViewById(
				R.id.updatelist);
		updateList.setEmptyView(getActivity().findViewById(
				R.id.empty_update_list_item));
		// Offline, no task starts and the list keeps its empty view.
		if (Utility.isOnline(getActivity())) {
			new UpdateListTaskIapTask().execute();
		}
	}

	@Override
	public void onDestroyView() {
		// Undoes the title set in onResume.
		super.onDestroyView();
		((MainActivity) getActivity()).destroyTitle();
	}

	public JSONArray getMustUpdateType() {
		SharedPreferences userInfo = getActivity().getSharedPreferences(
				"noLogIn", 0);
		// Defaults to "[]", which parses to an empty array and so filters every update out.
		String canUpdate = userInfo.getString("canUpdate", "[]");
		JSONArray mustUpdateType = null;
		try {
			mustUpdateType = (JSONArray) new JSONTokener(canUpdate).nextValue();
		} catch (JSONException e) {
			mustUpdateType = null;
			e.printStackTrace();
		}

		return mustUpdateType;
	}

	class UpdateListTaskIapTask extends AsyncTask<String, Void, String> {

		private String token = null;
		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Loading, please wait
			pd = new ProgressDialog(getActivity());
			pd.setTitle(R.string.process);
			pd.setMessage(getResources().getString(R.string.wait));
			// The user cannot dismiss the dialog.
			pd.setCancelable(false);
			pd.setIndeterminate(true);
			pd.show();
		}

		@Override
		protected String doInBackground(String... arg) {
			// Read once: the fragment may be detached while this runs.
			Context context = getContext();
			if (context == null) {
				return null;
			}
			Calendar now = Calendar.getInstance();
			SharedPreferences userInfo = context.getSharedPreferences(
					"noLogIn", 0);
			long lastCheck = userInfo.getLong("lastCheck", 0);

			long updateCheck = now.getTimeInMillis();

			token = new Oauth().getOauthToken();
			new UpdateConnection(context, token).execuate();// 所有內容更新
			SharedPreferences.Editor editor = userInfo.edit();
			// The check time is saved right after the content update, before the list is fetched.
			editor.putLong("lastCheck", updateCheck);
			editor.commit();

			token = new Oauth().getOauthToken();// get new token after Update
												// complete

			String results = (String) new UpdateListConnection(context,
					token).execuate();
			// The raw response string is returned for parsing on the UI thread.
			return results;
		}

		@Override
		protected void onPostExecute(String results) {
			// Nothing to show once the fragment has left its activity.
			if (getActivity() == null) {
				return;
			}
			ArrayList<JSONObject> items = new ArrayList<JSONObject>();

			JSONArray mustUpdateType = getMustUpdateType();
			try {
				JSONObject jsonObj = (JSONObject) new JSONTokener(results)
						.nextValue();
				JSONArray jsonArr = jsonObj.getJSONArray("DATA");
				// The outer loop runs over allowed types and the inner one over returned entries,
				// so items are grouped in canUpdate order; with typeids 3 then 1, all type 3
				// entries come first.
				for (int i = 0; i < mustUpdateType.length(); i++) {
					int updateType = ((JSONObject) mustUpdateType.get(i))
							.getInt("typeid");
					for (int j = 0; j < jsonArr.length(); j++) {
						// TYPE_ID arrives as a string and is parsed so it can be compared with the
						// integer typeid.
						if (updateType == Integer
								.parseInt(((JSONObject) jsonArr.get(j))
										.getString("TYPE_ID")))
							items.add((JSONObject) jsonArr.get(j));
					}
				}

				ListView updateList = (ListView) getActivity().findViewById(
						R.id.updatelist);
				updateList.setAdapter(new UpdateListAdapter(getActivity(),
						items));
				updateList.setEmptyView(getActivity().findViewById(
						R.id.empty_update_list_item));

			} catch (JSONException e) {
				// A malformed response leaves the list unchanged; the dialog is still dismissed
				// below because that step sits outside the try.
				e.printStackTrace();
			}

			if (pd != null) {
				pd.dismiss();
			}

		}
	}
}
