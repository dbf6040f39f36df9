package com.aldaza.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.aldaza.content.content;

import java.io.File;

/**
 * Pictures on disk, in the file that DownloadTask writes for a url: content.SAVEDIR plus the MD5
 * of the url plus ".jpg".
 */
public class DiskImageCache {

	private File file(String url) {
		// SAVEDIR must end with a separator, as it is joined by plain concatenation.
		return new File(content.SAVEDIR + Utils.getMD5Str(url) + ".jpg");
	}

	/**
	 * The picture downloaded from url, or null when it isn't there.
	 */
	public Bitmap get(String url) {
		File file = file(url);
		// A file that exists but does not decode also gives null.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public void remove(String url) {
		file(url).delete();
	}
}
