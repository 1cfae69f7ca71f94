/*
 * Finds content the user owns and writes it back into local preferences on request. Each onResume
 * resets three lists: iap gets SKUs owned through in-app billing, db gets names from the server's
 * order info for the user's uid, and present merges both for display. The server step runs only
 * after the billing query returns and only when a uid exists, and showRestore is called at the end
 * of whichever path runs. The restore button sets a key of 1 in the "noLogIn" preferences for
 * every name in db and iap.
 */
package com.quanevio.apps.seventhousand;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quanevio.apps.seventhousand.util.Utility;
import com.quanevio.apps.seventhousand.util.iap.IabHelper;
import com.quanevio.apps.seventhousand.util.iap.IabResult;
import com.quanevio.apps.seventhousand.util.iap.Inventory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Restore extends Fragment {
	private TextView tv;
	/**
	 * db holds names taken from the server's order info; present is the merged list shown in tv.
	 */
	private List<String> db,present;
	private List<String> iap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_restore, container, false);
	}
	
	@Override 
    public void onResume() {  
        super.onResume(); 
        
        // The lists are rebuilt on each resume so that names from an earlier query do not pile up.
        db = new ArrayList<String>();
        iap = new ArrayList<String>();
        present = new ArrayList<String>();
        
        tv = (TextView) getActivity().findViewById(R.id.restoretv2);
        
        tv.setText("");
        // Offline, no query runs, tv stays empty and both lists stay empty, so the restore button
        // only shows the finished dialog.
        if(Utility.isOnline(getActivity()))
        	getIapInfo();
        
        ImageButton restorebt = (ImageButton) getActivity().findViewById(R.id.restorebt);
        
        restorebt.setOnClickListener(new ImageButton.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// Each owned name is used directly as a preference key with value 1; a name
				// present in both lists is just written twice.
				for(int i = 0; i<db.size(); i++){
					SharedPreferences sp = getActivity().getSharedPreferences("noLogIn", 0);
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt(db.get(i), 1);
					editor.commit();
				}
				
				for(int i = 0; i<iap.size(); i++){
					SharedPreferences sp = getActivity().getSharedPreferences("noLogIn", 0);
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt(iap.get(i), 1);
					editor.commit();
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        	builder.setTitle(R.string.restore);
	            builder.setMessage(R.string.restore_finish)
	                   .setCancelable(false)
	                   .setNegativeButton(R.string.yes,
	                       new DialogInterface.OnClickListener() {
	                           public void onClick(DialogInterface dialog, int id) {
	                                           	   
	                           }
	                       });
	            AlertDialog alert = builder.create();
	            
	            alert.show();
			}
        });
	}
	
	/**
	 * Asks MainActivity's billing helper for the inventory; the rest of the flow continues in the
	 * callback.
	 */
	public void getIapInfo(){
		((MainActivity) getActivity()).mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inv) {
				List<String> allOwnedSkus = inv.getAllOwnedSkus();
				String gf = "";			
				if(allOwnedSkus.size()>0){
					for(int i = 0;i<allOwnedSkus.size();i++){
						gf=allOwnedSkus.get(i);
						iap.add(gf);
					}
				}

				// present starts as a copy of the owned SKUs; server names are merged in later by
				// getSerialDBandIapTask.
				for(int i = 0;i<iap.size();i++){
					present.add(iap.get(i));
				}
				
				String uid = ((MainActivity) getActivity()).getUid();
				// With no uid, or an empty one, there is no server query and the billing SKUs are
				// shown at once.
				if(uid!=null && !uid.equals("")){
					new getSerialDBandIapTask().execute(uid);
				}else{
					showRestore();
				}
				
			}
		});
		
	}
	
	/**
	 * Joins display names with commas. For example, present = [a, b] appends name(a), then ",",
	 * then name(b); no comma follows the last item. Names are appended to tv's current text, so
	 * the earlier setText("") in onResume keeps them from doubling.
	 */
	public void showRestore(){
		if(present.size()>0){
			for(int i = 0; i<present.size(); i++){
				int number = Utility.typeIdNameToInt(present.get(i));
				String show = getActivity().getString(Utility.typeIdToRid(number));
				tv.append(show);
				if(i<(present.size()-1))
					tv.append(",");
			}
		}else{
			tv.setText(getString(R.string.restore_empty));
		}
	}
	
	class getSerialDBandIapTask extends AsyncTask<String, Void, Integer>{
        
		private String token = null;
        private ProgressDialog pd;
        
        @Override
        protected void onPreExecute() {
                super.onPreExecute();
                pd = new ProgressDialog(getActivity());
                pd.setTitle(R.string.process);
                pd.setMessage(getResources().getString(R.string.wait));
                pd.setCancelable(false);
                pd.setIndeterminate(true);
                pd.show();
        }

        @Override
        protected Integer doInBackground(String... arg) {
        		final Oauth oauth = new Oauth();
        		token = oauth.getOauthToken();
        		// The server returns a JSON array of type ids; each is turned into a short name
        		// with Utility.typeIdToName and added to db.
        		JSONArray jsonList=(JSONArray) new OrderInfoConnection(arg[0], token).execuate();
        		
        		for(int i=0;i<jsonList.length();i++){
                	try {
						String shortName = Utility.typeIdToName(jsonList.getInt(i));
						db.add(shortName);
					} catch (JSONException e) {	
						e.printStackTrace();
					}
                }
        		
                return 0;
        }
        
        @Override
        protected void onPostExecute(Integer result) {
        	// Adds each db name to present unless some present entry contains it as a substring.
        	// For example, with present = [pack12], a db name pack1 counts as matched and is not
        	// added.
        	boolean match = false;
        	for(int i =0; i<db.size(); i++){
        		String serial = db.get(i);
        		match = false;
        		for(int j = 0; j<present.size(); j++){
        			if(present.get(j).contains(serial)){
        				match = true;
        				break;
        			}
        		}
        		if(match==false){
        			present.add(serial);
        		}
        	}
        	// The list is drawn before the progress dialog is dismissed.
        	showRestore();
        	if(pd!=null){
        			pd.dismiss();
        	}
        	
        }
	}
}
