/*
 * Lists the files of one folder once, in the constructor, and gives each file as a decoded Bitmap
 * that getView shows in a new ImageView.
 */
package com.aldaza.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;

/**
 * The pictures in one folder; each item is the picture's Bitmap.
 */
public class FileImagesAdapter extends BaseAdapter {
	private Context context;
	private File[] files;

	public FileImagesAdapter(String dir, Context context) {
		this.context = context;
		File folder = new File(dir);
		// mkdirs makes sure the folder exists before it is listed. The listing is taken only here,
		// so files added later are not counted until a new adapter is made.
		folder.mkdirs();
		files = folder.listFiles();
	}

	@Override
	public int getCount() {
		return files.length;
	}

	@Override
	public Object getItem(int position) {
		// Each call decodes the file again, and getView calls this for every cell it builds.
		return BitmapFactory.decodeFile(files[position].getPath());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		imageView.setImageBitmap((Bitmap) getItem(position));
		return imageView;
	}
}
