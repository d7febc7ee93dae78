package com.renrenix.photoframe.love.util;

import android.os.Environment;

import java.io.File;

public class CommonUtils {

	/**
	 * Makes the app's folder on external storage, where framed photos are saved and whose temp
	 * folder receives camera captures.
	 */
	public static void createRootDirectory() {
		File folder = new File(Environment.getExternalStorageDirectory()
				+ "/ValentinePhotoFrames2016");
		if (!folder.exists()) {
			folder.mkdirs();
		}
	}
}
