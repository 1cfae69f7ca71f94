/*
 * Lets a logged-in user redeem a serial number in two server round trips. A click on submit first
 * checks the login, then the input. It then runs SerialCheckTask, which shows the levels the
 * serial covers in a confirm dialog. Confirming runs SerialOrderTask, which on success records
 * each level in the "noLogIn" preferences and returns to Home. The fields uid, sn and mOrder carry
 * state from the click to the check task and then to the order task.
 */
package com.quanevio.apps.seventhousand;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quanevio.apps.seventhousand.util.Utility;

import org.json.JSONArray;
import org.json.JSONException;

public class SerialFront extends Fragment {
	
	private EditText account;
    private ImageButton submit;
    private LinearLayout survey_layout;
    /**
     * Both are captured when submit is clicked and read later by the tasks' background work.
     */
    private String uid, sn;
    /**
     * The type ids from the check response, kept so SerialOrderTask can store one flag per level
     * after the order succeeds.
     */
    private JSONArray mOrder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates the layout; the views are looked up in onStart.
        View rootView = inflater.inflate(R.layout.fragment_serialfront2, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView(){
        // Pairs with the setTitle call in onStart.
        super.onDestroyView();
        ((MainActivity)getActivity()).destroyTitle();
    }
    
    @Override
    public void onStart(){
    	
    	super.onStart();
    	
    	((MainActivity)getActivity()).setTitle(getString(R.string.survey));
  
        // Views are found through the activity rather than the fragment's root view, which works
        // because the fragment's view is attached by the time onStart runs. Each onStart sets the
        // listeners again, replacing the previous ones.
        account = (EditText)getActivity().findViewById(R.id.serial_account);
        submit = (ImageButton)getActivity().findViewById(R.id.serial_submit);
        survey_layout = (LinearLayout)getActivity().findViewById(R.id.serial_layout);

        // Tapping the surrounding layout hides the keyboard and drops focus from the input;
        // returning false lets the touch continue to normal handling.
        survey_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm =  (InputMethodManager)getActivity().getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(account.getWindowToken(), 0);

                account.clearFocus();
                return false;
            }
        });

        // Same keyboard hiding on touch; returning false is needed so the click listener below
        // still fires.
        submit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm =  (InputMethodManager)getActivity().getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(account.getWindowToken(), 0);

                account.clearFocus();
                return false;
            }
        });
        
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                InputMethodManager imm =  (InputMethodManager)getActivity().getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(account.getWindowToken(), 0);

                // The uid is read from MainActivity on each click, so a login that finishes after
                // this fragment started is seen.
                uid = ((MainActivity)getActivity()).getUid();

                // No logged-in user: the dialog's only button replaces the content with the Login
                // fragment.
                if(uid == null || uid.equals("")){
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setTitle(R.string.survey);

                    alertDialogBuilder
                            .setMessage(R.string.pleaselogin)
                            .setCancelable(false)
                            .setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    getFragmentManager().beginTransaction().replace(R.id.content_frame, new Login()).commit();
                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                }else if(account.getText().length() == 0){
                    // An empty input leaves for Home without contacting the server.
                    getFragmentManager().beginTransaction().replace(R.id.content_frame, new Home()).commit();

                }else if(account.getText().length() != 0){
                    sn = account.getText().toString();
                    // The check starts only when Utility.isOnline reports a connection.
                    if(Utility.isOnline(getActivity())){
                        // A new task is built on every click because an AsyncTask instance can
                        // execute only once.
                        SerialCheckTask serialcheckTask = new SerialCheckTask();
                        serialcheckTask.execute();
                    }

                }else{
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setTitle(R.string.survey);

                    alertDialogBuilder
                            .setMessage(R.string.survey_input)
                            .setCancelable(false)
                            .setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }

            }
        });

        // The keyboard's Done action goes through the same path as a submit click; other actions
        // return false so the system handles them.
        account.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v , int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        submit.performClick();
                        return true;

                    default:
                        return false;
                }
            }
        });
    }
    
    /**
     * Returns true if either radio group has a selection or any of the four boxes is checked.
     * getCheckedRadioButtonId returns -1 when nothing in the group is selected.
     */
    public boolean checkInput(){
    	  RadioGroup question_1 = (RadioGroup)getActivity().findViewById(R.id.q1);
          RadioGroup question_2 = (RadioGroup)getActivity().findViewById(R.id.q2);
          CheckBox checkbox_1 = (CheckBox)getActivity().findViewById(R.id.checkBox1);
          CheckBox checkbox_2 = (CheckBox)getActivity().findViewById(R.id.checkBox2);
          CheckBox checkbox_3 = (CheckBox)getActivity().findViewById(R.id.checkBox3);
          CheckBox checkbox_4 = (CheckBox)getActivity().findViewById(R.id.checkBox4);

          int id_1 = question_1.getCheckedRadioButtonId();
          int id_2 = question_2.getCheckedRadioButtonId();

          boolean boolean_1 = (id_1 != -1) ? true : false;
          boolean boolean_2 = (id_2 != -1) ? true : false;
          boolean boolean_3 = checkbox_1.isChecked();
          boolean boolean_4 = checkbox_2.isChecked();
          boolean boolean_5 = checkbox_3.isChecked();
          boolean boolean_6 = checkbox_4.isChecked();
          
          boolean check = boolean_1 || boolean_2 || boolean_3 || boolean_4
          					|| boolean_5 || boolean_6;
          
          return check;
    }
    
    /**
     * Checks the serial in sn against the server and turns the returned type ids into a confirm
     * dialog.
     */
    class SerialCheckTask extends AsyncTask<Integer, Void, JSONArray> {
        private ProgressDialog pd;
        private String token;

        public SerialCheckTask()
        {
  
        	token = null;

        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A non-cancelable spinner that blocks input until onPostExecute dismisses it.
            pd = new ProgressDialog(getActivity());
            pd.setTitle(R.string.process);
            pd.setMessage(getResources().getString(R.string.wait));
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();
        }

        @Override
        protected JSONArray doInBackground(Integer... arg) {
            // The token and the request are both obtained in doInBackground, off the main thread,
            // because they need the network.
            Oauth oa = new Oauth();
            token = oa.getOauthToken();
            SerialCheckConnection conn = new SerialCheckConnection(getActivity(), token, sn);
            // execuate returns Object, so the cast assumes SerialCheckConnection yields a
            // JSONArray.
            return (JSONArray) conn.execuate();
        }

        @Override
        protected void onPostExecute(JSONArray result) {

            String message = "";

            // An empty array means the serial gives nothing to order and leads to the
            // serial_error_used message.
            if(result.length() >=1){

                mOrder = result;

                for(int i=0 ; i < result.length() ; i++){

                	try {            	
                		// Each id from 1 to 3 adds a level label, and entries are joined by
                		// commas. Example: [1, 3] gives "初級,高級".
                		int typeId = result.getInt(i);
                		if(typeId == 1){
                			message += "初級";
                		}
                		if(typeId == 2){
                			message += "中級";
                		}
                		if(typeId == 3){
                			message += "高級";
                		}
                		// Adds the separator after every entry except the last, so the message has
                		// no trailing comma.
                		if( i != result.length() - 1){
                			message += ",";
                		}
                	} catch (JSONException e) {}

                }
                
	            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
	            alertDialogBuilder.setTitle(R.string.survey);
	
	            alertDialogBuilder
	                    .setMessage(message)
	                    .setCancelable(false)
	                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
	
	                        @Override
	                        public void onClick(DialogInterface dialog, int id) {
	                            // Confirming starts the order, which uses the uid, sn and mOrder
	                            // already set.
	                            SerialOrderTask serialorderTask = new SerialOrderTask();
	                            serialorderTask.execute();
	                        }
	                    })
	                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
	
	                        @Override
	                        public void onClick(DialogInterface dialog, int id) {}
	                    });

	            AlertDialog alertDialog = alertDialogBuilder.create();
	            alertDialog.show();
	            
            }else{
            	
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setTitle(R.string.survey);

                alertDialogBuilder
                        .setMessage(R.string.serial_error_used)
                        .setCancelable(false)
                        .setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {}
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                
            }

            // Dismissed after the result dialog is built, on both branches.
            if(pd != null) {
                pd.dismiss();
            }

        }

    }
    
    /**
     * Places the order for the checked serial; a result of 1 means success.
     */
    class SerialOrderTask extends AsyncTask<Integer, Void, Integer> {
        private ProgressDialog pd;
        private String token;

        public SerialOrderTask()
        {
  
        	token = null;

        }
        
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
        protected Integer doInBackground(Integer... arg) {
            Oauth oa = new Oauth();
            token = oa.getOauthToken();
            SerialOrderConnection conn = new SerialOrderConnection(getActivity(), token, uid, sn);
            return (Integer)conn.execuate();
        }

        @Override
        protected void onPostExecute(Integer result) {

            // Only 1 counts as success; any other value, including the 0 a failed parse leaves,
            // shows serial_fail.
            if(result == 1){
                for(int i=0 ; i < mOrder.length() ; i++){

                    try {
                        // Each type id is turned into a name and stored as the key with value 1.
                        // commit writes synchronously, once per level.
                        String order = Utility.typeIdToName(mOrder.getInt(i));
                        SharedPreferences serial = getActivity().getSharedPreferences("noLogIn",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = serial.edit();
                        editor.putInt(order,1);
                        editor.commit();
                    } catch (JSONException e) {}
                }

	            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
	            alertDialogBuilder.setTitle(R.string.survey);

	            alertDialogBuilder
	                    .setMessage(R.string.serial_success)
	                    .setCancelable(false)
	                    .setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
	
	                        @Override
	                        public void onClick(DialogInterface dialog, int id) {
	                            // Returns to Home only after the user acknowledges the success
	                            // message.
	                            getFragmentManager().beginTransaction().replace(R.id.content_frame, new Home()).commit();
	                        }
	                    });

	            AlertDialog alertDialog = alertDialogBuilder.create();
	            alertDialog.show();
	            
            }else{
            	
	            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
	            alertDialogBuilder.setTitle(R.string.survey);
	
	            alertDialogBuilder
	                    .setMessage(R.string.serial_fail)
	                    .setCancelable(false)
	                    .setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
	
	                        @Override
	                        public void onClick(DialogInterface dialog, int id) {}
	                    });
	
	            AlertDialog alertDialog = alertDialogBuilder.create();
	            alertDialog.show();
	            
            }
            
            if(pd != null) {
                pd.dismiss();
            }

        }

    }

}
