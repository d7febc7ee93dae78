/*
 * Backs the frame-choice grid with a fixed list of three frame drawables, giving each cell an
 * ImageView of its drawable. The drawable id serves as both the item and the item id, so a click
 * listener's id argument is the frame resource itself.
 */
package com.renrenix.photoframe.love;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * The frames of the grid. An item's id is its frame's drawable id.
 */
public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	private Integer[] mFrameIds = { R.drawable.frame1, R.drawable.frame2,
			R.drawable.frame3 };

	public ImageAdapter(Context c) {
		mContext = c;
	}

	public int getCount() {
		return mFrameIds.length;
	}

	public Object getItem(int position) {
		return mFrameIds[position];
	}

	public long getItemId(int position) {
		return mFrameIds[position];
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			// Cells fill the column width and are 240 pixels tall; FIT_CENTER keeps each frame's
			// whole outline visible.
			imageView.setLayoutParams(new GridView.LayoutParams(
					GridView.LayoutParams.MATCH_PARENT, 240));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			// A recycled cell already has its layout and scale type, so only its image is reset.
			imageView = (ImageView) convertView;
		}
		imageView.setImageResource(mFrameIds[position]);
		return imageView;
	}
}
