package com.aldaza.zoom;

import android.os.Handler;

import java.util.TimerTask;

/**
 * Run by a Timer: moves the centre of a fling, slowing it each tick until it stops, and moves the
 * scale from one value to another over SCALE_STEPS ticks. Each tick in which something moves
 * posts onTimer(centerX, centerY, scale) to the handler.
 */
public class Animation extends TimerTask {
	/**
	 * The speed kept each tick: at 0.85, a speed of 20 falls below 1 after 19 ticks.
	 */
	private static final float SLOWDOWN = 0.85f;
	private static final int SCALE_STEPS = 8;
	private Handler handler;
	private AnimationCallBack callBack;
	private float centerX;
	private float centerY;
	private float scale;
	private float speedX;
	private float speedY;
	private boolean flinging;
	private float scaleFrom;
	private float scaleTo;
	/**
	 * Starts finished, so no scale animation runs until setScaleInfo.
	 */
	private int scaleStep = SCALE_STEPS;

	public Animation(Handler handler, int centerX, int centerY, float scale) {
		this.handler = handler;
		this.centerX = centerX;
		this.centerY = centerY;
		this.scale = scale;
	}

	public void setCallBack(AnimationCallBack callBack) {
		this.callBack = callBack;
	}

	public synchronized void setInfo(float speedX, float speedY, int centerX,
			int centerY) {
		this.speedX = speedX;
		this.speedY = speedY;
		this.centerX = centerX;
		this.centerY = centerY;
		flinging = true;
	}

	public synchronized void setScaleInfo(float from, float to) {
		scaleFrom = from;
		scaleTo = to;
		// The scale jumps to from at once; each tick then moves it one step.
		scale = from;
		scaleStep = 0;
	}

	public synchronized void stopProcess() {
		flinging = false;
		scaleStep = SCALE_STEPS;
	}

	public synchronized void stopFling() {
		flinging = false;
	}

	@Override
	public synchronized void run() {
		// When idle the timer keeps ticking but posts nothing.
		if (!flinging && scaleStep >= SCALE_STEPS) {
			return;
		}
		if (flinging) {
			centerX += speedX;
			centerY += speedY;
			speedX *= SLOWDOWN;
			speedY *= SLOWDOWN;
			// Stops once both speeds are under one pixel a tick.
			flinging = Math.abs(speedX) >= 1 || Math.abs(speedY) >= 1;
		}
		if (scaleStep < SCALE_STEPS) {
			scaleStep++;
			// From 1 to 1.9, step 1 gives 1.1125, and step 8 lands exactly on to.
			scale = scaleFrom + (scaleTo - scaleFrom) * scaleStep / SCALE_STEPS;
		}
		// Copied under the lock, so the posted callback sees this tick's values.
		final int x = (int) centerX;
		final int y = (int) centerY;
		final float s = scale;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// callBack must be set before the first tick that moves anything.
				callBack.onTimer(x, y, s);
			}
		});
	}
}
