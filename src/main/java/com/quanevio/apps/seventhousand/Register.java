/*
 * Shows a sign-up form, checks its fields on submit, and sends the account to the server in a
 * background task. onStart binds the views and installs the listeners, so they exist only after
 * the fragment has started. The click handler runs six independent checks and starts RegisterTask
 * only when all six pass and Utility.isOnline is true. On a result of 1, RegisterTask stores the
 * account in the "noLogIn" preferences and tells MainActivity to log in and go home; any other
 * result shows an error dialog.
 */
package com.quanevio.apps.seventhousand;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quanevio.apps.seventhousand.util.Utility;

public class Register extends Fragment {
	private CheckBox agree;
	private ImageButton submit;
	/**
	 * These are read again by RegisterTask when it sends the request and when it stores the
	 * account, so the values come from the fields at that moment, not at click time.
	 */
	private EditText user_account, pwd, repwd, nickname;
	private TextView register, login_side;
	private Handler connectHandler;
	private LinearLayout register_layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
	    return inflater.inflate( R.layout.register, container, false);
	}
	
	@Override 
    public void onStart() {  
        super.onStart(); 
        // now getActivity() won't be null
        // we can safely access activity views
        
        ((MainActivity) getActivity()).setTitle(getString(R.string.register));
        
		register_layout = (LinearLayout) getActivity().findViewById(R.id.register_layout);
		
        TextView textb = (TextView) getActivity().findViewById(R.id.checkBoxtv);
        
        // The agreement label is built as HTML so that the article title becomes a link after the
        // localized agree text.
        textb.setText(Html.fromHtml(getString(R.string.agree)+"<a href=\"http://www.app.example/members/eula.php\">"+getString(R.string.agree_article)+"</a>"));
        // Without LinkMovementMethod, the anchor in fromHtml text is drawn but does not respond to
        // taps.
        textb.setMovementMethod(LinkMovementMethod.getInstance());
        
        user_account = (EditText) getActivity().findViewById(R.id.user_account);
        pwd = (EditText) getActivity().findViewById(R.id.pwd);
        repwd = (EditText) getActivity().findViewById(R.id.repwd);
        nickname = (EditText) getActivity().findViewById(R.id.nickname);
        submit = (ImageButton) getActivity().findViewById(R.id.register_submit);
        agree = (CheckBox) getActivity().findViewById(R.id.checkBox);
        
        // Tapping anywhere on the form hides the soft keyboard and drops focus from all four text
        // fields.
        register_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(user_account.getWindowToken(), 0);
				user_account.clearFocus();
				pwd.clearFocus();
				repwd.clearFocus();
				nickname.clearFocus();
				// Returning false leaves the touch unconsumed, so other handling of the event
				// still runs.
				return false;
			}
		});
        
        // This touch listener also returns false, so the keyboard is hidden first and the click
        // listener below still fires.
        submit.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(user_account.getWindowToken(), 0);
				user_account.clearFocus();
				pwd.clearFocus();
				repwd.clearFocus();
				nickname.clearFocus();
				return false;
			}
		});
        
        submit.setOnClickListener(new ImageButton.OnClickListener(){
        	public void onClick(View view){
        		// Counts passed checks; six checks follow, and only a total of 6 leads to a
        		// request. Each check is independent, so several failures show several dialogs
        		// stacked at once.
        		int success = 0;
        		// The account must match Android's built-in email address pattern.
        		if(Patterns.EMAIL_ADDRESS.matcher(user_account.getText()).matches()) {
        			success++;
        		}else{
        			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        			builder.setTitle(R.string.user_account);
        			builder.setMessage(R.string.account_error)
        			.setCancelable(false)
        			.setNegativeButton(R.string.yes,
        				new DialogInterface.OnClickListener() {
        					public void onClick(DialogInterface dialog, int id) {
        						
        					}
        				});
        			AlertDialog alert = builder.create();

        			alert.show();
        		}
        		
        		// Both password fields must match and be non-empty; two empty fields are equal, so
        		// the length test is needed.
        		if(pwd.getText().toString().equals(repwd.getText().toString()) && pwd.getText().toString().length()!=0){
                	success++;
                }else{
                	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
 	                builder.setTitle(R.string.pwd);
 	                builder.setMessage(R.string.pwd_error)
 	                       .setCancelable(false)
 	                       .setNegativeButton(R.string.yes,
 	                           new DialogInterface.OnClickListener() {
 	                               public void onClick(DialogInterface dialog, int id) {
 	                                               	   
 	                               }
 	                           });
 	                AlertDialog alert = builder.create();
 	                
 	                alert.show();
                }
                
                // An empty password fails this and the previous check, giving two dialogs.
                if(pwd.getText().toString().length()>=4){
                	success++;
                }else{
                	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
 	                builder.setTitle(R.string.pwd);
 	                builder.setMessage(R.string.fourpwd)
 	                       .setCancelable(false)
 	                       .setNegativeButton(R.string.yes,
 	                           new DialogInterface.OnClickListener() {
 	                               public void onClick(DialogInterface dialog, int id) {
 	                                               	   
 	                               }
 	                           });
 	                AlertDialog alert = builder.create();
 	                
 	                alert.show();
                }
                
                // Only the plain space character is rejected; tabs and other whitespace pass.
                if(!pwd.getText().toString().contains(" ")){
                	success++;
                }else{
                	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
 	                builder.setTitle(R.string.pwd);
 	                builder.setMessage(R.string.pwdspace_error)
 	                       .setCancelable(false)
 	                       .setNegativeButton(R.string.yes,
 	                           new DialogInterface.OnClickListener() {
 	                               public void onClick(DialogInterface dialog, int id) {
 	                                               	   
 	                               }
 	                           });
 	                AlertDialog alert = builder.create();
 	                
 	                alert.show();
                }
                

        			if(agree.isChecked()){
        				success++;
        			}else{
        				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        	                builder.setTitle(R.string.member_agreement);
        	                builder.setMessage(R.string.member_agreement_error)
        	                       .setCancelable(false)
        	                       .setNegativeButton(R.string.yes,
        	                           new DialogInterface.OnClickListener() {
        	                               public void onClick(DialogInterface dialog, int id) {
        	                                       	   
        	                               }
        	                           });
        	                AlertDialog alert = builder.create();
        	                
        	                alert.show();
        			}
        		
        		// A nickname passes if it has any character, including only spaces.
        		if(nickname.getText().length()!=0){
        			success++;
        		}else{
        			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        			builder.setTitle(R.string.nickname);
        			builder.setMessage(R.string.nickname_error)
        			.setCancelable(false)
        			.setNegativeButton(R.string.yes,
        				new DialogInterface.OnClickListener() {
        					public void onClick(DialogInterface dialog, int id) {
        						
                                           	   
        					}
        				});
        				AlertDialog alert = builder.create();
        				
        				alert.show();
        		}
        		
        		// When offline, nothing is shown and no request is made, even if all checks pass.
        		if(success==6&&Utility.isOnline(getActivity())){
	                new RegisterTask().execute(0);
        		}
        	}
        });
    }
	
	/**
	 * Runs the registration request off the UI thread, with a blocking progress dialog shown from
	 * onPreExecute until onPostExecute.
	 */
	class RegisterTask extends AsyncTask<Integer, Void, Integer>{
        
		private String token = null;
        private ProgressDialog pd;
        
        @Override
        protected void onPreExecute() {
                super.onPreExecute();
                pd = new ProgressDialog(getActivity());
                pd.setTitle(R.string.process);
                pd.setMessage(getResources().getString(R.string.wait));
                // A non-cancelable dialog keeps the user from editing or submitting again while
                // the request runs.
                pd.setCancelable(false);
                pd.setIndeterminate(true);
                pd.show();
        }

        @Override
        protected Integer doInBackground(Integer... arg0) {
        		// The OAuth token is fetched first because RegisterConnection takes it along with
        		// the account, nickname and password.
        		final Oauth oauth = new Oauth();
        		token = oauth.getOauthToken();
        		Integer result=(Integer) new RegisterConnection(getActivity(), token, user_account.getText().toString(), nickname.getText().toString(), pwd.getText().toString()).execuate();
        		
                return result;
        }
        
        @Override
        protected void onPostExecute(Integer result) {
        	
        	if(pd!=null){
        			pd.dismiss();
        	}
        	
        	// A result of 1 marks success; any other value, such as 0, goes to the error branch.
        	if(result==1){
        		final SharedPreferences sp = ((MainActivity) getActivity()).getSharedPreferences("noLogIn", Context.MODE_PRIVATE);
     			SharedPreferences.Editor editor = sp.edit();
     			editor.putBoolean("login", true);
     			editor.putString("loginaccount", user_account.getText().toString());
     			editor.putString("nickname", nickname.getText().toString());
     			// commit writes the login flag, account and nickname synchronously, so they are
     			// stored before login and toHome are called.
     			editor.commit();
     			
     			((MainActivity) getActivity()).login();
     			((MainActivity) getActivity()).toHome();
        	}else{
        		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        		builder.setTitle(R.string.register);
	            builder.setMessage(R.string.register_error)
	                   .setCancelable(false)
	                   .setNegativeButton(R.string.yes,
	                       new DialogInterface.OnClickListener() {
	                           public void onClick(DialogInterface dialog, int id) {
	                                           	   
	                           }
	                       });
	            AlertDialog alert = builder.create();
	            
	            alert.show();
        	}
        	
        	
        }
	}

	/**
	 * Undoes the title set in onStart when the view goes away.
	 */
	@Override 
	public void onDestroyView() {
		super.onDestroyView();
		((MainActivity) getActivity()).destroyTitle();
	}
}
