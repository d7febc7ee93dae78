/*
 * Entry screen where the user takes a photo with the camera or picks one from the gallery. The
 * result goes onto the shared application object and SelectFrameActivity is started. When a
 * network is present, a background task fetches JSON using the launch counter. It fills six promo
 * app slots through ApplicationProperties and decides whether to load an interstitial ad. On even
 * launch counts a dialog offers share, more-apps, rate and new-app links. The interstitial is
 * shown only while showAd is true: resume and restart set it, and pause, stop, destroy and the
 * final back press clear it.
 */
package com.renrenix.photoframe.love;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoSelectionActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Holds the file Uri the camera writes to, or the content Uri after a gallery pick. It is
	 * saved in the instance state so a camera result can still be matched after the activity is
	 * recreated.
	 */
	private Uri imgImageCaptureUri;

	/**
	 * Request codes that onActivityResult uses to tell the two image sources apart.
	 */
	private final static int IMG_FROM_CAMERA = 1;
	private final static int IMG_FROM_GALLERY = 2;
	PhotoFrameApplication app;
	private PublisherInterstitialAd interstitialAd;
	private Tracker mTracker;
	Dialog moreAppDialog;
	String responce;
	WebAPIRequest web = new WebAPIRequest();
	int appcounter=0;
	/**
	 * Slots 0 to 5 line up with the server's "data" array indexes and with gotoMarket's index.
	 */
	TextView[] tvAdTitle = new TextView[6];
	ImageView[] ivAdIcons = new ImageView[6];
	/**
	 * Stays true for three seconds after the first back press. A second press within that window
	 * exits.
	 */
	private Boolean exit = false;
	private Boolean showAd = true ;

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled pick returns here and leaves the earlier selection in place.
		if (resultCode != RESULT_OK) {
			return;
		}

		Intent selectFrame = new Intent(getApplicationContext(),
				SelectFrameActivity.class);
		switch (requestCode) {

		// The camera writes to the Uri chosen in onClick, so the stored field is used rather than
		// the returned intent.
		case IMG_FROM_CAMERA:
			app.setSelectedImageUri(imgImageCaptureUri);
			app.setFromCamera(true);
			startActivity(selectFrame);
			break;

		case IMG_FROM_GALLERY:
			// A gallery result carries the picked content Uri in the intent data.
			imgImageCaptureUri = data.getData();
			app.setSelectedImageUri(imgImageCaptureUri);
			app.setFromCamera(false);
			startActivity(selectFrame);

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.takePhoto:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File folder = new File(Environment.getExternalStorageDirectory()
					+ "/ValentinePhotoFrames2016/temp");
			// mkdirs also creates any missing parent directories under external storage.
			if (!folder.exists()) {
				folder.mkdirs();
			}

			// The timestamp gives each capture its own name: PhotoFrame, then the current
			// milliseconds, then .jpg.
			File file = new File(folder, "PhotoFrame"
					+ String.valueOf(System.currentTimeMillis()) + ".jpg");

			imgImageCaptureUri = Uri.fromFile(file);

			// EXTRA_OUTPUT tells the camera app where to write the full image, which is why the
			// Uri is kept in a field.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imgImageCaptureUri);

			try {
				intent.putExtra("return-data", true);
				startActivityForResult(intent, IMG_FROM_CAMERA);

			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}

			break;

		case R.id.selectPhoto:
			Intent intentGallery = new Intent(Intent.ACTION_GET_CONTENT);
			intentGallery.setType("image/*");
			startActivityForResult(
					Intent.createChooser(intentGallery, "Complete action using"),
					IMG_FROM_GALLERY);

			break;
		// Each promo icon passes its slot index, 0 to 5, to gotoMarket.
		case R.id.moreapp1:
			gotoMarket(0);
			break;
		case R.id.moreapp2:
			gotoMarket(1);
			break;
		case R.id.moreapp3:
			gotoMarket(2);
			break;
		case R.id.moreapp4:
			gotoMarket(3);
			break;
		case R.id.moreapp5:
			gotoMarket(4);
			break;
		case R.id.moreapp6:
			gotoMarket(5);
			break;

		}

	}
	/**
	 * Opens the "appurl" of entry i in ApplicationProperties.jArrayApps with ACTION_VIEW. Any
	 * exception, such as a missing entry or no matching handler, is swallowed, so the tap just has
	 * no effect.
	 */
	public void gotoMarket(int i){
		try {
			
			String url= ApplicationProperties.jArrayApps.getJSONObject(i).getString("appurl");
			
			Intent myAppLinks = new Intent(
					Intent.ACTION_VIEW);
			myAppLinks.setData(Uri
					.parse(url));
			startActivity(myAppLinks);
		} catch (Exception e) {

		
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoselection);
		app = (PhotoFrameApplication) getApplication();
		mTracker = app.getDefaultTracker();
		ImageView takePhotoBtn = (ImageView) findViewById(R.id.takePhoto);
		takePhotoBtn.setOnClickListener(this);

		ImageView selectPhotoBtn = (ImageView) findViewById(R.id.selectPhoto);
		selectPhotoBtn.setOnClickListener(this);

		ivAdIcons[0] = (ImageView) findViewById(R.id.moreapp1);
		ivAdIcons[1] = (ImageView) findViewById(R.id.moreapp2);
		ivAdIcons[2] = (ImageView) findViewById(R.id.moreapp3);
		ivAdIcons[3] = (ImageView) findViewById(R.id.moreapp4);
		ivAdIcons[4] = (ImageView) findViewById(R.id.moreapp5);
		ivAdIcons[5] = (ImageView) findViewById(R.id.moreapp6);

		ivAdIcons[0].setOnClickListener(this);
		ivAdIcons[1].setOnClickListener(this);
		ivAdIcons[2].setOnClickListener(this);
		ivAdIcons[3].setOnClickListener(this);
		ivAdIcons[4].setOnClickListener(this);
		ivAdIcons[5].setOnClickListener(this);

		tvAdTitle[0] = (TextView) findViewById(R.id.moreapp_tv1);
		tvAdTitle[1] = (TextView) findViewById(R.id.moreapp_tv2);
		tvAdTitle[2] = (TextView) findViewById(R.id.moreapp_tv3);
		tvAdTitle[3] = (TextView) findViewById(R.id.moreapp_tv4);
		tvAdTitle[4] = (TextView) findViewById(R.id.moreapp_tv5);
		tvAdTitle[5] = (TextView) findViewById(R.id.moreapp_tv6);

		AdView adview = (AdView) this.findViewById(R.id.adView_frame);
		AdRequest adRequest = new AdRequest.Builder().build();
		adview.loadAd(adRequest);

		ApplicationProperties.setAdDetail();

		// The listener calls showInterstitial as soon as an ad finishes loading.
		interstitialAd = new PublisherInterstitialAd(this);
		interstitialAd.setAdUnitId(AD_UNIT_ID);
		interstitialAd.setAdListener(new InterstitialAdListener());

		// Reads the counter written by PhotoFrameApplication.onCreate. The default of 1 applies
		// only when the key is absent.
		appcounter = getSharedPreferences("LoveFrames", Context.MODE_PRIVATE)
				.getInt("appcounter", 1);

		// With no active network the fetch is skipped and the promo slots keep their current
		// contents.
		if (isNetworkAvailable(getApplicationContext()))
			new PrefetchData().execute();
		
		// The first launch stores 1, so the dialog appears on launches 2, 4, 6 and so on.
		if (appcounter % 2 == 0) {
			moreAppDialog = new Dialog(this);
			moreAppDialog.setContentView(R.layout.moreapp);
			moreAppDialog.setTitle("You May Like To...");
			Button btnshareapp = (Button) moreAppDialog
					.findViewById(R.id.btnshareapp);
			Button btnmoreapp = (Button) moreAppDialog
					.findViewById(R.id.btnmoreapp);
			Button btnrateapp = (Button) moreAppDialog
					.findViewById(R.id.btnrateapp);
			Button btnnewapp = (Button) moreAppDialog
					.findViewById(R.id.btn_new_app);

			btnshareapp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						Intent i = new Intent(
								android.content.Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(android.content.Intent.EXTRA_SUBJECT,
								ApplicationProperties.appname);
						String sAux = "\nCreate Your Valentine Photo and share it with your loved ones.\n\n";
						// Adds a store link built from this app's package name to the share text.
						sAux = sAux
								+ "https://play.google.com/store/apps/details?id="
								+ getApplicationContext().getPackageName()
								+ "\n\n";
						i.putExtra(android.content.Intent.EXTRA_TEXT, sAux);
						startActivity(Intent.createChooser(i, "choose one"));

					} catch (Exception e) {
					}
				}
			});

			btnmoreapp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse("market://search?q=pub:"
								+ ApplicationProperties.developername));
						startActivity(i);
					} catch (Exception e) {
					}
				}
			});

			btnrateapp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						Intent intent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("market://details?id="
										+ getApplicationContext()
												.getPackageName()));
						startActivity(intent);
					} catch (Exception e) {
					}
				}
			});
			// If the first start throws, an identical intent is tried again only when
			// resolveActivity finds an app to handle it.
			btnnewapp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse("https://apps.example/new-app"));
						startActivity(i);
					} catch (Exception e) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse("https://apps.example/new-app"));
						if (i.resolveActivity(getPackageManager()) != null)
							startActivity(i);
					}
				}
			});

			moreAppDialog.show();

		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the camera target Uri if the system recreated the activity while the camera app
		// was in front.
		if (savedInstanceState.containsKey("cameraImageUri")) {
			imgImageCaptureUri = Uri.parse(savedInstanceState.getString(
					"cameraImageUri"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (imgImageCaptureUri != null) {
			outState.putString("cameraImageUri", imgImageCaptureUri.toString());
		}
	}

	/**
	 * Only tests that getActiveNetworkInfo returns a non-null value.
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	/**
	 * loadAd returns before the ad is ready, so the immediate showInterstitial call may do
	 * nothing. In that case onAdLoaded calls it again once loading completes.
	 */
	public void loadInterstitial() {
		PublisherAdRequest interstitialRequest = new PublisherAdRequest.Builder()
				.build();
		interstitialAd.loadAd(interstitialRequest);
		showInterstitial();
	}

	public void showInterstitial() {
		// The ad shows only when it has loaded and the screen is still in the foreground.
		if (interstitialAd.isLoaded() && showAd) {
			interstitialAd.show();
		}
	}

	private class InterstitialAdListener extends AdListener {
		@Override
		public void onAdLoaded() {
			showInterstitial();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
		}

		@Override
		public void onAdOpened() {
		}

		@Override
		public void onAdClosed() {
		}

		@Override
		public void onAdLeftApplication() {
		}
	}

	@Override
	public void onBackPressed() {
		// On a second press within the window, showAd is cleared before finishing so a load that
		// completes later shows nothing.
		if (exit) {
			showAd = false;
			finish();
		} else {
			Toast.makeText(this, "Press Back again to Exit.",
					Toast.LENGTH_SHORT).show();
			exit = true;
			// The Handler runs on the main thread and resets exit after 3000 ms.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					exit = false;
				}
			}, 3 * 1000);

		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		showAd = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Turns ads back on and records a screen view on every resume.
		showAd = true;
		mTracker.setScreenName("Page1-PhotoSelectionActivity");
		mTracker.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onPause() {
		super.onPause();
		showAd = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		showAd = false;
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		showAd = false;
		// The dialog exists only on even launch counts, hence the null check before dismissing.
		if (moreAppDialog != null)
			moreAppDialog.dismiss();
	}

	/**
	 * Fetches the promo and ad settings off the main thread. The views are updated in
	 * onPostExecute on the main thread.
	 */
	private class PrefetchData extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			String url = "http://apps.example/apps/ValentineFrames_getAppDetails.php?appcounter="
					+ appcounter;
			// The body is stored in a field for onPostExecute. If it is missing or malformed,
			// parsing throws; the catch logs it and the slots stay as they were.
			responce = web.performGet(url);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			  super.onPostExecute(result);
			  
			try {
				JSONObject json = new JSONObject(responce);

				JSONArray jArray = json.getJSONArray("data");
				
				// Accepts "Y" in any case after trimming, which enables ads and starts loading
				// one. Any other value turns ads off on the application object.
				if (json.getString("canShowAd").trim().equalsIgnoreCase("Y")) {
					 
					app.setShowAd(true);
					loadInterstitial();
				} else
					app.setShowAd(false);

				// Entry i fills slot i. An empty "appurl" leaves that slot's stored entry and
				// title unchanged, but a non-empty "appicon" still loads its icon.
				for (int i = 0; i < jArray.length(); i++) {

					JSONObject obj = jArray.getJSONObject(i);
					if (!jArray.getJSONObject(i).getString("appurl").trim()
							.equalsIgnoreCase("")) {

						ApplicationProperties.replaceJson(obj, i);

						tvAdTitle[i].setText(obj.getString("appname"));
					}

					if (!obj.getString("appicon").trim().equals("")) {

						// Picasso shows ic_launcher until the icon downloads. Both callback
						// methods are empty, so load errors are ignored.
						Picasso.with(PhotoSelectionActivity.this.getApplicationContext())
								.load(Uri.parse(obj.getString("appicon")
										.trim()))
								.placeholder(R.drawable.ic_launcher)
								.into(ivAdIcons[i], new Callback() {

									@Override
									public void onSuccess() {
									}

									@Override
									public void onError() {
									}
								});
					}

				}

			}

			catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

}
