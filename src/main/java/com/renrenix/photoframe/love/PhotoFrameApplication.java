/*
 * Holds app-wide state that the activities share. On each process start, onCreate adds one to the
 * "appcounter" launch count in the "LoveFrames" preferences and creates the root directory.
 * Screens pass the chosen frame id, the picked image Uri, the camera flag and the ad flag to each
 * other through the getters and setters. The analytics tracker is built only when first requested.
 */
package com.renrenix.photoframe.love;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.renrenix.photoframe.love.util.CommonUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class PhotoFrameApplication extends Application {

	private long frameId;
	private Uri selectedImageUri;
	private boolean fromCamera;
	private Tracker mTracker;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private int totalCount;
	private boolean showAd;

	@Override
	public void onCreate() {

		super.onCreate();

		// PhotoSelectionActivity reads "appcounter" back to decide when to show its dialog and to
		// pass it to the server. On first launch the stored value is 1 (default 0 plus 1).
		prefs = this.getSharedPreferences("LoveFrames", Context.MODE_PRIVATE);
		editor = prefs.edit();
		totalCount = prefs.getInt("appcounter", 0);
		totalCount = totalCount + 1;
		editor.putInt("appcounter", totalCount);
		// commit() writes synchronously, so the new count is stored before any activity reads it.
		editor.commit();
		CommonUtils.createRootDirectory();
	}

	/**
	 * Synchronized so that two threads asking at once still create a single Tracker. Later calls
	 * return the cached instance.
	 */
	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			mTracker = analytics.newTracker(R.xml.app_tracker);
		}
		return mTracker;
	}

	/**
	 * @return the frameId
	 */
	public long getFrameId() {
		return frameId;
	}

	/**
	 * @return the selectedImageUri
	 */
	public Uri getSelectedImageUri() {
		return selectedImageUri;
	}

	/**
	 * @return the fromCamera
	 */
	public boolean isFromCamera() {
		return fromCamera;
	}

	/**
	 * @param frameId
	 *            the frameId to set
	 */
	public void setFrameId(long frameId) {
		this.frameId = frameId;
	}

	/**
	 * @param fromCamera
	 *            the fromCamera to set
	 */
	public void setFromCamera(boolean fromCamera) {
		this.fromCamera = fromCamera;
	}

	/**
	 * @param selectedImageUri
	 *            the selectedImageUri to set
	 */
	public void setSelectedImageUri(Uri selectedImageUri) {
		this.selectedImageUri = selectedImageUri;
	}

	/**
	 * @return the showAd
	 */
	public boolean isShowAd() {
		return showAd;
	}

	/**
	 * @param showAd
	 *            the showAd to set
	 */
	public void setShowAd(boolean showAd) {
		this.showAd = showAd;
	}
}
