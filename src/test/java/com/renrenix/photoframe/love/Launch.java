/*
 * Runs the app's launcher screen under Robolectric and prints its visible text to standard output.
 * The launcher activity is found through the package manager's launch intent rather than by name,
 * and is set up with that intent. The test then sleeps and idles the main looper thirty times so
 * background work can post results. Last, it walks the window's view tree printing words, and does
 * the same for the latest dialog if one is still showing.
 */
package com.renrenix.photoframe.love;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start, with Robolectric as its host: mvn -B -q test -Dtest=Launch. It opens the
 * manifest's launcher activity, lets posted work finish and prints the words that show.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		// Sends android.util.Log output to the console, so the app's log lines print beside the
		// screen's words.
		ShadowLog.stream = System.out;
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(
						Activity.class), intent).setup().get();
		// Thirty rounds of a 100 ms sleep and an idle, about three seconds, give threads time to
		// post results and the looper a chance to run them.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		print(activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("-- dialog --");
			print(dialog.getWindow().getDecorView());
		}
	}

	/**
	 * A depth-first walk in which a view that is not VISIBLE is skipped with its whole subtree. A
	 * TextView prints its text and any other view its content description; null or empty words
	 * print nothing.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		CharSequence words = view instanceof TextView ? ((TextView) view).getText()
				: view.getContentDescription();
		if (words != null && words.length() > 0)
			System.out.println(words);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
