/*
 * Shows a grid for one category, whose int "id" is read from the launching intent's extras.
 * TypeBaseAdapter both supplies the grid cells and handles item clicks.
 */
package com.fenroRio;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.aldaza.adapter.TypeBaseAdapter;

public class TypeUI extends Activity{
	private GridView gridView;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(this));
		setContentView(R.layout.ui_type);
		
		// Requires the launching intent to carry extras; getInt gives 0 when "id" is absent.
		Bundle bundle = this.getIntent().getExtras();
		int id = bundle.getInt("id");
		
		gridView = (GridView)findViewById(R.id.gridView);
		TypeBaseAdapter adapter = new TypeBaseAdapter(this, id);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(adapter);
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
