/*
 * Home screen with a single grid whose adapter is swapped between the category tiles and the topic
 * tiles when either button is pressed. Each adapter also takes the grid's item clicks. The
 * screen's display metrics are kept in a static field that other code can read.
 */
package com.fenroRio;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.aldaza.adapter.MainAdapter;
import com.aldaza.adapter.TopicsBaseAdapter;

/**
 * Home screen: the category tiles, or the topic tiles, in one grid.
 */
public class MainUI extends Activity {
	public static DisplayMetrics displayMetrics;
	private GridView gridView;
	private MainAdapter mainAdapter;
	private TopicsBaseAdapter topicsAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The static field is filled from the default display before either adapter is built.
		displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		gridView = (GridView) findViewById(R.id.gridView1);
		mainAdapter = new MainAdapter(this);
		topicsAdapter = new TopicsBaseAdapter(this);
		show(mainAdapter);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(mainAdapter);
			}
		});
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(topicsAdapter);
			}
		});
	}

	// The adapter handles both the cells and the item clicks, as in TypeUI.
	private <T extends BaseAdapter & AdapterView.OnItemClickListener> void show(T adapter) {
		gridView.setAdapter(adapter);
		// The listener is set together with the adapter, so clicks always go to whichever adapter
		// is shown. Switching back reuses the same adapter instance.
		gridView.setOnItemClickListener(adapter);
	}
}
