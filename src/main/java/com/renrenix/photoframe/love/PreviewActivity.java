/*
 * Shows a saved framed image whose file path arrives in the "IMAGE_DATA" extra. The image is sized
 * to the screen height with its aspect ratio kept, and the screen offers delete and share. If
 * decoding fails, the activity shows a toast and finishes before any listener is attached.
 */
package com.renrenix.photoframe.love;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

public class PreviewActivity extends Activity {

	PhotoFrameApplication app;
	ImageView image;
	ImageButton deleteBtn, shareBtn;
	String imageUrl;
	Bitmap bitmap;
	AlertDialog rateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.preview);
		app = (PhotoFrameApplication) getApplication();
		image = (ImageView) findViewById(R.id.image);

		deleteBtn = (ImageButton) findViewById(R.id.deleteBtn);
		shareBtn = (ImageButton) findViewById(R.id.shareBtn);

		imageUrl = PreviewActivity.this.getIntent().getStringExtra("IMAGE_DATA");

		// This toast appears as soon as the screen opens, before the file is decoded.
		Toast.makeText(PreviewActivity.this, "Successfully Saved...",
				Toast.LENGTH_LONG).show();
		System.gc();

		int height;
		try {
			bitmap = BitmapFactory.decodeFile(imageUrl);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			// Only the screen height is used; the width is worked out from the bitmap's
			// proportions.
			height = dm.heightPixels;

			// decodeFile returns null for a missing or undecodable file. That case and a thrown
			// exception both toast and finish, and return skips the sizing code that needs bitmap.
			if (bitmap == null) {
				Toast.makeText(PreviewActivity.this, "Failed to load image!",
						Toast.LENGTH_LONG).show();
				PreviewActivity.this.finish();
				return;
			}

		} catch (Exception e) {

			Toast.makeText(PreviewActivity.this, "Failed to load image!",
					Toast.LENGTH_LONG).show();
			PreviewActivity.this.finish();
			return;
		}

		// Multiplying before dividing keeps integer precision. For example, a 1000x2000 bitmap on
		// a 1600-pixel-tall screen gives 1600*1000/2000 = 800.
		int width = height * (bitmap.getWidth()) / (bitmap.getHeight());

		image.getLayoutParams().width = width;

		image.getLayoutParams().height = height;

		image.setImageBitmap(bitmap);

		deleteBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							PreviewActivity.this);
					builder.setTitle("Confirm delete")
							.setMessage(
									"Are you sure you want to delete this photo?")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											// Choosing "Yes" deletes the file at imageUrl and
											// closes the preview.
											File f1 = new File(imageUrl);
											f1.delete();
											PreviewActivity.this.finish();
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				} catch (Exception e) {

				}
			}
		});

		shareBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					// Sends the saved file as a JPEG stream. The text is an HTML link to this
					// app's market: details page.
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/jpeg");
					intent.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(new File(imageUrl)));
					intent.putExtra(Intent.EXTRA_SUBJECT,
							"Check out " + ApplicationProperties.appname);
					intent.putExtra(
							Intent.EXTRA_TEXT,
							Html.fromHtml("<a href='market://details?id="
									+ PreviewActivity.this
											.getApplicationContext()
											.getPackageName() + "'>"
									+ ApplicationProperties.appname + "</a>"));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
