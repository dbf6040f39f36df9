/*
 * Abstract callback whose implementers receive a new width and height.
 */
package com.aldaza.zoom;

public abstract class SizeCallBack {
	public abstract void onSizeChanged(int w, int h);
}
