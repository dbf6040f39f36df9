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

/**
 * Each grid cell is a ButtonView supplied in this list; clicking one opens AndroidBigImage with
 * that button's type as the "id" extra.
 */
public class ImagesAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	private List<ButtonView> bts = new ArrayList<ButtonView>();
	private Context curcontext;

	public ImagesAdapter(Context con) {
		this.curcontext = con;
		
	}

	@Override
	public int getCount() {
		// Nothing fills the list yet, so the grid stays empty.
		return bts.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		
		return bts.get(arg0);
	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> arg0, View arg1,
			int arg2, long arg3) {

		ButtonView item = (ButtonView) arg1;
		
		Intent intent2 = new Intent(curcontext,
				AndroidBigImage.class);
		intent2.putExtra("id", item.getType());
		curcontext.startActivity(intent2);
		
	}

}
