/*
 * Shows a grid of frames. Tapping one saves that item's adapter id as the frame id on the
 * application object. It then opens EditImageActivity, or only closes when the CHANGE_FRAME extra
 * is true. A banner ad loads under the grid.
 */
package com.renrenix.photoframe.love;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SelectFrameActivity extends Activity {

	PhotoFrameApplication app;
	ProgressDialog progress;
	boolean changeframe = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frames);
		app = (PhotoFrameApplication) getApplication();
		// When CHANGE_FRAME is true, this screen was opened to swap frames, so no new editor is
		// started.
		changeframe = getIntent().getBooleanExtra("CHANGE_FRAME", false);
		
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new ImageAdapter(SelectFrameActivity.this));
		AdView adview = (AdView) this.findViewById(R.id.adView_frame);
		AdRequest adRequest = new AdRequest.Builder().build();
		adview.loadAd(adRequest);
		

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				progress = ProgressDialog.show(SelectFrameActivity.this, "",
						"Loading...", true);

				// Stores the adapter's item id, not the grid position, as the frame id.
				app.setFrameId(id);

				// The worker thread dismisses the progress dialog and starts the editor unless
				// changing frames. In both cases it then finishes this screen.
				new Thread(new Runnable() {
                    public void run() {
                    	progress.dismiss();
                    	
                		if(!changeframe)
                		{
                			Intent editintent = new Intent(
            						getApplicationContext(), EditImageActivity.class);
            				startActivity(editintent);
                		
                		}
						 SelectFrameActivity.this.finish();
            
                    }
				}).start();

			}
		});

	}
}
