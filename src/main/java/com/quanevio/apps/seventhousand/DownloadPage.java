/*
 * Shows the audio download screen: for each level the user may download, it reveals that level's
 * section, marks each of its five package buttons as downloaded or downloadable, and adds a
 * whole-level button until all its audio is present. Package state comes from the "noLogIn"
 * preferences that DownloadMp3Service writes, and the setup runs in every onResume, so coming back
 * to the page picks up finished downloads. Every click passes the same gate (online, and neither
 * download service running), then shows a notice and starts DownloadMp3Service with the level and
 * package, 0 meaning the whole level.
 */
package com.quanevio.apps.seventhousand;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quanevio.apps.seventhousand.util.Utility;

import java.util.ArrayList;

public class DownloadPage extends Fragment{
	public static DownloadPage newInstance(String param) {
		return new DownloadPage();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The sections, buttons and empty message are found later through the activity, once this
		// view is attached to it.
		View view = inflater.inflate(R.layout.fragment_downloadpage2, container, false);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) getActivity()).setTitle(getString(R.string.downloadmp3));
		
		// 取得可下載的等級 如果有 顯示對應的layout並且建立相關的Button 如果沒有 顯示空白訊息
		// find LinearLayout
		final LinearLayout basic_download = (LinearLayout) getActivity().findViewById(R.id.basic_download);
		final LinearLayout intermediate_download = (LinearLayout) getActivity().findViewById(R.id.intermediate_download);
		final LinearLayout high_download = (LinearLayout) getActivity().findViewById(R.id.high_download);
		// Each entry names a level; only the three strings compared below have a section, and any
		// other entry is skipped.
		ArrayList<String> level = Utility.getCanDownloadedType(getActivity());

		// An empty list hides the scroll view and shows the empty message instead.
		if (level.size() > 0) { // 可以下載
			ScrollView downloadSV = (ScrollView) getActivity().findViewById(R.id.download_sv);
			downloadSV.setVisibility(View.VISIBLE);
			
			// Each level in the list is set up on its own, so a list with two levels shows two
			// sections.
			for(int i = 0 ; i < level.size(); i++)
			{
				String typeLevel = level.get(i);
				if (typeLevel.equals("\u521d\u7d1a"))
				{
					basic_download.setVisibility(View.VISIBLE);
					
					// The ids are in package order: index 0 is package 1, which is how
					// setTypePackage derives the package number.
					int[] level1Pack = {R.id.type1p1, R.id.type1p2, R.id.type1p3, R.id.type1p4, R.id.type1p5};
					setTypePackage(1, level1Pack);
					
					int typeId = 1;
					
					// When all the level's audio is present, the total button is not made visible
					// here and gets no listener.
					if (Utility.isAudioAllDownload(getActivity(), typeId)) {
						// 禁止下載
					} 
					else {
						Button totalButton = (Button) getActivity().findViewById(R.id.type1total);
						// 設定為看得見
						totalButton.setVisibility(View.VISIBLE);
						
						totalButton.setOnClickListener(new Button.OnClickListener()
						{
							@Override
							public void onClick(View v) {
								
								// An offline click does nothing and shows no message.
								if (Utility.isOnline(getActivity())) {
									boolean downloadMp3ServiceRunning = Utility.isDownloadMp3ServiceRunning(getActivity(), true);
									// A download starts only when both checks report no running
									// service; otherwise the click is ignored.
									if (!downloadMp3ServiceRunning && !Utility.isDownloadServiceRunning(getActivity(), true)) {
									 AlertDialog.Builder Dialog = new AlertDialog.Builder(getActivity());
			                         Dialog.setTitle(R.string.download);
		        	                 Dialog.setMessage(R.string.download_notify).setCancelable(false)
		                	         .setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
				                         // The button only closes the dialog; the download does
				                         // not wait for it, because startService follows right
				                         // after show().
				                         public void onClick(DialogInterface dialog, int id) {
		                            }
		                            });
		                	         AlertDialog alert = Dialog.create();
		                        	 alert.show();
		                        	 
									Intent intent = new Intent(getActivity(), DownloadMp3Service.class);
									int typeId = 1;   
									// Package 0 makes DownloadMp3Service download the whole level
									// and mark all five packages complete.
									int nopackage = 0;
									intent.putExtra("typeId", typeId);
									intent.putExtra("package", nopackage);
									getActivity().startService(intent);
									}
								}
							}
						});
					} 
				}
				else if (typeLevel.equals("\u4e2d\u7d1a"))
				{
					intermediate_download.setVisibility(View.VISIBLE);

					int[] level2Pack = {R.id.type2p1, R.id.type2p2, R.id.type2p3, R.id.type2p4, R.id.type2p5};
					// Same setup as the first level, with typeId 2 and its own button ids.
					setTypePackage(2, level2Pack);

					int typeId = 2;
					if (Utility.isAudioAllDownload(getActivity(), typeId)) {
						// 禁止下載
					}
					else {
						Button totalButton = (Button) getActivity().findViewById(R.id.type2total);
						totalButton.setVisibility(View.VISIBLE);
						totalButton.setOnClickListener(new Button.OnClickListener()
						{
							@Override
							public void onClick(View v) {

								if (Utility.isOnline(getActivity())) {
									boolean downloadMp3ServiceRunning = Utility.isDownloadMp3ServiceRunning(getActivity(), true);
									// Same gate as the first level: nothing starts while either
									// download service is running.
									if (!downloadMp3ServiceRunning && !Utility.isDownloadServiceRunning(getActivity(), true)) {
									 AlertDialog.Builder Dialog = new AlertDialog.Builder(getActivity());
			                     	 Dialog.setTitle(R.string.download);
		        	                 Dialog.setMessage(R.string.download_notify).setCancelable(false)
		                	         .setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
				                         public void onClick(DialogInterface dialog, int id) {
		                            }
		                            });
		                	        AlertDialog alert = Dialog.create();
		                        	alert.show();
		                        	 
									Intent intent = new Intent(getActivity(), DownloadMp3Service.class);
									int typeId = 2;
									int nopackage = 0;
									intent.putExtra("typeId", typeId);
									intent.putExtra("package", nopackage);
									getActivity().startService(intent);
									}
								}
							}
						});
					}
					
				}
				else if (typeLevel.equals("\u9ad8\u7d1a"))
				{
					high_download.setVisibility(View.VISIBLE);
					
					int[] level3Pack = {R.id.type3p1, R.id.type3p2, R.id.type3p3, R.id.type3p4, R.id.type3p5};
					// Same setup again, with typeId 3 and its own button ids.
					setTypePackage(3, level3Pack);
					
					int typeId = 3;
					if (Utility.isAudioAllDownload(getActivity(), typeId)) {
						// 禁止下載
					}
					else {
						Button totalButton = (Button) getActivity().findViewById(R.id.type3total);
						totalButton.setVisibility(View.VISIBLE);
						totalButton.setOnClickListener(new Button.OnClickListener()
						{
							@Override
							public void onClick(View v) {

								if (Utility.isOnline(getActivity())) {
									boolean downloadMp3ServiceRunning = Utility.isDownloadMp3ServiceRunning(getActivity(), true);
									// Same gate: nothing starts while either download service is
									// running.
									if (!downloadMp3ServiceRunning && !Utility.isDownloadServiceRunning(getActivity(), true)) {
									 AlertDialog.Builder Dialog = new AlertDialog.Builder(getActivity());
			                         Dialog.setTitle(R.string.download);
		        	                 Dialog.setMessage(R.string.download_notify).setCancelable(false)
		                	         .setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
				                         public void onClick(DialogInterface dialog, int id) {
		                            }
		                            });
		                	        AlertDialog alert = Dialog.create();
		                        	alert.show();
		                        	 
									Intent intent = new Intent(getActivity(), DownloadMp3Service.class);
									int typeId = 3;
									int nopackage = 0;
									intent.putExtra("typeId", typeId);
									intent.putExtra("package", nopackage);
									getActivity().startService(intent);
									 }
								}
							}
						});						
					}
					
				}
			}
		}else {
			// Reached when no level can be downloaded.
			TextView downloadEmpty = (TextView) getActivity().findViewById(R.id.download_empty);
			downloadEmpty.setVisibility(View.VISIBLE);
			
			ScrollView downloadSV = (ScrollView) getActivity().findViewById(R.id.download_sv);
			downloadSV.setVisibility(View.GONE);
		}
	}

	/**
	 * For each id it reads the key "type{typeId}p{n}" from "noLogIn", with n the position plus 1.
	 * Example: typeId 3 at index 4 reads "type3p5"; a value above 0 shows the complete icon and
	 * sets no listener, and anything else, including a missing key read as 0, shows the download
	 * icon with a click handler.
	 */
	private void setTypePackage(final int typeId, int[] typePackages) {
		
		for(int i = 0; i < typePackages.length; i++)
		{
			ImageButton button = (ImageButton) getActivity().findViewById(typePackages[i]);
			
			// A final local gives each listener its own package number instead of the loop
			// counter.
			final int packageData = i+1;
			
			if(getActivity().getSharedPreferences("noLogIn", Context.MODE_PRIVATE).getInt("type" + typeId + "p" + packageData, 0)>0) {
					button.setBackgroundResource(R.drawable.btn_download_complete);
				}
			else{
				button.setBackgroundResource(R.drawable.click_download);
			
				// 下載按鈕
				 button.setOnClickListener(new Button.OnClickListener()
				 {
				 	@Override
				 	public void onClick(View v) {
						 if (Utility.isOnline(getActivity())) {
		        
                    boolean downloadMp3ServiceRunning = Utility.isDownloadMp3ServiceRunning(getActivity(), true);
              	 
                    // Same gate as the whole-level buttons: the click is ignored while either
                    // download service is running.
                    if (!downloadMp3ServiceRunning && !Utility.isDownloadServiceRunning(getActivity(), true)) {
                         AlertDialog.Builder Dialog = new AlertDialog.Builder(getActivity());
                         Dialog.setTitle(R.string.download);
        	             Dialog.setMessage(R.string.download_notify).setCancelable(false)
                         .setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                         });
                        AlertDialog alert = Dialog.create();
                        alert.show();
                        	 
                        Intent intent = new Intent(getActivity(), DownloadMp3Service.class);
                        intent.putExtra("typeId", typeId);
                        // 1 to 5 here, so DownloadMp3Service takes its single-package branch.
                        intent.putExtra("package", packageData);
                        getActivity().startService(intent);
                    	} 
                    	
					}
				 	}
                 });
			}
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onDestroyView() {
		// Removes the title set in onResume; like onResume, this casts the host to MainActivity.
		super.onDestroyView();
		((MainActivity) getActivity()).destroyTitle();
	};
}
