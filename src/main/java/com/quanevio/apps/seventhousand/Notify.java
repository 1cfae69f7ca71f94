/*
 * Lets the user pick a daily reminder time and mode, stored under notify, notify_h and notify_m in
 * the noLogIn preferences. onStart restores the picker and radio selection from those keys. The
 * confirm button writes them back, then schedules or cancels an RTC_WAKEUP alarm that broadcasts
 * to AlarmReceiver, and finally shows a confirmation dialog.
 */
package com.quanevio.apps.seventhousand;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import java.util.Calendar;

public class Notify extends Fragment{
	/**
	 * Values stored under the notify key; the switch in onStart and the save handler both rely on
	 * these numbers.
	 */
	private static final int nonotify=0;
	private static final int monToFri=1;
	private static final int everyday=2;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_notify, container, false);
		
		return rootView;
	}
	@Override
	public void onStart() {
		super.onStart();
		((MainActivity)getActivity()).setTitle(getString(R.string.notify));
		
		SharedPreferences sharedPreferences = ((MainActivity) getActivity()).getSharedPreferences("noLogIn", Context.MODE_PRIVATE);
		
		final TimePicker tp = (TimePicker) getActivity().findViewById(R.id.timePicker);
		// With nothing saved, the picker starts at 00:00 and the mode defaults to nonotify.
		tp.setCurrentMinute(sharedPreferences.getInt("notify_m", 0));
		tp.setCurrentHour(sharedPreferences.getInt("notify_h", 0));
		RadioGroup group = (RadioGroup) getActivity().findViewById(R.id.notify_select);
		// A stored value outside these three leaves the radio group's default selection in place.
		switch (sharedPreferences.getInt("notify",nonotify))
		{
		case nonotify:
			group.check(R.id.closenotify);
			break;
		case monToFri:
			group.check(R.id.montofri);
			break;
		case everyday:
			group.check(R.id.everyday);
			break;
		}
		ImageButton yes = (ImageButton) getActivity().findViewById(R.id.notify_yes);
		
		yes.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				tp.clearFocus();
				RadioGroup group = (RadioGroup) getActivity().findViewById(R.id.notify_select);
				RadioButton radioButton = (RadioButton) getActivity().findViewById(group.getCheckedRadioButtonId());
				SharedPreferences sharedPreferences = ((MainActivity) getActivity()).getSharedPreferences("noLogIn", Context.MODE_PRIVATE);
				Intent intent = new Intent(getActivity(), AlarmReceiver.class);  
				// The same intent and request code 0 are used on every save, so a new alarm
				// replaces the earlier one and am.cancel matches it.
				PendingIntent sender = PendingIntent.getBroadcast(getActivity(), 0, intent, 0);  
				AlarmManager am= (AlarmManager) getActivity().getSystemService(Activity.ALARM_SERVICE);
				Calendar calendar = Calendar.getInstance();
				// For example, saving 07:30 at 21:00 gives 07:30 today, which is before now, so
				// the first alarm is tomorrow at 07:30; milliseconds keep the current value
				// because only hour, minute and second are set.
				calendar.set(Calendar.HOUR_OF_DAY,tp.getCurrentHour());  
		        calendar.set(Calendar.MINUTE,tp.getCurrentMinute());  
		        calendar.set(Calendar.SECOND,0);
		        // A time already past today first rings tomorrow.
		        if(calendar.before(Calendar.getInstance()))
		        	calendar.add(Calendar.DAY_OF_MONTH, 1);
		        
		        // This branch and the everyday branch schedule the same daily repeat; they differ
		        // only in the mode value stored.
		        if(radioButton.getId()==R.id.montofri)
		        {
		        	SharedPreferences.Editor editor = sharedPreferences.edit();
		        	editor.putInt("notify", monToFri);
					editor.putInt("notify_h", tp.getCurrentHour());
					editor.putInt("notify_m", tp.getCurrentMinute());
					editor.commit();
	                long firstTime = calendar.getTimeInMillis();
	                am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, AlarmManager.INTERVAL_DAY, sender);  
		        }
		        else if(radioButton.getId()==R.id.everyday)
		        {
		        	SharedPreferences.Editor editor = sharedPreferences.edit();
		        	editor.putInt("notify", everyday);
					editor.putInt("notify_h", tp.getCurrentHour());
					editor.putInt("notify_m", tp.getCurrentMinute());
					editor.commit();
	                long firstTime = calendar.getTimeInMillis();
	                am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, AlarmManager.INTERVAL_DAY, sender);  
		        }
		        else
		        {
		        	// Turning reminders off also resets the saved time to 0:00 and removes any
		        	// pending alarm matching sender.
		        	SharedPreferences.Editor editor = sharedPreferences.edit();
		        	editor.putInt("notify", nonotify);
					editor.putInt("notify_h", 0);
					editor.putInt("notify_m", 0);
					editor.commit();
		        	am.cancel(sender);
		        }
				 // The confirmation appears for every choice, including turning reminders off.
				 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				 builder.setTitle(R.string.notify);
	        	 builder.setMessage(R.string.notify_finish).setCancelable(false).setNegativeButton(R.string.yes,new DialogInterface.OnClickListener()
	        	 {
	        		 public void onClick(DialogInterface dialog, int id) 
	        		 {
					
	        		 }
	        		});
	        	 AlertDialog show = builder.create();
	        	 show.show();
			}});
	}
	@Override
	public void onDestroyView() {

		super.onDestroyView();
		((MainActivity)getActivity()).destroyTitle();
	}
}
