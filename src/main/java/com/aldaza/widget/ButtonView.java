package com.aldaza.widget;

import android.content.Context;
import android.widget.Button;

/**
 * Button cell of ImagesAdapter, carrying the category type it opens.
 */
public class ButtonView extends Button {
	private int type;

	public ButtonView(Context context) {
		super(context);
	}

	public int getType() {
		return type;
	}
}
