/*
 * Backs an AdapterView with a list of ButtonView items and, on a tap, opens AndroidBigImage with
 * the tapped item's type as the "id" extra. getView returns the stored view itself, so convertView
 * is ignored and each position maps to one fixed ButtonView instance.
 */
package com.aldaza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.aldaza.widget.ButtonView;
import com.fenroRio.AndroidBigImage;

import java.util.ArrayList;
import java.util.List;

public class ImagesAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	private List<ButtonView> buttons = new ArrayList<ButtonView>();
	private Context curcontext;

	public ImagesAdapter(Context con) {
		this.curcontext = con;
		
	}

	@Override
	public int getCount() {
		// Nothing fills the list yet, so the grid stays empty.
		return buttons.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		return buttons.get(position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		// The cast holds because getView only hands out ButtonView objects from the list, so the
		// clicked view is one of them.
		ButtonView item = (ButtonView) view;
		
		Intent intent = new Intent(curcontext,
				AndroidBigImage.class);
		intent.putExtra("id", item.getType());
		curcontext.startActivity(intent);
		
	}

}
