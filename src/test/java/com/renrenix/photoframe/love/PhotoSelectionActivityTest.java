/*
 * Robolectric tests of the start screen. Each test builds the screen through start(), which also
 * idles the main looper, and then drives buttons or activity results. The checks cover the intents
 * the screen starts, the shared application object's selected image, camera flag and ad flag, the
 * launch counter in preferences, and promo slots filled from a local HTTP server reached through
 * the JVM's proxy settings. They also cover the more-apps dialog and the rule that two back
 * presses exit.
 */
package com.renrenix.photoframe.love;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSelectionActivityTest {

	PhotoFrameApplication app = (PhotoFrameApplication) RuntimeEnvironment.getApplication();

	private ActivityController<PhotoSelectionActivity> start() {
		ActivityController<PhotoSelectionActivity> controller = Robolectric
				.buildActivity(PhotoSelectionActivity.class).setup();
		// Idling runs work posted during setup, such as the interstitial's load callback, before a
		// test looks at the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private static Intent next(Activity activity) {
		// Each call uses up one started intent; null means nothing more was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String startedClass(Activity activity) {
		return next(activity).getComponent().getClassName();
	}

	@Test
	public void launchCountsAndMakesTheFolder() {
		PhotoSelectionActivity activity = start().get();
		// The counter lives in the "LoveFrames" preferences, and a first launch leaves it at 1.
		assertEquals(1, app.getSharedPreferences("LoveFrames", 0).getInt("appcounter", 0));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "ValentinePhotoFrames2016").isDirectory());
		assertTrue(activity.findViewById(R.id.takePhoto).isShown());
		assertTrue(activity.findViewById(R.id.selectPhoto).isShown());
		// The first Analytics log entry is the screen-view hit sent at start, which carries the
		// screen name.
		assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains("Page1-PhotoSelectionActivity"));
	}

	@Test
	public void takePhoto() {
		ActivityController<PhotoSelectionActivity> controller = start();
		PhotoSelectionActivity activity = controller.get();
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		activity.findViewById(R.id.takePhoto).performClick();
		Intent camera = next(activity);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is told to write into the temp subfolder of the app folder, and this URI
		// later becomes the selection.
		assertTrue(output.getPath().contains("/ValentinePhotoFrames2016/temp/PhotoFrame"));

		// A cancelled capture must start nothing and leave the selection unset.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(next(activity));
		assertNull(app.getSelectedImageUri());

		// Success needs no data intent; the selection is the output URI chosen before the camera
		// was launched.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(output, app.getSelectedImageUri());
		assertTrue(app.isFromCamera());
		assertEquals(SelectFrameActivity.class.getName(), startedClass(activity));

		// The camera app may have been in front while the screen was recreated.
		app.setSelectedImageUri(null);
		// recreate gives a new activity instance, and the direct result with request code 1 shows
		// that this instance still knows the output URI, even though the selection was cleared.
		activity = controller.recreate().get();
		activity.onActivityResult(1, Activity.RESULT_OK, null);
		assertEquals(output, app.getSelectedImageUri());
	}

	@Test
	public void pickFromGallery() {
		PhotoSelectionActivity activity = start().get();
		activity.findViewById(R.id.selectPhoto).performClick();
		Intent chooser = next(activity);
		// Gallery picking goes through a chooser whose wrapped intent asks for any image type.
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		// Set beforehand so the check below shows that a gallery result clears the camera flag.
		app.setFromCamera(true);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, app.getSelectedImageUri());
		assertFalse(app.isFromCamera());
		assertEquals(SelectFrameActivity.class.getName(), startedClass(activity));
	}

	/** Starts the promo server stand-in and points the JVM's HTTP proxy at it. */
	private static void promoServer(String canShowAd) throws Exception {
		int port;
		// Binding port 0 asks the OS for a free port, which is released again for the server to
		// take.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// With null, no server starts and requests to the proxy port fail, which tests the path
		// where the promo fetch fails.
		if (canShowAd != null)
			Class.forName("PromoServer").getMethod("main", String[].class).invoke(null,
					(Object) new String[] { "" + port, "stubs/promo/apps.json", canShowAd });
		// From here on, plain HTTP requests in this JVM go to the local port, so the server
		// answers whatever host the app asks for.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
		// Running AsyncTask work inline makes the promo fetch finish within setup instead of on a
		// pool thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static String title(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void promoSlots() throws Exception {
		// With "Y" the ad flag turns on, and the interstitial is shown once it reports loaded.
		promoServer("Y");
		PhotoSelectionActivity activity = start().get();
		assertTrue(app.isShowAd());
		assertEquals("Interstitial shown: ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
				ShadowLog.getLogsForTag("Ads").get(0).msg);
		assertEquals("Heart Frames", title(activity, R.id.moreapp_tv1));
		// Slot 2 has no entry, so its title stays empty and jArrayApps holds null at index 1.
		assertEquals("", title(activity, R.id.moreapp_tv2));
		assertEquals("Love Stickers", title(activity, R.id.moreapp_tv3));
		assertTrue(ApplicationProperties.jArrayApps.isNull(1));

		// Picasso loads the icon, a solid teal square, into its slot.
		for (int i = 0; i < 100 && iconPixel(activity) != 0xFF00897B; i++) {
			// Picasso batches its results on the clock that the host advances.
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// The test fails if the icon has not arrived within the polling rounds above.
		assertEquals(0xFF00897B, iconPixel(activity));

		activity.findViewById(R.id.moreapp1).performClick();
		Intent view = next(activity);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://apps.example/heart-frames", view.getDataString());
		// Clicks on the empty slot 2 and on slot 6 start nothing, so the next intent is still
		// null.
		activity.findViewById(R.id.moreapp2).performClick();
		activity.findViewById(R.id.moreapp6).performClick();
		assertNull(next(activity));

		promoServer("N");
		start();
		assertFalse(app.isShowAd());
		// With "N" the ad flag turns off and no second interstitial is logged, so the count stays
		// at one.
		assertEquals(1, ShadowLog.getLogsForTag("Ads").size());

		// Set to true first, so the check below shows that a failed fetch keeps the earlier flag
		// and leaves slot 1 empty.
		app.setShowAd(true);
		promoServer(null);
		activity = start().get();
		assertTrue(app.isShowAd());
		assertEquals("", title(activity, R.id.moreapp_tv1));
	}

	private static int iconPixel(Activity activity) {
		BitmapDrawable icon = (BitmapDrawable) ((ImageView) activity
				.findViewById(R.id.moreapp1)).getDrawable();
		// Until the image is set the drawable is null, read here as 0 so that the loop keeps
		// waiting.
		return icon == null ? 0 : icon.getBitmap().getPixel(24, 24);
	}

	@Test
	public void moreAppsDialogOnEvenLaunches() {
		// A first launch shows no dialog.
		start();
		assertNull(ShadowDialog.getLatestDialog());

		// The application's onCreate runs again before the second start, which is an even launch
		// and shows the dialog.
		app.onCreate();
		PhotoSelectionActivity activity = start().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("You May Like To...", shadowOf(dialog).getTitle());

		dialog.findViewById(R.id.btnshareapp).performClick();
		// Sharing goes through a chooser whose wrapped intent carries the store link in its text.
		Intent share = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(
				"https://play.google.com/store/apps/details?id=com.renrenix.photoframe.love"));
		dialog.findViewById(R.id.btnmoreapp).performClick();
		assertEquals("market://search?q=pub:Renrenix", next(activity).getDataString());
		dialog.findViewById(R.id.btnrateapp).performClick();
		assertEquals("market://details?id=com.renrenix.photoframe.love", next(activity).getDataString());
		dialog.findViewById(R.id.btn_new_app).performClick();
		assertEquals("https://apps.example/new-app", next(activity).getDataString());
		// With activity checking on, an intent that no declared activity can handle fails; the
		// click then starts nothing, and the test does not throw.
		shadowOf(app).checkActivities(true);
		dialog.findViewById(R.id.btn_new_app).performClick();
		assertNull(next(activity));
	}

	@Test
	public void backTwiceWithinThreeSecondsExits() {
		PhotoSelectionActivity activity = start().get();
		activity.onBackPressed();
		assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// Moving the clock on three seconds lets the first press expire, so the next press only
		// shows the toast again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());

		// A press within three seconds of the one before it finishes the screen.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
