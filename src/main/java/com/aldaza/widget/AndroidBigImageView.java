package com.aldaza.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.aldaza.zoom.SizeCallBack;

/**
 * Image view of AndroidBigImage, drawn through its image matrix; it reports each new size to the
 * callback through the handler.
 */
public class AndroidBigImageView extends ImageView {
	private Handler handle;
	private SizeCallBack callBack;

	public AndroidBigImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The image matrix takes effect only with the MATRIX scale type; other types compute their
		// own.
		setScaleType(ScaleType.MATRIX);
	}

	public void setHandle(Handler handle) {
		this.handle = handle;
	}

	public void setCallBack(SizeCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// handle and callBack must both be set before the first layout, or this throws. The
		// callback runs later, on the handler's thread.
		handle.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSizeChanged(w, h);
			}
		});
	}
}
