package com.aldaza.zoom;

/**
 * Timer callback whose implementers receive the new centre and scale of the picture.
 */
public abstract class AnimationCallBack {
	public abstract void onTimer(int centerX, int centerY, float scale);
}
