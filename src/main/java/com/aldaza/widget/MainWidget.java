package com.aldaza.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * Tile of the home and topic grids: its picture, the category type it opens and whether it opens
 * the images straight away.
 */
public class MainWidget extends ImageView {
	private int type;
	/**
	 * True: the tile opens its images; false: it opens its sub-categories.
	 */
	private boolean isopen;

	public MainWidget(Context context) {
		super(context);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isIsopen() {
		return isopen;
	}

	public void setIsopen(boolean isopen) {
		this.isopen = isopen;
	}
}
