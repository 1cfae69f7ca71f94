/*
 * Runs the home screen, where each of three word levels (basic, intermediate, high) shows an icon
 * and a click action picked by a status stored under the level's name in the "noLogIn"
 * preferences: 0 buy, 1 download, 2 start. A purchase moves a level to download, download starts
 * DownloadService, and start opens the level's category screen. Long-pressing a started level
 * resets its status and progress keys, then deletes its audio files and words in background tasks.
 * onStart also wires the trial and info buttons, loads a banner, and when online runs an update
 * check and an ad fetch. mDao is opened in onResume and closed in onDestroy; DeleteWordsTask uses
 * it.
 */
package com.quanevio.apps.seventhousand;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quanevio.apps.seventhousand.util.Utility;
import com.quanevio.apps.seventhousand.util.db.DAO;
import com.quanevio.apps.seventhousand.util.iap.IabHelper;
import com.quanevio.apps.seventhousand.util.iap.IabResult;
import com.quanevio.apps.seventhousand.util.iap.Purchase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Home extends Fragment {
	/**
	 * The level name doubles as the purchase SKU. The buy click sets it before buyFlow, and the
	 * purchase listener compares the bought SKU against it.
	 */
	private String itemSku;
	
	/**
	 * Status codes stored per level. A missing key reads as 0, so a level with no saved status
	 * shows as locked.
	 */
	public static final int buy = 0;
	public static final int download = 1;
	public static final int start = 2;

	
	/**
	 * Replaced on every onResume and closed in onDestroy; DeleteWordsTask reads it on a background
	 * thread.
	 */
	private DAO mDao;

	public static Home newInstance() {
		Home fragment = new Home();
		Bundle args = new Bundle();
		return fragment;
	}


	public Home() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	
	/**
	 * Re-reads all three statuses and rebinds each icon, so any code that changes a status calls
	 * this afterwards to keep the images and listeners in step with the preferences.
	 */
	private void checkIconStatus() {
		
		SharedPreferences prefs = getActivity().getSharedPreferences("noLogIn", Context.MODE_PRIVATE);
		int basic = prefs.getInt("basic", 0);
		int intermediate = prefs.getInt("intermediate", 0);
		int high = prefs.getInt("high", 0);
		
		setStatusIcon("basic", basic);
		setStatusIcon("intermediate", intermediate);
		setStatusIcon("high", high); 
		
	}
	
	/**
	 * set icon depends on status
	 * @param type
	 * @param status
	 */
	private void setStatusIcon(final String type, int status) {
		
		Log.d("home", "setStatusIcon called");
		// The numeric id is used by the download and start actions; the name is the preference key
		// and the audio folder name.
		final int typeId = Utility.typeIdNameToInt(type);
		ImageView li = null;
		// The local download shadows the field Home.download, which is why the switch cases are
		// written qualified.
		int lock = 0, download = 0, done = 0;
		if (type.equals("basic")) {
			li = (ImageView) getActivity().findViewById(R.id.basic);
			lock = R.drawable.icon_home_basic_lock;
			download = R.drawable.icon_home_basic_download;
			done = R.drawable.icon_home_basic_final;
		} else if (type.equals("intermediate")) {
			li = (ImageView) getActivity().findViewById(R.id.intermediate);
			lock = R.drawable.icon_home_intermediate_lock;
			download = R.drawable.icon_home_intermediate_download;
			done = R.drawable.icon_home_intermediate_final;
		} else if (type.equals("high")) {
			li = (ImageView) getActivity().findViewById(R.id.high);
			lock = R.drawable.icon_home_high_lock;
			download = R.drawable.icon_home_high_download;
			done = R.drawable.icon_home_high_final;
		}
		
		// A status outside 0 to 2 goes to default and leaves the icon's current image and
		// listeners as they are.
		switch (status) {
			case Home.buy:
				li.setImageResource(lock);
				// setOnClickListener replaces any earlier listener, so calling checkIconStatus
				// again does not add a second action.
				li.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						itemSku = type;
						buyFlow();
					}
				});
				break;
			case Home.download:
				li.setImageResource(download);
				li.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A download starts only when the device is online and neither download
						// service is running; otherwise the click does nothing here.
						if (Utility.isOnline(getActivity())
							&& !Utility.isDownloadServiceRunning(getActivity(), true)
							&& !Utility.isDownloadMp3ServiceRunning(getActivity(), true)) {
							
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setTitle(R.string.download);
							builder.setMessage(R.string.download_notify)
							.setCancelable(false)
							.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
							
							Intent service = new Intent(getActivity(), DownloadService.class);
			
							// The service gets the numeric type id, not the level name.
							service.putExtra("typeId", typeId);
							getActivity().startService(service);
						}
					}
				});
				break;
			case Home.start:
				li.setImageResource(done);
				li.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FragmentManager fm = getFragmentManager();

						fm.beginTransaction().replace(R.id.content_frame, WordCat.newInstance(typeId))
								.commit();
					}

				});
				
				li.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override 
					public boolean onLongClick(View v) { 
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle(R.string.attension);
						builder.setMessage(R.string.delete_msg)
						.setCancelable(false)
						.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								//first delete the  status
								SharedPreferences prefs = getActivity().getSharedPreferences("noLogIn", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = prefs.edit();
								// The status goes back to download, not buy, so the level stays
								// owned and can be fetched again. Five progress keys are reset;
								// for example, typeId 3 writes type3p1 through type3p5 as 0.
								editor.putInt(type, Home.download);
								editor.putInt("type" + typeId + "p1", 0);
								editor.putInt("type" + typeId + "p2", 0);
								editor.putInt("type" + typeId + "p3", 0);
								editor.putInt("type" + typeId + "p4", 0);
								editor.putInt("type" + typeId + "p5", 0);
								// commit writes synchronously, so the checkIconStatus call that
								// follows already reads the new status.
								editor.commit();
								checkIconStatus();
								// Audio is removed by level name, the folder key, while words are
								// removed by numeric id. Both run off the main thread.
								new DeleteAudioTask().execute(type);
								
								//then delete the word from db
								new DeleteWordsTask().execute(typeId);
							}
						}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
						
						// Consumed, so the press does not also open the level.
						return true;
					}
				});
				
				break;
			default:
				break;
		}
	}



	/**
	 * Starts a purchase through the activity's mHelper for the SKU in itemSku. A failed result
	 * returns early, showing a dialog only for the response code noted below. A success for the
	 * matching SKU stores download status and redraws the icons.
	 */
	public void buyFlow() {
		IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				if (result.isFailure()) {
					String msg = result.getMessage();
					// 7: the item is already owned
					if(result.getResponse()  == 7)  {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle(R.string.buy);
						builder.setMessage(R.string.own)
						.setCancelable(false)
						.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}
					return;
				} else if (purchase.getSku().equals(itemSku)) {
					SharedPreferences prefs = getActivity().getSharedPreferences("noLogIn", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt(itemSku, Home.download);
					editor.commit();
					checkIconStatus();
				}
	        }
		};

		((MainActivity) getActivity()).mHelper.launchPurchaseFlow(getActivity(),
	               itemSku, 20002,   
	               mPurchaseFinishedListener, "7000purchasetoken");
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home_fixcircle4, container, false);

		return v;
	}


	@Override
	public void onResume() {
		super.onResume();
		// A resume opens a new one: the previous one is closed first.
		if (mDao != null) {
			mDao.close();
		}
		mDao = new DAO(getActivity());
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		Log.d("home", "onstart called");
		
		ImageView trial = (ImageView) getActivity().findViewById(R.id.trial);
		trial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager fm = getFragmentManager();
				fm.beginTransaction()
					.replace(R.id.content_frame, TrialCat.newInstance())
					.commit();
			}
		});
		
		ImageView info = (ImageView) getActivity().findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The info button shows an overlay image on the start view, and tapping that
				// overlay hides it again.
				final ImageView start = (ImageView) getActivity().findViewById(R.id.start);
				start.setVisibility(View.VISIBLE);
				start.setBackgroundResource(R.drawable.info_home); 
				start.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						start.setVisibility(View.INVISIBLE);
					}
					
				});
			}
		});
		
		checkIconStatus();
		// The task itself limits the check to once a day, so this call only gates it on
		// connectivity.
		if (Utility.isOnlineNoAlert(getActivity())) {
			new UpdateTask().execute();
		}
		
		AdView mAdView = (AdView) getActivity().findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		if (Utility.isOnlineNoAlert(getActivity())) {
			new AdTask().execute();
		}
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mDao != null) {
			Log.d("7000", "mDao close");
			mDao.close();
		} else {
			Log.d("7000", "mDao  not call close");
		}
	}

	/**
	 * Deletes the files directly inside the level's subfolder of the private "audio" directory. It
	 * does not recurse into nested folders, and it keeps the folder itself.
	 */
	class DeleteAudioTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			File audio = getActivity().getDir("audio", Context.MODE_PRIVATE); 
			File audioTypeDir = new File(audio.getAbsolutePath() + File.separator + params[0]);
			if (audioTypeDir.exists()) {
				File[] files = audioTypeDir.listFiles();
				Log.d("Files", "Size: "+ files.length);
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			}
			return null;
		}
	}
	
	/**
	 * Clears favorites for the type before its words, both through the shared mDao.
	 */
	class DeleteWordsTask extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			mDao.clearFavoriteByTypeId(params[0]);
			mDao.clearWordsByTypeId(params[0]);
			return null;
		}
		
	}
	
	class UpdateTask extends AsyncTask<Integer, Void, String> {

		private String token = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		
		
		@Override
		protected String doInBackground(Integer... arg) {
			// The activity can be gone by the time this runs in the background; in that case the
			// check is skipped.
			FragmentActivity FA = getActivity();
			  if(FA != null){
					Calendar calendar = Calendar.getInstance();
					SharedPreferences prefs = ((MainActivity)FA).getSharedPreferences("noLogIn", Context.MODE_PRIVATE);
					long lastCheckTime = prefs.getLong("lastCheck", 0);
					long currentTime = calendar.getTimeInMillis();
					// 86400000 ms is 24 hours. lastCheck defaults to 0, so on a first run the
					// difference is the whole current time and the check runs.
					if (currentTime - lastCheckTime >= 86400000) {
						Log.d("7000", "checking update");
						Oauth oa=new Oauth();
						token=oa.getOauthToken();
						UpdateConnection uc = new UpdateConnection(getActivity(), token);
						uc.execuate();
						
						//update timestamp;
						SharedPreferences.Editor editor = prefs.edit();
						// The timestamp is saved only after execuate returns, and the next check
						// is measured from this time.
						editor.putLong("lastCheck", currentTime);
						editor.commit();
					} else {
						Log.d("7000", "checked update");
					}
			  }
			return "";
		}
		
		@Override
		protected void onPostExecute(String r) {
			// The update icon is refreshed whether or not a check ran, as long as the activity is
			// still there.
			FragmentActivity FA = getActivity();
			  if(FA != null){
				  ((MainActivity) FA).setUpdateIcon();
			  }
		}
	}
	
	/**
	 * Fetches ad data and uses only the first record of "data". It appends that record's
	 * banner_url to the base path, downloads the image, and keeps its url. onPostExecute shows the
	 * ad only when that url is non-empty.
	 */
	class AdTask extends AsyncTask<Integer, Void, String> {
		private String token = null;
		private String ad_url;
		private Bitmap adImage;
		private String bannerUrl = "https://ads.example/app/api/images/";
		
		@Override
		protected String doInBackground(Integer... params) {
			Oauth oa=new Oauth();
			token=oa.getOauthToken();
			AdConnection ad = new AdConnection(getActivity(), token);
			JSONObject adObject;
			try {
				adObject = (JSONObject) new JSONTokener((String) ad.execuate()).nextValue();
				// A null "data" sets ad_url to "", and a JSONException leaves it null; both stop
				// onPostExecute from showing anything.
				if(adObject.isNull("data")) {
					ad_url = "";
				} else {
				JSONArray record = adObject.getJSONArray ("data");
				
				// bannerUrl is a per-task field, so the append happens once per task.
				bannerUrl = bannerUrl + ((JSONObject)record.get(0)).getString("banner_url");
				adImage = getBitmapFromURL(bannerUrl);
				ad_url = ((JSONObject)record.get(0)).getString("url");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(String r) {
			// getActivity is checked because the fragment may have detached while the fetch ran.
			if(ad_url != null && !ad_url.equals("") && getActivity() != null) {
			final LinearLayout ad_area = (LinearLayout) getActivity().findViewById(R.id.ad_area);
			final ImageView ad_iv = (ImageView) getActivity().findViewById(R.id.ad_iv);
			// Tapping the ad area outside the image hides both the area and the image.
			ad_area.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad_area.setVisibility(View.GONE);
					ad_iv.setVisibility(View.GONE);
				}
				
			});
			ad_area.setVisibility(View.VISIBLE);
			ad_iv.setVisibility(View.VISIBLE);
			ad_iv.setImageBitmap(adImage);
			// Tapping the image opens the ad's url with an ACTION_VIEW intent.
			ad_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(ad_url));
					startActivity(intent);
				}
		
			});
			}
		}
		
		/**
		 * Returns null on an IOException. BitmapFactory.decodeStream also returns null for data it
		 * cannot decode, and setImageBitmap(null) then shows no image.
		 */
		public Bitmap getBitmapFromURL(String src) {
		    try {
		        URL url = new URL(src);
		        HttpURLConnection connection = (HttpURLConnection) url
		                .openConnection();
		        connection.setDoInput(true);
		        connection.connect();
		        InputStream input = connection.getInputStream();
		        Bitmap myBitmap = BitmapFactory.decodeStream(input);
		        input.close();
		        connection.disconnect();
		        return myBitmap;
		    } catch (IOException e) {
		        e.printStackTrace();
		        return null;
		    }
		}
	}
}
