/*
 * Lets the user pick one of six background images and save it as the app background. The six iv
 * tiles only mark a pending choice in selectIvs and selectBackground. Nothing is stored until
 * select_start writes both to the "noLogIn" preferences and applies them through MainActivity.
 * onCreateView applies the saved background and onDestroyView restores the previous one, so the
 * chosen background is previewed only while this screen is shown.
 */
package com.quanevio.apps.seventhousand;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public class SelectBackground extends Fragment {
	/**
	 * selectIvs is the tile number, 1 to 6; selectBackground is the drawable id that goes with
	 * that tile.
	 */
	int selectIvs;
	int selectBackground;
	
	ImageView backgroundIV;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_selectbackground, container, false);
		((MainActivity) getActivity()).setBackgroundBySetting();
		return rootView;
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		((MainActivity) getActivity()).restoreBackground();
		((MainActivity) getActivity()).destroyTitle();
	}
	
	@Override 
    public void onStart() {  
        super.onStart(); 
        // now getActivity() won't be null
        // we can safely access activity views
        
        ((MainActivity) getActivity()).setTitle(getString(R.string.selectbg));
        
    	final SharedPreferences settings = ((MainActivity) getActivity()).getSharedPreferences("noLogIn", Context.MODE_PRIVATE);
        selectIvs = settings.getInt("select_ivs", 1);
	    // The fallback drawable is always replaced by the performClick below, since every switch
	    // branch, including default, clicks a tile.
	    selectBackground = settings.getInt("background", R.drawable.bg_pure_mdpi);
	    
		final ImageView iv1 = (ImageView) getActivity().findViewById(R.id.iv1);
		final ImageView iv2 = (ImageView) getActivity().findViewById(R.id.iv2);
		final ImageView iv3 = (ImageView) getActivity().findViewById(R.id.iv3);
		final ImageView iv4 = (ImageView) getActivity().findViewById(R.id.iv4);
		final ImageView iv5 = (ImageView) getActivity().findViewById(R.id.iv5);
		final ImageView iv6 = (ImageView) getActivity().findViewById(R.id.iv6);
		
		// Each tile listener marks its own tile with the select drawable, clears the other five,
		// and records the pending index and drawable; the six listeners differ only in which tile
		// and number they use.
		iv1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				iv1.setBackgroundResource(R.drawable.select);
				iv2.setBackgroundResource(android.R.color.transparent);
				iv3.setBackgroundResource(android.R.color.transparent);
				iv4.setBackgroundResource(android.R.color.transparent);
				iv5.setBackgroundResource(android.R.color.transparent);
				iv6.setBackgroundResource(android.R.color.transparent);
				
				selectIvs = 1;
				selectBackground = R.drawable.background_1_large;
			}
		});
		iv2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				iv2.setBackgroundResource(R.drawable.select);
				iv1.setBackgroundResource(android.R.color.transparent);
				iv3.setBackgroundResource(android.R.color.transparent);
				iv4.setBackgroundResource(android.R.color.transparent);
				iv5.setBackgroundResource(android.R.color.transparent);
				iv6.setBackgroundResource(android.R.color.transparent);
				
				selectIvs = 2;
				selectBackground = R.drawable.background_2_large;
			}
		});
		iv3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				iv3.setBackgroundResource(R.drawable.select);
				iv1.setBackgroundResource(android.R.color.transparent);
				iv2.setBackgroundResource(android.R.color.transparent);
				iv4.setBackgroundResource(android.R.color.transparent);
				iv5.setBackgroundResource(android.R.color.transparent);
				iv6.setBackgroundResource(android.R.color.transparent);
				
				selectIvs = 3;
				selectBackground = R.drawable.background_3_large;
			}
		});
		iv4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				iv4.setBackgroundResource(R.drawable.select);
				iv1.setBackgroundResource(android.R.color.transparent);
				iv2.setBackgroundResource(android.R.color.transparent);
				iv3.setBackgroundResource(android.R.color.transparent);
				iv5.setBackgroundResource(android.R.color.transparent);
				iv6.setBackgroundResource(android.R.color.transparent);
				
				selectIvs = 4;
				selectBackground = R.drawable.background_4_large;
			}
		});
		iv5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				iv5.setBackgroundResource(R.drawable.select);
				iv1.setBackgroundResource(android.R.color.transparent);
				iv2.setBackgroundResource(android.R.color.transparent);
				iv3.setBackgroundResource(android.R.color.transparent);
				iv4.setBackgroundResource(android.R.color.transparent);
				iv6.setBackgroundResource(android.R.color.transparent);
				
				selectIvs = 5;
				selectBackground = R.drawable.background_5_large;
			}
		});
		iv6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				iv6.setBackgroundResource(R.drawable.select);
				iv1.setBackgroundResource(android.R.color.transparent);
				iv2.setBackgroundResource(android.R.color.transparent);
				iv3.setBackgroundResource(android.R.color.transparent);
				iv4.setBackgroundResource(android.R.color.transparent);
				iv5.setBackgroundResource(android.R.color.transparent);
				
				selectIvs = 6;
				selectBackground = R.drawable.background_6_large;
			}
		});
		
		// Clicking in code restores the saved tile's highlight and refills the pending fields. An
		// out-of-range stored value falls back to tile 1 and to background_1_large.
		switch(settings.getInt("select_ivs", 1)){
			case 1:
				iv1.performClick();
				break;
			case 2:
				iv2.performClick();
				break;
			case 3:
				iv3.performClick();
				break;
			case 4:
				iv4.performClick();
				break;
			case 5:
				iv5.performClick();
				break;
			case 6:
				iv6.performClick();
				break;
			default:
				iv1.performClick();
				break;
		}
		
		ImageButton select_start = (ImageButton) getActivity().findViewById(R.id.select_start);
		select_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The index in use is read before the commit, so its mark can be cleared. Commit runs
				// before setBackgroundBySetting so that it reads the new values.
				int usedIvs = settings.getInt("select_ivs", 1);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("select_ivs", selectIvs);
				editor.putInt("background", selectBackground);	
				editor.commit();
				
				((ImageView)getActivity().findViewById(getRid(usedIvs))).setBackgroundResource(android.R.color.transparent);
				((MainActivity) getActivity()).setBackgroundBySetting();
				((ImageView)getActivity().findViewById(getRid(selectIvs))).setBackgroundResource(0);
				((ImageView)getActivity().findViewById(getRid(selectIvs))).setBackgroundResource(R.drawable.selectbackground_used);
				
				// The dialog only confirms the save; its button does nothing but close it.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        	builder.setTitle(R.string.selectbg);
	            builder.setMessage(R.string.selectbg_finish)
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
	 * Maps a tile number 1 to 6 to the ivs1 to ivs6 view id that shows which background is in use;
	 * any other number returns 0.
	 */
	public int getRid(int index){
		switch(index){
		case 1:
			return R.id.ivs1;
		case 2:
			return R.id.ivs2;
		case 3:
			return R.id.ivs3;
		case 4:
			return R.id.ivs4;
		case 5:
			return R.id.ivs5;
		case 6:
			return R.id.ivs6;
		default:
			return 0;
		}
	}
}
