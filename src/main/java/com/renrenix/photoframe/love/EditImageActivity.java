/*
 * Decodes the photo that the application object points to, shows it beneath the frame that the
 * application object names, and on save draws both into a JPEG in the app's external-storage
 * folder before handing the file's path to PreviewActivity. The application object is the shared
 * state. The selected image URI is read once, in onCreate, while the frame id is read again in
 * onResume and in saveImage, so a frame picked through SelectFrameActivity shows on return and is
 * the one that gets saved.
 */
package com.renrenix.photoframe.love;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Shows the selected photo under the chosen frame, and saves both as one JPEG.
 */
public class EditImageActivity extends Activity {

	PhotoFrameApplication app;
	ImageView photo, frame;
	/**
	 * The decoded photo, kept for saveImage to draw; it is non-null once onCreate gets past the
	 * load check.
	 */
	Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit);
		app = (PhotoFrameApplication) getApplication();
		photo = (ImageView) findViewById(R.id.photo);
		frame = (ImageView) findViewById(R.id.frame);

		// The content resolver serves the camera's file URI and the gallery's content URI alike.
		try {
			InputStream in = getContentResolver().openInputStream(
					app.getSelectedImageUri());
			// decodeStream returns null rather than throwing for data it cannot decode, so both
			// kinds of failure meet in the null check below.
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			bitmap = null;
		}
		if (bitmap == null) {
			Toast.makeText(EditImageActivity.this, "Failed to load image!",
					Toast.LENGTH_LONG).show();
			EditImageActivity.this.finish();
			// Without this return, the photo view and both buttons would still be set up on a
			// screen that is already finishing.
			return;
		}
		photo.setImageBitmap(bitmap);

		if (app.isShowAd()) {
			AdView adview = (AdView) this.findViewById(R.id.adView_frame);
			adview.loadAd(new AdRequest.Builder().build());
		}

		Button changeFrameBtn = (Button) findViewById(R.id.changeFrameBtn);
		changeFrameBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(EditImageActivity.this,
						SelectFrameActivity.class);
				// With this flag set, the tests show that a pick in the grid only closes the grid
				// and starts no second editor.
				intent.putExtra("CHANGE_FRAME", true);
				startActivity(intent);
			}
		});

		Button saveBtn = (Button) findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveImage();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The frame may have been changed through SelectFrameActivity meanwhile.
		frame.setImageResource((int) app.getFrameId());
	}

	/**
	 * Draws the photo scaled to the frame's size with the frame over it, writes the result into
	 * the app's folder and opens it in PreviewActivity.
	 */
	public void saveImage() {
		Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(),
				(int) app.getFrameId());
		// The output takes the frame bitmap's pixel size, not the photo's; ARGB_8888 keeps the
		// frame's alpha for drawing over the photo.
		Bitmap result = Bitmap.createBitmap(frameBitmap.getWidth(),
				frameBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// A null source rect with a full-size destination rect stretches the whole photo to the
		// frame's size without keeping its aspect; e.g. a 300x200 photo under a 600x600 frame is
		// scaled 2x across and 3x down.
		canvas.drawBitmap(bitmap, null, new Rect(0, 0, result.getWidth(),
				result.getHeight()), null);
		// Drawn second so the frame lies over the photo, which shows only through the frame's
		// transparent pixels.
		canvas.drawBitmap(frameBitmap, 0, 0, null);

		// FileOutputStream does not create the folder, so it must exist already, or the save ends
		// in the failure toast below; the millisecond timestamp gives each save its own name.
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/ValentinePhotoFrames2016", "PhotoFrame"
				+ String.valueOf(System.currentTimeMillis()) + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			result.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			Toast.makeText(EditImageActivity.this, "Failed to save image!",
					Toast.LENGTH_LONG).show();
			// On failure the editor stays open and no preview is started.
			return;
		}

		Intent intent = new Intent(EditImageActivity.this, PreviewActivity.class);
		intent.putExtra("IMAGE_DATA", file.getAbsolutePath());
		startActivity(intent);
	}
}
