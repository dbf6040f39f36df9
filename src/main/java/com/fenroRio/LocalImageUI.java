/*
 * Shows the images from content.FAVDIR in a Gallery through a FileImagesAdapter and lets the user
 * set the selected one as the wallpaper. The selection listener keeps selectIndex current, and the
 * previous/next buttons and the "set wallpaper" menu item all read it. Touching the gallery shows
 * the buttons and, unless one is already pending, starts a once-per-second timer chain. Touch and
 * selection both reset the shared times counter, so the buttons hide only after the gallery has
 * sat idle for six ticks.
 */
package com.fenroRio;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.Toast;

import com.aldaza.adapter.FileImagesAdapter;
import com.aldaza.content.content;

/**
 * @description 本地壁纸预览主界面
 */
public class LocalImageUI extends Activity{
	protected Gallery gallery;
	protected ImageButton next;
	protected ImageButton previous;
	/**
	 * Written only by onItemSelected and starts at 0; the buttons and the wallpaper menu item read
	 * it.
	 */
	protected int selectIndex;
	/**
	 * Ticks since the last touch or selection; watchWork hides the buttons once it passes 5.
	 */
	protected int times = 0; //执行定时器的次数
	/**
	 * Stays true while a timer chain is pending, so showImgbutton never starts a second chain.
	 */
	protected boolean isrun = false; //判断是否启动了定时器
	FileImagesAdapter adapter ;
	
	 @Override 
	 public boolean onCreateOptionsMenu(Menu menu) { 
			 super.onCreateOptionsMenu(menu); 
	            // Item ids 1 and 2 are the values onOptionsItemSelected compares against.
	            menu.add(Menu.NONE, 1, 0, "设置壁纸"); 
	            menu.add(Menu.NONE, 2, 0, "返回"); 
	            return true;		 
	 } 

	 @Override 
	 public boolean onOptionsItemSelected(MenuItem item) { 
		  if(item.getItemId() == 1 ){
			  try{
				  // The cast assumes the adapter hands back a Bitmap; any exception from here on,
				  // including a failed cast, ends in the failure toast.
				  Bitmap bmp = (Bitmap) adapter.getItem(selectIndex);
				  WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
				  // The suggested wallpaper size is set to the bitmap's own size before the bitmap
				  // is applied.
				  wallpaperManager.suggestDesiredDimensions(bmp.getWidth(), bmp.getHeight());
				  wallpaperManager.setBitmap(bmp );
				  Toast.makeText(this, "设置壁纸成功！", Toast.LENGTH_SHORT).show();
			  }catch(Exception e){
				  Toast.makeText(this, "设置壁纸失败！"+e.getMessage(), Toast.LENGTH_SHORT).show();
				  e.printStackTrace();
			  }
		  }
		  if(item.getItemId() == 2){
			  // Hands the launching intent back with RESULT_OK, then closes.
			  setResult(Activity.RESULT_OK, getIntent());  
			  this.finish();
		  }
	    // Both handled items still fall through to the superclass, and its result is returned.
	    return super.onOptionsItemSelected(item); 
	 } 


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_location_images);
		
		gallery = (Gallery) findViewById(R.id.gallery); 
	    next =(ImageButton)findViewById(R.id.imageviewpre);
	    previous = (ImageButton)findViewById(R.id.imageviewup);
	    adapter = new FileImagesAdapter(content.FAVDIR,this);
		gallery.setAdapter(adapter);
		//-------- 界面按钮图层事件定义 -------------------
		previous.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				// The previous button steps back one image and does nothing at index 0.
				int pre = selectIndex-1;
				if(pre >= 0){
					gallery.setSelection(pre);
				}
			}
	    });
		
	    next.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				int selectID = selectIndex+1;
				// The next button steps forward and stops at the last index, getCount() - 1.
				if(selectID<adapter.getCount()){
					gallery.setSelection(selectID);
				}
			}
	    });
	    gallery.setOnItemSelectedListener( 
                new AdapterView.OnItemSelectedListener(){ 
                     public void onItemSelected( 
                    		 AdapterView<?> parent, View v, 
                                   int position, long id) { 
                    	 Log.d(AldazaApplication.TAG,"记录被选中的图片索引");
                    	 selectIndex = position;
                    	 // Example: with 10 images, selecting position 9 shows the last-image
                    	 // toast.
                    	 if(selectIndex==adapter.getCount()-1){
                    		 Toast.makeText(LocalImageUI.this, "已到最后一张图片", Toast.LENGTH_SHORT).show();
                    	 }
                    	 // Resetting here restarts the idle countdown, so the buttons stay up
                    	 // while the user browses.
                    	 times = 0 ; //重置定时器的运行次数
                    }

					public void onNothingSelected(AdapterView<?> parent) {
						
					}
                }); 
	    
	    gallery.setOnTouchListener(new View.OnTouchListener(){
	    	public boolean onTouch(View view, MotionEvent event) {
	    		showImgbutton();
	    		times = 0 ; //重置定时器的运行次数
	    		// Returning false leaves the event unconsumed, so the Gallery still scrolls and
	    		// flings.
	    		return false;
	    	}
	    });
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void showImgbutton(){
		if(!isrun){
			watchWork();
		}
		next.setVisibility(View.VISIBLE);
		previous.setVisibility(View.VISIBLE);
	}
	
	/**
	 * @description 执行定时器，超时后隐藏按钮
	 */
	public void watchWork(){
		isrun = true ;
		// The Handler binds to the calling thread's looper; here that is the UI thread, so the
		// runnable may change view visibility.
		final Handler handler = new Handler();
		final Runnable runnable = new Runnable(){
			public void run() {
				times++;
		    	// Traced without any reset: ticks at 1 s to 5 s repost, and the sixth tick (times
		    	// = 6) hides the buttons about six seconds after the touch.
		    	if(times>5){
		    		hiddenImgbutton();
		    		times = 0 ; //重置定时器的运行次数
		    		isrun = false;
		    		LocalImageUI.this.closeOptionsMenu();
		    	}else{
		    		// Each tick reposts the same runnable, so a chain has only one pending
		    		// callback at a time.
		    		handler.postDelayed(this, 1000);
		    	}
				Log.d(AldazaApplication.TAG,"执行定时器");
			}
		};
		handler.postDelayed(runnable, 1000);
	}
	
	/**
	 * @description 隐藏图层按钮
	 */
	private void hiddenImgbutton(){
		next.setVisibility(View.GONE);
		previous.setVisibility(View.GONE);
		Log.d(AldazaApplication.TAG,"影藏按钮");
	}
}
