/*
 * Builds a fixed set of ten MainWidget tiles in the constructor and serves them to an AdapterView,
 * also acting as its click listener. Each tile carries a drawable and an integer type. On a tap
 * the type is sent as the "id" extra, and the tile's isopen flag picks the target: AndroidBigImage
 * when true, TypeUI otherwise. Only the first two tiles set isopen to true; the others keep
 * whatever default MainWidget gives.
 */
package com.aldaza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.aldaza.widget.MainWidget;
import com.fenroRio.AndroidBigImage;
import com.fenroRio.R;
import com.fenroRio.TypeUI;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	private Context context = null;
	private List<MainWidget> widgets = null;

	public MainAdapter(Context _context) {
		context = _context;
		// The order of the adds is the display order: position 0 is the first tile added.
		widgets = new ArrayList<MainWidget>();
		// temp is reused for every tile, so each tile needs its own new MainWidget before its
		// setters; otherwise the tile already in the list would be changed again.
		MainWidget temp = new MainWidget(context);
		temp.setImageResource(R.drawable.top32);
		temp.setIsopen(true);
		temp.setType(51);
		widgets.add(temp);
		temp = new MainWidget(context);
		temp.setImageResource(R.drawable.top20);
		temp.setIsopen(true);
		temp.setType(53);
		widgets.add(temp);
	
		temp = new MainWidget(context);
		temp.setImageResource(R.drawable.jptj);
		temp.setType(67);
		widgets.add(temp);
		temp = new MainWidget(context);
		temp.setImageResource(R.drawable.mntd);
		temp.setType(63);
		
		widgets.add(temp);
		temp = new MainWidget(context);
		temp.setImageResource(R.drawable.mxkk);
		temp.setType(64);
		widgets.add(temp);
		temp = new MainWidget(context);
		temp.setImageResource(R.drawable.dyds);
		temp.setType(62);
		widgets.add(temp);
		

		temp = new MainWidget(context);
		temp.setImageResource(R.drawable.ktdm);
		temp.setType(56);
		widgets.add(temp);
		temp = new MainWidget(context);
		temp.setImageResource(R.drawable.mlfj);
		temp.setType(57);
		widgets.add(temp);
		temp = new MainWidget(context);
		temp.setImageResource(R.drawable.jswq);
		temp.setType(65);
		
		widgets.add(temp);
		
		
		
		
		temp = new MainWidget(context);
		temp.setImageResource(R.drawable.mcjs);
		temp.setType(61);
		
		widgets.add(temp);
	}

	@Override
	public int getCount() {
		return widgets.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id passed to onItemClick is just the position, so it carries no tile data; the type
		// is read from the clicked view instead.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return widgets.get(position);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		Intent intent = null;
		// The cast relies on getView returning only the stored MainWidget objects.
		MainWidget item = (MainWidget) view;
		if (item.isIsopen()) {
			intent = new Intent(context, AndroidBigImage.class);
		} else {
			intent = new Intent(context, TypeUI.class);
		}
		intent.putExtra("id", item.getType());
		context.startActivity(intent);
	}
}
