/*
 * Robolectric tests of the path from frame grid to editor to preview. A helper writes solid-color
 * JPEGs into the app folder to serve as photos. The tests set the selected image and frame on the
 * shared application object, drive the activities by clicks, and check the started intents, the
 * saved file's pixels, preview sizing, and sharing and deletion with its confirm dialog. Native
 * graphics mode gives bitmaps real pixels that getPixel can read back.
 */
package com.renrenix.photoframe.love;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramedPhotoTest {

	PhotoFrameApplication app = (PhotoFrameApplication) RuntimeEnvironment.getApplication();
	/**
	 * The folder the app saves into; image() writes here, so the folder must exist before image()
	 * is called.
	 */
	File folder = new File(Environment.getExternalStorageDirectory(), "ValentinePhotoFrames2016");

	private File image(int width, int height, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		// The color in the name keeps each color's file apart; e.g. Color.GREEN, the int
		// -16711936, gives "photo-16711936.jpg".
		File file = new File(folder, "photo" + color + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file;
	}

	/**
	 * JPEG compression shifts colors slightly, so each RGB channel may be off by up to 8; alpha is
	 * not compared.
	 */
	private static void assertColor(int expected, int actual) {
		assertEquals(Color.red(expected), Color.red(actual), 8);
		assertEquals(Color.green(expected), Color.green(actual), 8);
		assertEquals(Color.blue(expected), Color.blue(actual), 8);
	}

	/** Clicks grid item 1 and waits for the click's own thread to close the screen. */
	private SelectFrameActivity clickSecondFrame(boolean changeFrame) throws Exception {
		SelectFrameActivity grid = Robolectric.buildActivity(SelectFrameActivity.class,
				new Intent().putExtra("CHANGE_FRAME", changeFrame)).setup().get();
		GridView gridView = (GridView) grid.findViewById(R.id.gridview);
		assertEquals(3, gridView.getAdapter().getCount());
		// Position 1 is the second frame, and per the adapter its item id is R.drawable.frame2,
		// which the click stores as the app's frame id.
		gridView.performItemClick(null, 1, gridView.getAdapter().getItemId(1));
		assertEquals(R.drawable.frame2, app.getFrameId());
		// Polls at most 100 times at 20 ms, two seconds in all, and then idles the main looper so
		// that work posted from that thread runs.
		for (int i = 0; i < 100 && !grid.isFinishing(); i++)
			Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(grid.isFinishing());
		return grid;
	}

	@Test
	public void frameGrid() throws Exception {
		Intent editor = shadowOf(clickSecondFrame(false)).getNextStartedActivity();
		assertEquals(EditImageActivity.class.getName(), editor.getComponent().getClassName());
		// With CHANGE_FRAME set, the grid finishes and starts nothing.
		assertNull(shadowOf(clickSecondFrame(true)).getNextStartedActivity());
	}

	@Test
	public void editor() throws Exception {
		// A 300x200 green photo; frame1's size, not the photo's, decides the saved image's size.
		app.setSelectedImageUri(Uri.fromFile(image(300, 200, Color.GREEN)));
		app.setFrameId(R.drawable.frame1);
		ActivityController<EditImageActivity> controller = Robolectric
				.buildActivity(EditImageActivity.class).setup();
		EditImageActivity editor = controller.get();

		editor.findViewById(R.id.saveBtn).performClick();
		Intent preview = shadowOf(editor).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
		File saved = new File(preview.getStringExtra("IMAGE_DATA"));
		assertEquals(folder, saved.getParentFile());
		Bitmap framed = BitmapFactory.decodeFile(saved.getPath());
		// The corner pixel comes from frame1, drawn on top, and the centre pixel is the green
		// photo showing through.
		assertColor(0xFFE91E63, framed.getPixel(4, 4));
		assertColor(Color.GREEN, framed.getPixel(framed.getWidth() / 2, framed.getHeight() / 2));

		editor.findViewById(R.id.changeFrameBtn).performClick();
		Intent change = shadowOf(editor).getNextStartedActivity();
		assertEquals(SelectFrameActivity.class.getName(), change.getComponent().getClassName());
		assertTrue(change.getBooleanExtra("CHANGE_FRAME", false));
		app.setFrameId(R.drawable.frame3);
		// Going through stop and restart runs onResume again, which reads the frame id set just
		// above, so the frame view now shows frame3.
		controller.pause().stop().restart().start().resume();
		ImageView frame = (ImageView) editor.findViewById(R.id.frame);
		assertColor(0xFF3F51B5, ((BitmapDrawable) frame.getDrawable()).getBitmap().getPixel(4, 4));

		// A missing file makes openInputStream throw, which takes the load-failure path: a toast
		// and a finishing editor.
		app.setSelectedImageUri(Uri.fromFile(new File(folder, "missing.jpg")));
		editor = Robolectric.buildActivity(EditImageActivity.class).setup().get();
		assertEquals("Failed to load image!", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
	}

	private PreviewActivity preview(String path) {
		return Robolectric.buildActivity(PreviewActivity.class,
				new Intent().putExtra("IMAGE_DATA", path)).setup().get();
	}

	@Test
	public void previewFitsScreenHeight() throws Exception {
		// The photo is twice as tall as it is wide, so the preview sizes its view to the screen's
		// height and half of that as width; e.g. a 1000-pixel-tall screen gives a 500x1000 view.
		PreviewActivity preview = preview(image(100, 200, Color.RED).getPath());
		ImageView image = (ImageView) preview.findViewById(R.id.image);
		int height = preview.getResources().getDisplayMetrics().heightPixels;
		assertEquals(height, image.getLayoutParams().height);
		assertEquals(height / 2, image.getLayoutParams().width);
		assertFalse(preview.isFinishing());

		// A missing path gets the same failure toast and closes the preview.
		preview = preview(new File(folder, "missing.jpg").getPath());
		assertEquals("Failed to load image!", ShadowToast.getTextOfLatestToast());
		assertTrue(preview.isFinishing());
	}

	@Test
	public void previewSharesAndDeletes() throws Exception {
		// Registered before sharing, because Android asks the media provider to scan the file URI
		// that the share intent carries.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		File file = image(100, 200, Color.BLUE);
		PreviewActivity preview = preview(file.getPath());
		preview.findViewById(R.id.shareBtn).performClick();
		Intent share = shadowOf(preview).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Check out Valentine Photo Frames", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text extra is styled text, and its first URL span holds the store link.
		URLSpan[] link = ((Spanned) share.getCharSequenceExtra(Intent.EXTRA_TEXT)).getSpans(0, 100, URLSpan.class);
		assertEquals("market://details?id=com.renrenix.photoframe.love", link[0].getURL());

		preview.findViewById(R.id.deleteBtn).performClick();
		// The negative button comes first, showing that cancelling leaves the file and the screen
		// in place; idling runs the click's posted work.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(file.exists());
		assertFalse(preview.isFinishing());

		preview.findViewById(R.id.deleteBtn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Confirm delete", shadowOf(dialog).getTitle());
		// Confirming deletes the file and closes the preview.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(file.exists());
		assertTrue(preview.isFinishing());
	}
}
