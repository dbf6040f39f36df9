/*
 * Compound view that inflates the widget_type layout into itself and exposes its text, its
 * background resource and a stored integer type.
 */
package com.aldaza.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenroRio.R;

public class TypeWidget extends LinearLayout {
	
	private TextView text;
	private int type;
	Context curactivity;
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setText(String text) {
		this.text.setText(text);
	}

	
	public void setBGImageResource(int id){
		this.setBackgroundResource(id);
	}
	
	public TypeWidget(Context context) {
		super(context);
		curactivity=context;
		LayoutInflater.from(getContext()).inflate(R.layout.widget_type, this);
		// The setText method writes through this field, so it must be looked up here before any
		// setText call.
		text = (TextView) findViewById(R.id.textView1);
		
	}
}
