/*
 * Provides the sign-in screen. onStart wires the forgot-password link, hides the keyboard on
 * touch, and sets a submit handler that starts LoginTask only when both fields are filled and the
 * device is online. LoginTask gets an OAuth token, checks the credentials, then fetches the
 * nickname. On success it saves the login state in the noLogIn preferences and starts
 * getSerialDBandIapTask. That task reads the account's purchased type ids, flags each name in the
 * same preferences, then tells MainActivity to log in and go home.
 */
package com.quanevio.apps.seventhousand;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quanevio.apps.seventhousand.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Login extends Fragment{
	private ProgressDialog pd;
	private EditText account,pwd;
	private TextView register,login_side;
	private ImageButton login;
	private LinearLayout login_layout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Only inflates the layout; the child views are looked up later in onStart through the
		// activity, so they must already be attached by then.
		View rootView = inflater.inflate(R.layout.fragment_login, container, false);
		
		return rootView;
	}
	@Override
	public void onStart() {
		super.onStart();
		((MainActivity)getActivity()).setTitle(getString(R.string.login));
		// Turns the forget_pwd label into a link; LinkMovementMethod is what makes the anchor
		// respond to taps instead of showing as inert styled text.
		TextView view = (TextView) getActivity().findViewById(R.id.forget_pwd);  
		view.setText(Html.fromHtml("<a href=\""  
		        +"http://members.example/members/forget.php"+  "\">"+  
		        getString(R.string.forget_pwd)+ "</a>"));  
		view.setMovementMethod(LinkMovementMethod.getInstance());  
		account = (EditText) getActivity().findViewById(R.id.login_account);
		pwd = (EditText) getActivity().findViewById(R.id.login_pwd);
		login = (ImageButton) getActivity().findViewById(R.id.login_submit);
		login_layout = (LinearLayout) getActivity().findViewById(R.id.login_layout);
		// Tapping anywhere on the layout hides the keyboard and clears focus from both fields;
		// returning false leaves the event unconsumed so normal touch handling continues.
		login_layout.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(account.getWindowToken(), 0);
				account.clearFocus();
				pwd.clearFocus();
				return false;
			}});
		// Same keyboard dismissal on the submit button; returning false matters here because
		// consuming the touch would stop the click listener below from firing.
		login.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(account.getWindowToken(), 0);
				account.clearFocus();
				pwd.clearFocus();
				return false;
			}});
		pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {

		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        // Pressing Done on the password keyboard submits through the same click path, so
		        // validation runs exactly as for a tap.
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
		        	login.performClick();
		            return true;
		        }
		        return false;
		    }
		});
		login.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				// Counts filled fields, and both must be non-empty to reach 2. Each empty field
				// shows its own dialog, so an empty account and an empty password produce two
				// dialogs at once.
				int loginInputCorrect = 0;
				if(account.getText().length() != 0)
				{
					loginInputCorrect++;
				}
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.user_account);
					builder.setMessage(R.string.account_error).setCancelable(false).setNegativeButton(R.string.yes,new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{

						}
					});
					AlertDialog show = builder.create();
					show.show();
				}
				if(pwd.getText().length() != 0)
				{
					loginInputCorrect++;
				}
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.pwd);
					builder.setMessage(R.string.pwd_null).setCancelable(false).setNegativeButton(R.string.yes,new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{

						}
					});
					AlertDialog show = builder.create();
					show.show();
				}
				if(loginInputCorrect == 2)
				{
					// When Utility.isOnline returns false, the click ends without starting the
					// task and without any dialog from this method.
					if (Utility.isOnline(getActivity()))
					{
						new LoginTask().execute();
					}
				}
			}});
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((MainActivity)getActivity()).destroyTitle();
	}
	/**
	 * Runs the credential check off the main thread, returning the nickname on success and an
	 * empty string on failure; the non-cancelable progress dialog covers the screen from
	 * onPreExecute until onPostExecute.
	 */
	class LoginTask extends AsyncTask<Integer, Void, String>
	{
		private ProgressDialog pd;
		private String token=null;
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
		protected String doInBackground(Integer... arg0) {
			
			//get All OAuth2 Token
			Oauth oauth2 = new Oauth();
			// A fresh token is requested for every attempt and passed to both the login and
			// profile requests.
			token = oauth2.getOauthToken();

			//to login
			LoginConnection logIn = new LoginConnection(getActivity(),token,account.getText().toString(),pwd.getText().toString());
			int resInt =(Integer)logIn.execuate();
			// LoginConnection reports success as the Integer 1; any other value skips the profile
			// request.
			if(resInt == 1)
			{
				//to get user nickname
				ProfileConnection proConn = new ProfileConnection(getActivity(),token,account.getText().toString());
				String nickname =(String) proConn.execuate();
				return nickname;
			}
			else
			{
				return "";
			}
		}
		@Override
		protected void onPostExecute(String result)
		{
			if(pd != null)
				pd.dismiss();
			// An empty result covers both a rejected login and an empty nickname; either shows the
			// login_error dialog and leaves the preferences unchanged.
			if(!result.equals(""))
			{

				// commit writes synchronously, so the login flag, account and nickname are stored
				// before the follow-up task starts.
				SharedPreferences sharedPreferences = ((MainActivity) getActivity()).getSharedPreferences("noLogIn", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("login", true);
				editor.putString("loginaccount", account.getText().toString());
				editor.putString("nickname", result);
				editor.commit();
				new getSerialDBandIapTask().execute(account.getText().toString());
			}
			else
			{
				
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.login);
				builder.setMessage(R.string.login_error).setCancelable(false).setNegativeButton(R.string.yes,new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{

					}
				});
				AlertDialog show = builder.create();
				show.show();
			}
			
		}
	}
	/**
	 * Restores purchases after sign-in: collects the names for the account's purchased type ids in
	 * the background, then flags them in preferences on the main thread and hands control back to
	 * MainActivity.
	 */
	class getSerialDBandIapTask extends AsyncTask<String, Void, Integer>
	{
		private ProgressDialog pd;
		private String token=null;
		/**
		 * Filled by doInBackground and read only in onPostExecute, which AsyncTask runs after the
		 * background step finishes.
		 */
		private List<String> db=new ArrayList<String>();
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
		protected Integer doInBackground(String... arg0) {
			//登入，取token
			Oauth auth=new Oauth();
			token=auth.getOauthToken();
			
			
			//取得使用者的購買訊息
			JSONArray typeIds=(JSONArray)new OrderInfoConnection(arg0[0],token).execuate();
			// A type id that cannot be read as an int is logged and skipped, so the rest of the
			// list is still processed.
			for(int i=0;i<typeIds.length();i++)
			{
				try {
					String name=Utility.typeIdToName(typeIds.getInt(i));
					db.add(name);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return 0;
		}
		@Override
		protected void onPostExecute(Integer result)
		{
			
			
			for(int i=0;i<db.size();i++)
			{
				SharedPreferences sharedPreferences = getActivity().getSharedPreferences("noLogIn", 0);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// Only a name stored as 0 or absent is set to 1; any other existing value is kept.
				if(sharedPreferences.getInt(db.get(i), 0) == 0)
				{
					editor.putInt(db.get(i), 1);
					editor.commit();
				}
			}
			
			// Login state is applied and the screen switched before the progress dialog is
			// dismissed.
			MainActivity activity=(MainActivity) getActivity();
			activity.login();
			activity.toHome();
			if(pd!=null)
				pd.dismiss();
		}
		
	}
}
