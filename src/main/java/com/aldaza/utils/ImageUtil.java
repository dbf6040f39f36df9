package com.aldaza.utils;

import android.graphics.Bitmap;

public class ImageUtil {

	/**
	 * Scales the bitmap to exactly w by h.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * Scales the bitmap to height h, keeping its aspect ratio; w is not used.
	 */
	public static Bitmap zoomBitmapByH(Bitmap bitmap, int w, int h) {
		// 400x300 at h=150 gives 200x150; the product comes before the integer division.
		return zoomBitmap(bitmap, bitmap.getWidth() * h / bitmap.getHeight(), h);
	}
}
