package com.aldaza.zoom;

/**
 * Timer callback whose implementers receive the two ints and a float progress value.
 */
public abstract class AnimationCallBack {
	public abstract void onTimer(int timer, int time, float progress);
}
