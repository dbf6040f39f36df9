/*
 * Activity that shows one image from ImageService and lets the user page to the previous or next
 * image, set it as wallpaper, copy it to favorites, or download it again. On create,
 * DownloadIndexTask loads the starting item into imageitem. Each paging task then replaces
 * imageitem in the background, and its onPostExecute calls getImageData on the UI thread.
 * getImageData shows the disk-cached bitmap, or starts DownloadTask to save the file and then show
 * it. The inner tasks share imageitem with the activity, and every cache key and file name is
 * built from the same picserver-plus-trimmed-URL string. checktime refuses paging clicks that come
 * within 800 ms of the previous click.
 */
package com.fenroRio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.aldaza.content.content;
import com.aldaza.doamin.Image;
import com.aldaza.service.ImageService;
import com.aldaza.utils.ImageUtil;
import com.aldaza.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ImageUI extends Activity{

	Button setwallpaper;
	ImageView imageView;
	/**
	 * Taken from the launching intent's "id" extra. DownloadIndexTask reads it only to choose the
	 * starting image.
	 */
	int imageid;
	Button pre_button,next_button;
	/**
	 * Set only by getImageData on a cache hit, and recycled in onDestroy. DownloadTask and
	 * SetWallPaperTask use their own local bitmaps and leave this field alone.
	 */
	private Bitmap bitmap;
	
	/**
	 * clicktime is the time in milliseconds of the last paging click. It starts at 0, so the first
	 * click always passes checktime.
	 */
	private long clicktime,downTime;
	
	private	 void setNewDrawable(Bitmap bitmap) {
		
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * The current image. It is null until DownloadIndexTask sets it, is written by the tasks on
	 * background threads, and is read on the UI thread.
	 */
	private Image imageitem;
	
	 /**
	  * Copies in 1024-byte chunks. Any exception is printed and rethrown, so callers can tell a
	  * failed copy from a successful one.
	  */
	 private void copyFile(String oldPath, String newPath) throws IOException { 
	        try { 
	        	File fromFile = new File(oldPath);
	    		File toFile = new File(newPath);
	            int byteread = 0; 
	            // Both streams are closed when the block ends, including after a failed read or
	            // write.
	            try (InputStream inStream = new FileInputStream(fromFile); //读入原文件 
	                    FileOutputStream fs = new FileOutputStream(toFile)) { 
	                byte[] buffer = new byte[1024]; 
	                while ( (byteread = inStream.read(buffer)) != -1) { 
	                    fs.write(buffer, 0, byteread); 
	                } 
	            } 
	        }  catch (Exception e) { 
	            e.printStackTrace(); 
	            throw e; 

	        } 

	    } 
	/**
	 * Needs a non-null imageitem. It either shows the cached picture at once or downloads it first
	 * and shows it afterwards.
	 */
	private void getImageData(){
		
		// The first two characters of the item URL are dropped before picserver is prefixed.
		// clearCurImage, the favorite action and SetWallPaperTask build the same key, so all four
		// must stay in step.
		String picUrl=content.picserver + imageitem.getUrl().substring(2);
		 bitmap=AldazaApplication
				.getInstance().getDiskImageCache().get(picUrl);
		
		if(bitmap!=null)
		{
			setNewDrawable(bitmap);
		}else{
			
		// DownloadTask is given only the trimmed path and prepends picserver itself. Its cache key
		// therefore equals picUrl here.
		new DownloadTask(this).execute(imageitem.getUrl().substring(2));
		}
		
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_image);
		setwallpaper=(Button)findViewById(R.id.setwallpaper);
		pre_button=(Button)findViewById(R.id.pre_button);
		next_button=(Button)findViewById(R.id.next_button);
		imageView = (ImageView) findViewById(R.id.imageView1);
		
		 Intent intent = this.getIntent();
		// The intent must carry extras. A missing "id" reads as 0, which DownloadIndexTask treats
		// like any id below 20.
		imageid=intent.getExtras().getInt("id");
		// The first image loads asynchronously. Until it arrives imageitem is null, and the paging
		// tasks show toasts instead of paging.
		new DownloadIndexTask(this).execute();
		next_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 // A click that comes too soon after the previous one is dropped, and no task
				 // starts.
				 if(!checktime())
					 new DownloadNextTask(ImageUI.this).execute();
				
			}
		});
		pre_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!checktime())
				new DownloadPreTask(ImageUI.this).execute();
			}
		});
		setwallpaper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Wallpaper clicks are not checked by checktime.
				new SetWallPaperTask(ImageUI.this).execute();
			}
		});
	}
	
	 /**
	  * Returns true, and shows a toast, when less than 800 ms has passed since the previous call.
	  * clicktime is updated on every call, even a refused one. For example, clicks at t, t+500 and
	  * t+1000 are the second and third refused, because each gap is 500 ms.
	  */
	 private boolean checktime(){
		 boolean bret=false;
		 	long useinterval=System.currentTimeMillis()-clicktime;
			clicktime=System.currentTimeMillis();
			if(useinterval<800){
				Toast toast=Toast.makeText(this, "不好意思，你点击速度太nb，服务鸭梨太多，稍稍休息一下，合作愉快", Toast.LENGTH_SHORT);
				toast.show(); 
				bret=true;
			}
			return bret;
	}
	 
	 @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// onOptionsItemSelected dispatches on these item ids, not on the titles: 2 saves a
		// favorite, 1 opens LocalImageUI and 3 downloads again.
		menu.add(Menu.NONE, 2, 0, "收藏一下");
		menu.add(Menu.NONE, 1, 0, "我的收藏");
		menu.add(Menu.NONE, 3, 0, "重新下载壁纸");
		return true;
	} 
	 
	
	 public void onDestroy() {
			try{
					// The recycled check keeps a bitmap from being recycled twice. The catch keeps
					// a failure here from skipping super.onDestroy.
					if(bitmap!=null&&!bitmap.isRecycled())bitmap.recycle();
				}
				catch(Exception e){}
			super.onDestroy();
		}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Copies the file DownloadTask wrote under SAVEDIR, named by the MD5 of picUrl, into
		// FAVDIR under the same name. A null imageitem or a missing file ends in the catch, which
		// shows the not-found toast.
		if(item.getItemId()==2){
			try {
				String picUrl=content.picserver + imageitem.getUrl().substring(2);
				String filename=Utils.getMD5Str(picUrl);
				String src=content.SAVEDIR+filename+".jpg";
				String dsc=content.FAVDIR+filename+".jpg";
				copyFile(src, dsc);
				Toast toast=Toast.makeText(this, "收藏成功 \t", Toast.LENGTH_SHORT);
				toast.show(); 
			} catch (Exception e) {
				
				Toast toast=Toast.makeText(this, "图片不存在 \t", Toast.LENGTH_SHORT);
				toast.show(); 
			}
			
		}
		if(item.getItemId()==1){
			 Intent intent = new Intent(this, LocalImageUI.class);
				startActivity(intent);
		}
		// Removing the cache entry first makes getImageData miss, so DownloadTask fetches the file
		// again.
		if(item.getItemId()==3&&imageitem!=null){
			 clearCurImage();
			 getImageData();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Needs a non-null imageitem. It removes the entry under the same key that getImageData looks
	 * up.
	 */
	public void clearCurImage(){
		
		String picUrl=content.picserver + imageitem.getUrl().substring(2);
		AldazaApplication
				.getInstance().getDiskImageCache().remove(picUrl);
	}
	
	
/**
 * Moves imageitem to the previous image. If the service returns nothing usable, the current item
 * is kept. downloadState is 200 only when there was no current item to page from.
 */
public class DownloadPreTask extends AsyncTask<Integer, Integer, Image> {

	
	private ProgressDialog progressDialog = null;
	Context curcontext;
	 /**
	  * Only the value 200 is checked in onPostExecute. A lookup that runs sets 100, whatever it
	  * found, and an exception sets -100.
	  */
	 private int downloadState;
	public DownloadPreTask(Context context) {
		curcontext = context;

	}

	@Override
	public Image doInBackground(Integer... params) {
		try {
			if (imageitem!=null&&imageitem.getUrl()!=null) {
				// When the result is null or has no URL, imageitem is kept, and onPostExecute
				// shows the current image again.
				Image preimageitem=ImageService.pre(imageitem.getId());
				if(preimageitem!=null&&preimageitem.getUrl()!=null){
					imageitem=preimageitem;
				}
				downloadState=100;
			}else{
				downloadState=200;
			}
		} catch (Exception e) {
			downloadState=-100;
			e.printStackTrace();
		}
		return null;
	}


	public InputStream getInputStreamFromUrl(String urlStr)
			throws IOException {
		URL url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		InputStream inputStream = urlConn.getInputStream();
		return inputStream;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	public void onPostExecute(Image result) {
		super.onPostExecute(result);
		if((imageitem!=null&&imageitem.getUrl()!=null)){
			getImageData();
		}else{
			 Toast toast=Toast.makeText(ImageUI.this, "抱歉，系统中暂时没找到图片", Toast.LENGTH_SHORT);
		        toast.show(); 
		}
		if(downloadState==200){
			Toast.makeText(ImageUI.this, "请检查你的网络连接", Toast.LENGTH_SHORT).show();	
		}
	
		// onPreExecute runs before onPostExecute, so the dialog exists here.
		progressDialog.dismiss();
	}

	@Override
	public void onPreExecute() {
		// The dialog is indeterminate and cancelable. Dismissing it with back does not cancel the
		// task, because no cancel listener is set.
		progressDialog = ProgressDialog.show(curcontext, "下载图片",
				"正在下载图片,请稍候！", true, true);
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

		progressDialog.setTitle("下载图片:" + values[0] + "%");

	}
}


/**
 * Moves imageitem to the next image, keeping the old one when none is returned. downloadState
 * becomes 100 only when a next image was found.
 */
public class DownloadNextTask extends AsyncTask<Integer, Integer, Image> {

	
	private ProgressDialog progressDialog = null;
	Context curcontext;
	 /**
	  * Stays 0 when next returns nothing usable. It is 200 with no current item and -100 on an
	  * exception.
	  */
	 private int downloadState;
	public DownloadNextTask(Context context) {
		curcontext = context;

	}

	@Override
	public Image doInBackground(Integer... params) {
		try {
			if (imageitem!=null&&imageitem.getUrl()!=null) {
				Image old=imageitem;
				Image nextimageitem=ImageService.next(imageitem.getId());
				ImageService.pre(imageitem.getId());
				if(nextimageitem!=null&&nextimageitem.getUrl()!=null){
					imageitem=nextimageitem;
					downloadState=100;
				}else{
					// Puts back the reference saved before the lookup, so imageitem still points
					// at the current image.
					imageitem=old;
				}
				
			}else{
				downloadState=200;
			}
		} catch (Exception e) {
			downloadState=-100;
			e.printStackTrace();
		}
		return null;
	}


	public InputStream getInputStreamFromUrl(String urlStr)
			throws IOException {
		URL url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		InputStream inputStream = urlConn.getInputStream();
		return inputStream;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	public void onPostExecute(Image result) {
		super.onPostExecute(result);
		
        // As in DownloadPreTask, the current image is reloaded when no next one was found.
        if((imageitem!=null&&imageitem.getUrl()!=null)){
        	getImageData();
		}else{
			 Toast toast=Toast.makeText(ImageUI.this, "抱歉，系统中暂时没找到图片", Toast.LENGTH_SHORT);
		        toast.show(); 
		}
		if(downloadState==200){
			Toast.makeText(ImageUI.this, "请检查你的网络连接", Toast.LENGTH_SHORT).show();	
		}
		
		progressDialog.dismiss();
	}

	@Override
	public void onPreExecute() {
		progressDialog = ProgressDialog.show(curcontext, "下载图片",
				"正在下载图片,请稍候！", true, true);
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

		progressDialog.setTitle("下载图片:" + values[0] + "%");

	}
}

/**
 * Sets the cached copy of the current image as wallpaper. If nothing is cached, getHeight throws,
 * the exception is caught, and downloadState becomes -100.
 */
public class SetWallPaperTask extends AsyncTask<Integer, Integer, Image> {

	
	private ProgressDialog progressDialog = null;
	Context curcontext;
	 private int downloadState;
	public SetWallPaperTask(Context context) {
		curcontext = context;

	}

	@Override
	public Image doInBackground(Integer... params) {
		try {
			
			// The wallpaper comes only from the disk cache under the same key as getImageData.
			// Nothing is downloaded here.
			String picUrl=content.picserver + imageitem.getUrl().substring(2);
			Bitmap bitmap=AldazaApplication
					.getInstance().getDiskImageCache().get(picUrl);
			WallpaperManager wallpaperManager = WallpaperManager.getInstance(ImageUI.this); 
			
			// The static MainUI.displayMetrics must already be filled. An image shorter than the
			// screen, such as 600 pixels high on a 1280-pixel screen, goes through
			// ImageUtil.zoomBitmapByH with the screen height. A 1500-pixel-high image takes the
			// else branch unchanged.
			if(MainUI.displayMetrics.heightPixels>bitmap.getHeight()){
				bitmap=ImageUtil.zoomBitmapByH(bitmap, 0, MainUI.displayMetrics.heightPixels);
				// The desired dimensions requested are the bitmap's own width and height.
				wallpaperManager.suggestDesiredDimensions(bitmap.getWidth(), bitmap.getHeight());
				wallpaperManager.setBitmap(bitmap);
            } else{
            	
		  		wallpaperManager.suggestDesiredDimensions(bitmap.getWidth(), bitmap.getHeight());
		  		wallpaperManager.setBitmap(bitmap);
            }
            
			downloadState=100;
		} catch (Exception e) {
			e.printStackTrace();
			downloadState=-100;
		}
		return null;
	}


	public InputStream getInputStreamFromUrl(String urlStr)
			throws IOException {
		URL url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		InputStream inputStream = urlConn.getInputStream();
		return inputStream;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	public void onPostExecute(Image result) {
		super.onPostExecute(result);
		if(downloadState==100){
			Toast.makeText(ImageUI.this, "设置壁纸成功！", Toast.LENGTH_SHORT).show();
		}
		if(downloadState==-100){
			Toast.makeText(ImageUI.this, "设置壁纸不成功！请检查你的网络连接", Toast.LENGTH_SHORT).show();
		}
		
		progressDialog.dismiss();
	}

	@Override
	public void onPreExecute() {
		progressDialog = ProgressDialog.show(curcontext, "设置壁纸",
				"正在为你设置壁纸,请稍候！", true, true);
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

		progressDialog.setTitle("下载图片:" + values[0] + "%");

	}
}

/**
 * Loads the starting image for imageid into imageitem, then hands it to getImageData. It shows a
 * failure toast only when the lookup threw.
 */
public class DownloadIndexTask extends AsyncTask<Integer, Integer, Image> {

	
	private ProgressDialog progressDialog = null;
	Context curcontext;
	 private int downloadState;
	public DownloadIndexTask(Context context) {
		curcontext = context;

	}

	@Override
	public Image doInBackground(Integer... params) {
		try {
			
			// Ids below 20 are replaced by 60 before the lookup. For example, imageid 5 queries 60
			// and imageid 25 queries 25.
			if(imageid<20){
				imageitem=ImageService.findCategoryOne(60);
			}else{
				imageitem=ImageService.findCategoryOne(imageid);
				
			}
			downloadState=100;
		} catch (Exception e) {
			downloadState=-100;
			e.printStackTrace();
		}
		return null;
	}


	public InputStream getInputStreamFromUrl(String urlStr)
			throws IOException {
		URL url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		InputStream inputStream = urlConn.getInputStream();
		return inputStream;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	public void onPostExecute(Image result) {
		super.onPostExecute(result);
		// A lookup that returns null without throwing shows nothing and no toast, because
		// downloadState is still 100.
		if(imageitem!=null){
			getImageData();
		}
		// downloadState is 100 on success and -100 on exception, so only a failure shows the toast.
		if(downloadState>0){
			
		}else{
			Toast.makeText(curcontext, "下载图片失败", Toast.LENGTH_SHORT).show();
		}
		
		progressDialog.dismiss();
	}

	@Override
	public void onPreExecute() {
		progressDialog = ProgressDialog.show(curcontext, "下载图片",
				"正在下载图片,请稍候！", true, true);
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

		progressDialog.setTitle("下载图片:" + values[0] + "%");

	}
}

/**
 * Downloads one picture into SAVEDIR, reporting percent progress in the dialog title, and then
 * displays it by reading it back through the disk cache.
 */
public class DownloadTask extends AsyncTask<String, Integer, Void> {

	/**
	 * The full picture URL. onPostExecute uses it as the cache key when reading the picture back.
	 */
	private String imageurl;
	private ProgressDialog progressDialog = null;
	Context curcontext;
	 private int downloadState;
	public DownloadTask(Context context) {
		curcontext = context;

	}

	@Override
	public Void doInBackground(String... params) {

		try {
			downloadState=-100;
			
			String picUrl=content.picserver + params[0];
			imageurl=picUrl;
			// The file name is the MD5 of the full URL plus ".jpg". The favorite action copies
			// from this same path.
			String path=content.SAVEDIR+Utils.getMD5Str(picUrl)+".jpg";
			URL url = new URL(picUrl);
			URLConnection conn = url.openConnection();
			conn.setDoInput(true);
			// 获得文件长度
			int length = conn.getContentLength();

			// The body is saved with or without a content length; only the percent needs it.
			File fileitem = new File(path);
			try (InputStream is = conn.getInputStream();
					FileOutputStream output = new FileOutputStream(fileitem)) {

				// Reads in 6 KB chunks.
				byte[] buffer = new byte[1024 * 6];

				int count, downsize = 0;

				while ((count = is.read(buffer)) != -1) {
					output.write(buffer, 0, count);
					downsize += count;
					// length is -1 when the server sends no content length. In that case no
					// progress is published and the title keeps its text. The float cast avoids
					// integer division: 30000 of 120000 bytes gives 25.
					if (length != -1)
						publishProgress((int) (((float) downsize / length) * 100));

				}
				output.flush();
			}
			// Reached only after the whole body has been written. Any failure leaves -100, which
			// onPostExecute reports with a toast.
			downloadState=100;
		} catch (Exception e) {
			downloadState=-100;
			e.printStackTrace();
		}
		return null;
	}


	public InputStream getInputStreamFromUrl(String urlStr)
			throws IOException {
		URL url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		InputStream inputStream = urlConn.getInputStream();
		return inputStream;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	public void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		// This local bitmap comes from the cache by imageurl, not from the file path, and is not
		// stored in the activity's bitmap field. If the cache returns null nothing is shown, and
		// the toast depends only on downloadState.
		Bitmap bitmap=AldazaApplication
				.getInstance().getDiskImageCache().get(imageurl);
		if(bitmap!=null){
			setNewDrawable(bitmap);
		}
		if(downloadState>0){
			
		}else{
			Toast.makeText(curcontext, "下载图片失败", Toast.LENGTH_SHORT).show();
		}
		
		progressDialog.dismiss();
	}

	@Override
	public void onPreExecute() {
		progressDialog = ProgressDialog.show(curcontext, "下载图片",
				"正在下载图片,请稍候！", true, true);
		// The negative button cancels the task with interruption. A cancelled AsyncTask gets
		// onCancelled instead of onPostExecute, so the dialog has to be dismissed here.
		progressDialog.setButton2("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				DownloadTask.this.cancel(true);
				progressDialog.dismiss();
			}
		});
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

		progressDialog.setTitle("下载图片:" + values[0] + "%");

	}
}

}
