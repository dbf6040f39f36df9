/*
 * Serves eight fixed MainWidget tiles, built once in the constructor, to an AdapterView. A tap
 * opens AndroidBigImage with the tapped tile's type as the "id" extra. Unlike MainAdapter, this
 * adapter does not check isopen, so every tap goes to AndroidBigImage; only the first tile sets
 * that flag.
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

import java.util.ArrayList;
import java.util.List;

public class TopicsBaseAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	private Context context = null;
	private List<MainWidget> widgets = null;

	public TopicsBaseAdapter(Context _context) {
		context = _context;
		widgets = new ArrayList<MainWidget>();
		// Each tile must be a fresh MainWidget, because the list stores references and reusing
		// temp without new would overwrite a tile already added.
		MainWidget temp = new MainWidget(context);
		temp.setImageResource(R.drawable.bjtj);
		temp.setIsopen(true);
		temp.setType(158);
		widgets.add(temp);
		temp = new MainWidget(context);
		temp.setImageResource(R.drawable.gqbz);
		temp.setType(162);
		widgets.add(temp);
	
		temp = new MainWidget(context);
		temp.setImageResource(R.drawable.jmbz);
		temp.setType(165);
		widgets.add(temp);
		temp = new MainWidget(context);
		temp.setImageResource(R.drawable.mlfj1);
		temp.setType(161);
		
		widgets.add(temp);
		temp = new MainWidget(context);
		temp.setImageResource(R.drawable.mnrt);
		temp.setType(160);
		widgets.add(temp);
		temp = new MainWidget(context);
		temp.setImageResource(R.drawable.rmtp);
		temp.setType(159);
		widgets.add(temp);
		

		temp = new MainWidget(context);
		temp.setImageResource(R.drawable.shbz);
		temp.setType(163);
		widgets.add(temp);
		temp = new MainWidget(context);
		temp.setImageResource(R.drawable.yxjx);
		temp.setType(164);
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns the stored widget itself, so convertView is ignored and each position always
		// maps to one fixed view instance.
		return widgets.get(position);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// The cast relies on getView handing out only MainWidget objects.
		MainWidget item = (MainWidget) view;
		Intent intent = new Intent(context, AndroidBigImage.class);
		intent.putExtra("id", item.getType());
		context.startActivity(intent);
	}
}
