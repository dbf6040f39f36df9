/*
 * Lists the categories that CategoryService.find returns for a parent id, showing one TypeWidget
 * per category, labelled with its name and tagged with its id. getView gives each widget one of
 * nine backgrounds chosen by position. A tap opens AndroidBigImage with that category id as the
 * "id" extra.
 */
package com.aldaza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.aldaza.doamin.Category;
import com.aldaza.service.CategoryService;
import com.aldaza.widget.TypeWidget;
import com.fenroRio.AndroidBigImage;
import com.fenroRio.R;

import java.util.ArrayList;
import java.util.List;

public class TypeBaseAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	private Context context = null;
	private List<TypeWidget> widgets = null;

	public TypeBaseAdapter(Context _context, int tpid) {
		context = _context;
		widgets = new ArrayList<TypeWidget>();
		// find runs a synchronous HTTP request on a cache miss, so the constructor waits for it to
		// finish. A null result leaves the list empty, and getCount then returns 0.
		List<Category> cs = CategoryService.find(tpid);
		if (cs == null) {
			return;
		}
		TypeWidget item = null;
		for (Category category : cs) {
			item = new TypeWidget(context);
			item.setText(category.getName());
			item.setType(category.getId());
			widgets.add(item);
		}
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
		// icon cycles from 1 to 9 as position grows. For example, position 10 gives 10 % 9 + 1 =
		// 2, which selects itembg2. The value 9 falls through to default and selects itembg9.
		int icon = (position % 9) + 1;
		TypeWidget item = widgets.get(position);
		switch (icon) {

		case 1:
			item.setBackgroundResource(R.drawable.itembg1);
			break;
		case 2:
			item.setBackgroundResource(R.drawable.itembg2);
			break;
		case 3:
			item.setBackgroundResource(R.drawable.itembg3);
			break;

		case 4:
			item.setBackgroundResource(R.drawable.itembg4);
			break;
		case 5:
			item.setBackgroundResource(R.drawable.itembg6);
			break;

		case 6:
			item.setBackgroundResource(R.drawable.itembg7);
			break;
		case 7:
			item.setBackgroundResource(R.drawable.itembg8);
			break;

		case 8:
			item.setBackgroundResource(R.drawable.itembg10);
			break;

		default:
			item.setBackgroundResource(R.drawable.itembg9);
			break;
		}
		return item;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		TypeWidget widget = (TypeWidget) view;
		Intent intent = new Intent(context, AndroidBigImage.class);
		intent.putExtra("id", widget.getType());
		context.startActivity(intent);
	}
}
