/*
 * Shows one picture from a server in a pannable, zoomable view, and lets the user step to the next
 * or previous picture, save it to favourites, download it again or set it as wallpaper. onCreate
 * starts DownloadIndexTask, whose result goes to getImageData. That method takes the bitmap from
 * the disk cache or runs DownloadTask, and both paths end in setNewDrawable. The view state is
 * held in current_centerX, current_centerY and current_scale; touch handling, the zoom buttons,
 * the Animation timer callback and the size callback each change it and then call updateDisplay.
 * updateDisplay turns that state into a source rectangle and maps it onto destinationRect, the
 * view's area, through the image matrix.
 */
package com.fenroRio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.aldaza.content.content;
import com.aldaza.doamin.Image;
import com.aldaza.service.ImageService;
import com.aldaza.utils.ImageUtil;
import com.aldaza.utils.Utils;
import com.aldaza.widget.AndroidBigImageView;
import com.aldaza.zoom.Animation;
import com.aldaza.zoom.AnimationCallBack;
import com.aldaza.zoom.SizeCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;

public class AndroidBigImage extends Activity {
	private AndroidBigImageView androidBigImageView;
	private Handler handle = new Handler();
	private Timer timer;
	private Animation animation;
	private RectF sourceRect;
	private RectF destinationRect;
	private Matrix matrix;
	/**
	 * Size of the shown bitmap in pixels. It starts at 2047 until setNewDrawable replaces it with
	 * the scaled bitmap's size, and it survives rotation through the saved state.
	 */
	private int imageSizeX = 2047;
	private int imageSizeY = 2047;
	private float current_scale = INITIAL_SCALE;
	private int current_centerX = imageSizeX / 2;
	private int current_centerY = imageSizeY / 2;
	private int current_drawable = R.drawable.m1;
	/**
	 * Index 0 holds the newest touch X and index 1 the one before, so their difference is the last
	 * move step; the Y array works the same way.
	 */
	private float[] lastTwoXMoves = new float[2];
	private float[] lastTwoYMoves = new float[2];
	/**
	 * Number of samples recorded since ACTION_DOWN; a pan step needs at least two.
	 */
	private int moveHistorySize;
	/**
	 * Event time of ACTION_DOWN, used to turn the last move step into a fling speed.
	 */
	private long downTime;
	private static final float INITIAL_SCALE = 1;
	private static final float MAGNIFY_SCALE = 1.9f;
	private Bitmap bitmap;
	int imageid;
	Button pre_button;
	Button next_button;
	Button setwallpaper;

	private Image imageitem;
	ZoomControls zoomControls;

	/**
	 * Sets sourceRect to the part of the bitmap to show: a rectangle around the center whose
	 * half-sizes shrink as scale grows and whose aspect follows the view, clamped to the bitmap.
	 * For a 2047-square bitmap in a 480x800 view at scale 2, ySubValue is 1023 / 2 = 511 and
	 * xSubValue is 511 * 0.6 = 306, giving a 612 by 1022 rectangle.
	 */
	private void calculateSourceRect(int centerX, int centerY, float scale) {
		int xSubValue = 0;
		int ySubValue = 0;
		// At scale 1 the view's longer side spans the whole bitmap: in a tall or square view the
		// height sets the half-size and the width follows from the view's aspect, otherwise the
		// width does.
		if (destinationRect.bottom >= destinationRect.right) {
			ySubValue = (int) (imageSizeY / 2 / scale);
			xSubValue = (int) (ySubValue * ((float) androidBigImageView
					.getWidth() / (float) androidBigImageView.getHeight()));
		} else {
			xSubValue = (int) (imageSizeX / 2 / scale);
			ySubValue = (int) (xSubValue * ((float) androidBigImageView
					.getHeight() / (float) androidBigImageView.getWidth()));
		}

		// Clamps the center so the source rectangle stays inside the image. Any clamp also stops
		// the running fling, so a fling ends at the edge instead of pushing further; a running
		// zoom goes on.
		if (centerX - xSubValue < 0) {
			animation.stopFling();
			centerX = xSubValue;
		}
		if (centerY - ySubValue < 0) {
			animation.stopFling();
			centerY = ySubValue;
		}
		if (centerX + xSubValue >= imageSizeX) {
			animation.stopFling();
			// With centerX 1900, xSubValue 306 and a width of 2047, 1900 + 306 >= 2047, so centerX
			// becomes 2047 - 306 - 1 = 1740 and the right edge stays one pixel inside.
			centerX = imageSizeX - xSubValue - 1;
		}
		if (centerY + ySubValue >= imageSizeY) {
			animation.stopFling();
			centerY = imageSizeY - ySubValue - 1;
		}
		// The clamped center is stored back, so the next pan or animation tick starts from a
		// position inside the bitmap.
		current_centerX = centerX;
		current_centerY = centerY;
		sourceRect.set(centerX - xSubValue, centerY - ySubValue, centerX
				+ xSubValue, centerY + ySubValue);
	}

	/**
	 * Copies the file in 1 KB blocks. Any error is printed and passed on to the caller.
	 */
	private void copyFile(String srcName, String dstName) throws IOException {
		try {
			File src = new File(srcName);
			File dst = new File(dstName);
			// Try-with-resources closes both streams even when a read or write fails; the
			// destination is created or overwritten.
			try (FileInputStream in = new FileInputStream(src);
					FileOutputStream out = new FileOutputStream(dst)) {
				byte[] iobuffer = new byte[1024];
				int byteread = 0;
				while ((byteread = in.read(iobuffer)) != -1) {
					out.write(iobuffer, 0, byteread);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Time of the last next or previous tap, written by checktime on every call.
	 */
	private long clicktime; 

	/**
	 * Builds the picture URL from the server prefix and the record's URL without its first two
	 * characters. DownloadTask builds the same string from the same substring, so the key looked
	 * up here matches the one it looks up after downloading. imageitem must already be set.
	 */
	private void getImageData() {
		String picUrl = content.picserver + imageitem.getUrl().substring(2);
		bitmap = AldazaApplication.getInstance().getDiskImageCache().get(picUrl);
		if (bitmap != null) {
			setNewDrawable(bitmap);
		} else {
			new DownloadTask(this).execute(imageitem.getUrl().substring(2));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_image_view);
		androidBigImageView = (AndroidBigImageView) findViewById(R.id.imageView1);
		zoomControls = (ZoomControls) findViewById(R.id.zoomControls1);
		sourceRect = new RectF();
		destinationRect = new RectF();
		matrix = new Matrix();
		// Restores the view position and bitmap size after rotation, before the Animation is
		// seeded with them.
		if (savedInstanceState != null) {
			current_centerX = savedInstanceState.getInt("centerX");
			current_centerY = savedInstanceState.getInt("centerY");
			current_scale = savedInstanceState.getFloat("scale");
			current_drawable = savedInstanceState.getInt("drawable");
			imageSizeX = savedInstanceState.getInt("sizeX");
			imageSizeY = savedInstanceState.getInt("sizeY");
		}

		// The Timer runs the Animation 200 ms after start and then every 30 ms; the touch handler
		// scales its fling speed to that 30 ms step.
		timer = new Timer();
		animation = new Animation(handle, current_centerX, current_centerY,
				current_scale);
		androidBigImageView.setHandle(handle);
		androidBigImageView.setCallBack(sizeCallback);
		animation.stopProcess();
		animation.setCallBack(animationCallBack);
		timer.scheduleAtFixedRate(animation, 200, 30);
		androidBigImageView.setOnTouchListener(touchListener);
		zoomControls.setOnZoomInClickListener(zoomInListener);
		zoomControls.setOnZoomOutClickListener(zoomOutListener);

		setwallpaper = (Button) findViewById(R.id.setwallpaper);
		pre_button = (Button) findViewById(R.id.pre_button);
		next_button = (Button) findViewById(R.id.next_button);
		Intent intent = this.getIntent();
		// The id from the launching intent picks which record DownloadIndexTask asks for.
		imageid = intent.getExtras().getInt("id");

		new DownloadIndexTask(this).execute();
		next_button.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Next and previous taps are dropped when checktime finds them too close together;
				// the wallpaper button has no such limit.
				if(!checktime()){
				new DownloadNextTask(AndroidBigImage.this).execute();
				}
			}
		});
		pre_button.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!checktime()){
				new DownloadPreTask(AndroidBigImage.this).execute();
				}
			}
		});
		setwallpaper.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 设置壁纸..
				new SetWallPaperTask(AndroidBigImage.this).execute();
			}
		});

	}

	// Blocks clicks that follow the previous one within 800 ms
	private boolean checktime(){
		// clicktime is overwritten even when the tap is blocked, so fast tapping stays blocked
		// until a full 800 ms pause. Taps at 0, 500 and 1000 ms give intervals of 500 and 500, and
		// both later taps are refused. The first tap compares against 0 and passes.
		boolean bret=false;
		long useinterval=System.currentTimeMillis()-clicktime;
		clicktime=System.currentTimeMillis();
		if(useinterval<800){
			Toast toast = Toast.makeText(this, "不好意思，你点击速度太nb，服务鸭梨太多，稍稍休息一下，合作愉快", Toast.LENGTH_SHORT);
			toast.show();	
			bret=true;
		}
		return bret;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 2, 1 and 3 are the ones onOptionsItemSelected tests for.
		menu.add(Menu.NONE, 2, 0, "收藏一下");
		menu.add(Menu.NONE, 1, 0, "我的收藏");
		menu.add(Menu.NONE, 3, 0, "重新下载壁纸");
		return true;
	}

	@Override
	public void onDestroy() {
		// Cancelling the Timer ends the Animation ticks before the bitmap is recycled. Any
		// exception from recycling is ignored, including one from a bitmap that was never set.
		timer.cancel();
		try {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == 2) {
			// Copies the cached file, named by the MD5 of the full URL, into the favourites
			// folder. A failed copy shows that the picture is not there.
			try {
				String picUrl = content.picserver
						+ imageitem.getUrl().substring(2);
				String filename = Utils.getMD5Str(picUrl);
				String source = content.SAVEDIR + filename + ".jpg";
				String dest = content.FAVDIR + filename + ".jpg";

				// Any failure, including a cache file that was never written, lands in the catch
				// below.
				copyFile(source, dest);
				Toast toast = Toast.makeText(this, "收藏成功 \t",
						Toast.LENGTH_SHORT);
				toast.show();
			} catch (Exception e) {
				Toast toast = Toast.makeText(this, "图片不存在 \t",
						Toast.LENGTH_SHORT);
				toast.show();
			}

		}
		if (item.getItemId() == 1) {
			Intent i = new Intent(this, LocalImageUI.class);
			startActivity(i);
		}
		// Id 3 needs a loaded record. The cached bitmap is removed first; once the entry is gone,
		// getImageData's lookup falls through to DownloadTask and the file is fetched again.
		if (item.getItemId() == 3 && imageitem != null) {
			clearCurImage();
			getImageData();
		}

		return super.onOptionsItemSelected(item);

	}

	public void clearCurImage() {
		String picUrl = content.picserver + imageitem.getUrl().substring(2);
		AldazaApplication.getInstance().getDiskImageCache().remove(picUrl);
	}

	@Override
	public void onRestoreInstanceState(Bundle inState) {
		// Reads the same keys that onSaveInstanceState writes and that onCreate also reads.
		current_centerX = inState.getInt("centerX");
		current_centerY = inState.getInt("centerY");
		current_scale = inState.getFloat("scale");
		current_drawable = inState.getInt("drawable");
		imageSizeX = inState.getInt("sizeX");
		imageSizeY = inState.getInt("sizeY");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("centerX", current_centerX);
		outState.putInt("centerY", current_centerY);
		outState.putFloat("scale", current_scale);
		outState.putInt("drawable", current_drawable);
		outState.putInt("sizeX", imageSizeX);
		outState.putInt("sizeY", imageSizeY);
	}

	/**
	 * Scales the new bitmap with ImageUtil.zoomBitmap to the display height and 40 pixels more
	 * than the display width, and shows it with filtering. It then resets the view to scale 1,
	 * centered on the scaled bitmap.
	 */
	public void setNewDrawable(Bitmap newbitmap) {
		this.bitmap = ImageUtil.zoomBitmap(newbitmap,
				MainUI.displayMetrics.widthPixels + 40,
				MainUI.displayMetrics.heightPixels);
		androidBigImageView.setImageBitmap(bitmap);
		androidBigImageView.getDrawable().setFilterBitmap(true);
		current_scale = INITIAL_SCALE;
		// The sizes come from the scaled bitmap, so every later source rectangle is in its pixels,
		// not in those of the downloaded file.
		imageSizeX = bitmap.getWidth();
		imageSizeY = bitmap.getHeight();
		current_centerX = imageSizeX / 2;
		current_centerY = imageSizeY / 2;
		// Zero speeds and equal start and end scales put the Animation at the new center with
		// nothing to play, so an earlier fling or zoom does not carry over to this picture.
		animation.setInfo(0, 0, current_centerX, current_centerY);
		animation.setScaleInfo(current_scale, current_scale);
		updateDisplay();
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A move converts the finger's last step from view pixels to bitmap pixels; the
			// visible span is imageSizeX / current_scale across the view width. With a 1024-wide
			// bitmap at scale 2 in a 512-wide view, a 10 px drag to the right gives (-10) * 512 /
			// 512 = -10. The center moves 10 bitmap pixels left, so the picture follows the
			// finger.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				moveHistorySize++;
				lastTwoXMoves[1] = lastTwoXMoves[0];
				lastTwoXMoves[0] = event.getX();
				lastTwoYMoves[1] = lastTwoYMoves[0];
				lastTwoYMoves[0] = event.getY();
				if (moveHistorySize >= 2) {
					current_centerX += (int) ((lastTwoXMoves[1] - lastTwoXMoves[0])
							* (imageSizeX / current_scale)
							/ androidBigImageView.getWidth());
					current_centerY += (int) ((lastTwoYMoves[1] - lastTwoYMoves[0])
							* (imageSizeY / current_scale)
							/ androidBigImageView.getHeight());
					// updateDisplay clamps the new center to the bitmap, so dragging past an edge
					// stops there.
					updateDisplay();
				}
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A touch stops any running fling or zoom and starts a fresh history with one
				// sample.
				animation.stopProcess();
				lastTwoXMoves[0] = event.getX();
				lastTwoYMoves[0] = event.getY();
				downTime = event.getEventTime();
				moveHistorySize = 1;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Skips the fling when no move was recorded (down alone leaves one sample), or
				// when up comes at the same time as down, which would divide by zero below.
				if (moveHistorySize < 2 || event.getEventTime() == downTime) {
					return true;
				}
				// The fling speed is the last move step in bitmap pixels, divided by the whole
				// gesture time and multiplied by 30 to give pixels per 30 ms timer tick. A last
				// step of -10 over a 200 ms gesture gives -10 / 200 * 30 = -1.5.
				float speedX = (lastTwoXMoves[1] - lastTwoXMoves[0])
						* (imageSizeX / current_scale) / androidBigImageView
						.getWidth();
				float speedY = (lastTwoYMoves[1] - lastTwoYMoves[0])
						* (imageSizeY / current_scale) / androidBigImageView
						.getHeight();
				speedX /= (float) (event.getEventTime() - downTime);
				speedY /= (float) (event.getEventTime() - downTime);
				speedX *= 30.0f;
				speedY *= 30.0f;
				animation.setInfo(speedX, speedY, current_centerX,
						current_centerY);
			}
			return true;
		}
	};

	private View.OnClickListener zoomInListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			animation.stopProcess();
			// Zoom in multiplies the scale by 1.9 only while it is 5 or below, so the largest
			// reachable scale is under 9.5 (5 * 1.9).
			if (current_scale <= 5)
				animation.setScaleInfo(current_scale, current_scale
						* MAGNIFY_SCALE);
		}
	};

	private View.OnClickListener zoomOutListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			animation.stopProcess();
			// Zoom out divides by 1.9 but never goes below 1: from 1.5 it jumps straight to 1, and
			// at 1 it does nothing.
			if (current_scale >= MAGNIFY_SCALE)
				animation.setScaleInfo(current_scale,
						current_scale / MAGNIFY_SCALE);
			else if (current_scale > INITIAL_SCALE)
				animation.setScaleInfo(current_scale, INITIAL_SCALE);
		}
	};

	/**
	 * Up to rounding, the source rectangle already has the view's aspect, so FILL maps it onto the
	 * view without visible stretching.
	 */
	private void updateDisplay() {
		calculateSourceRect(current_centerX, current_centerY, current_scale);
		matrix.setRectToRect(sourceRect, destinationRect, Matrix.ScaleToFit.FILL);
		androidBigImageView.setImageMatrix(matrix);
	}

	private AnimationCallBack animationCallBack = new AnimationCallBack() {
		@Override
		public void onTimer(int newCenterX, int newCenterY, float newScale) {
			current_centerX = newCenterX;
			current_centerY = newCenterY;
			current_scale = newScale;
			updateDisplay();
		}
	};

	private SizeCallBack sizeCallback = new SizeCallBack() {
		@Override
		public void onSizeChanged(int w, int h) {
			destinationRect.set(0, 0, w, h);
			updateDisplay();
		}
	};

	/**
	 * Fetches the record for imageid on the worker thread and stores it in imageitem;
	 * onPostExecute then loads its picture. Ids below 20 are replaced by 60 before the lookup. The
	 * result is always null, so data passes only through the fields.
	 */
	public class DownloadIndexTask extends
			AsyncTask<Integer, Integer, Image> {
		Context curcontext;

		public DownloadIndexTask(Context context) {
			this.curcontext = context;
		}

		private int downloadState;
		private ProgressDialog progressDialog = null;

		@Override
		public Image doInBackground(
				Integer... params) {
			try {
				if (imageid<20){					
					imageitem=  ImageService.findCategoryOne(60);
					
				}
				else{
					imageitem=  ImageService.findCategoryOne(imageid);
				}
				// downloadState is 100 on success and -100 after any exception; onPostExecute
				// shows a failure toast for values of 0 or less.
				downloadState = 100;
			} catch (Exception e) {
				downloadState = -100;
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Opens an HTTP connection and returns its response stream, which the caller must close.
		 */
		public InputStream getInputStreamFromUrl(String urlStr)
				throws IOException {

			URL url = new URL(urlStr);

			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();

			InputStream inputStream = urlConn
					.getInputStream();

			return inputStream;

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		public void onPostExecute(Image result) {
			super.onPostExecute(result);
			if(imageitem!=null){
			getImageData();
			}

			if (downloadState <= 0)
				Toast.makeText(curcontext, "下载图片失败", Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		}

		@Override
		public void onPreExecute() {
			// Shows an indeterminate, cancelable dialog that onPostExecute dismisses.
			progressDialog = ProgressDialog
					.show(curcontext, "下载图片", "正在下载图片,请稍候！", true, true);
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
 
			progressDialog.setTitle("下载图片:" + values[0] + "%");

		}

	}

	/**
	 * Replaces imageitem with the record after the current one. It keeps the current record when
	 * the next one is null or has no URL, and in that case onPostExecute loads the current picture
	 * again. With no current record it sets downloadState to 200, which onPostExecute reports as a
	 * connection problem.
	 */
	public class DownloadNextTask extends
	AsyncTask<Integer, Integer, Image> {
Context curcontext;

public DownloadNextTask(Context context) {
	this.curcontext = context;
}

private int downloadState;
private ProgressDialog progressDialog = null;

@Override
public Image doInBackground(
		Integer... params) {
	try {
		if (imageitem!=null&&imageitem.getUrl()!=null){
			Image old = imageitem;
		    Image nextimageitem=ImageService.next(imageitem.getId());
			ImageService.pre(imageitem.getId());

				if ((nextimageitem!=null )&&(nextimageitem.getUrl()!=null)){
					imageitem=nextimageitem;
					downloadState = 100;
				}
				else{
		           imageitem=old;
		           }
		}
		else{
			downloadState = 200;
		}
	} catch (Exception e) {
		
		downloadState = -100;
		e.printStackTrace();
	}

	return null;
}

public InputStream getInputStreamFromUrl(String urlStr)
		throws IOException {

	URL url = new URL(urlStr);

	HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();

	InputStream inputStream = urlConn
			.getInputStream();

	return inputStream;

}

@Override
protected void onCancelled() {
	super.onCancelled();
}

@Override
public void onPostExecute(Image result) {
	super.onPostExecute(result);
	// getImageData runs whenever imageitem has a URL, whether or not the record changed; otherwise
	// a not-found toast is shown.
	if(imageitem!=null&&imageitem.getUrl()!=null){
	    getImageData();
	}
	else {
		Toast toast = Toast.makeText(AndroidBigImage.this, "抱歉，系统中暂时没找到图片", Toast.LENGTH_SHORT);
		toast.show();			
		
	}

	if (downloadState == 200)
		Toast.makeText(AndroidBigImage.this, "请检查你的网络连接", Toast.LENGTH_SHORT).show();
	progressDialog.dismiss();
}

@Override
public void onPreExecute() {
	progressDialog = ProgressDialog
			.show(curcontext, "下载图片", "正在下载图片,请稍候！", true, true);
	super.onPreExecute();
}

@Override
protected void onProgressUpdate(Integer... values) {

	progressDialog.setTitle("下载图片:" + values[0] + "%");

}

}
/**
 * Works like DownloadNextTask but for the previous record. The difference is that downloadState is
 * 100 even when no previous record exists and imageitem stays unchanged.
 */
public class DownloadPreTask extends
AsyncTask<Integer, Integer, Image> {
Context curcontext;

public DownloadPreTask(Context context) {
	this.curcontext = context;
}

private int downloadState;
private ProgressDialog progressDialog = null;

@Override
public Image doInBackground(
		Integer... params) {
	try {
		if (imageitem!=null&&imageitem.getUrl()!=null){
				Image preimageitem=ImageService.pre(imageitem.getId());
			if((preimageitem!=null)&&(preimageitem.getUrl()!=null)){
				imageitem=preimageitem;
			}
			downloadState = 100;
		}
		else{
			downloadState = 200;
		}
	} catch (Exception e) {
		downloadState = -100;
		e.printStackTrace();
	}

	return null;
}

public InputStream getInputStreamFromUrl(String urlStr)
		throws IOException {

	URL url = new URL(urlStr);

	HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();

	InputStream inputStream = urlConn
			.getInputStream();

	return inputStream;

}

@Override
protected void onCancelled() {
	super.onCancelled();
}

@Override
public void onPostExecute(Image result) {
	super.onPostExecute(result);
	if(imageitem!=null&&imageitem.getUrl()!=null){
	    getImageData();
	}
	else {
		Toast toast = Toast.makeText(AndroidBigImage.this, "抱歉，系统中暂时没找到图片", Toast.LENGTH_SHORT);
		toast.show();			
		
	}
	if (downloadState == 200)
		Toast.makeText(AndroidBigImage.this, "请检查你的网络连接", Toast.LENGTH_SHORT).show();
	progressDialog.dismiss();
}

@Override
public void onPreExecute() {
	progressDialog = ProgressDialog
			.show(curcontext, "下载图片", "正在下载图片,请稍候！", true, true);
	super.onPreExecute();
}

@Override
protected void onProgressUpdate(Integer... values) {

	progressDialog.setTitle("下载图片:" + values[0] + "%");

}

}
	/**
	 * Downloads the picture for a URL path into SAVEDIR, under the MD5 of the full URL;
	 * getImageData passes the path without its first two characters. It then reads the bitmap back
	 * from the disk cache by that URL and shows it, publishing progress as a percent of the
	 * content length.
	 */
	public class DownloadTask extends AsyncTask<String, Integer, Void> {
		Context curcontext;
		private String imageurl;

		public DownloadTask(Context context) {
			this.curcontext = context;
		}

		private int downloadState;

		private ProgressDialog progressDialog = null;

		@Override
		public Void doInBackground(String... params) {
			try {
				// Set to failure before any other step, so an exception at any step leaves -100
				// for onPostExecute.
				downloadState = -100;
				String picUrl = content.picserver + params[0];
				// Kept for onPostExecute, which runs on the UI thread and looks the bitmap up
				// under this same key.
				imageurl = picUrl;
				String filename = Utils.getMD5Str(picUrl);
				String fn = content.SAVEDIR + filename + ".jpg";
				URL url = new URL(picUrl);
				URLConnection conn = url.openConnection();
				conn.setDoInput(true);
				int length = conn.getContentLength();
				// Saves the file whether or not the server gives a content length; the percent
				// progress needs the length, so it is shown only when there is one.
				File file = new File(fn);
				try (InputStream input = conn.getInputStream();
						FileOutputStream output = new FileOutputStream(file)) {
					int count;
					int downloadsize = 0;
					int bufferSize = 6 * 1024;
					byte data[] = new byte[bufferSize];
					while ((count = input.read(data)) != -1) {
						output.write(data, 0, count);
						// downloadsize counts the bytes written so far; 3072 of 12288 gives a
						// progress of 25.
						downloadsize += count;
						if (length != -1)
							publishProgress((int) (((float) downloadsize / (float) length) * 100));
					}
					output.flush();
				}
				downloadState = 100;

			} catch (Exception e) {
				
				downloadState = -100;
				e.printStackTrace();
			}

			return null;
		}

		public InputStream getInputStreamFromUrl(String urlStr)
				throws IOException {

			URL url = new URL(urlStr);

			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();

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
			Bitmap newbitmap = AldazaApplication.getInstance().getDiskImageCache()
					.get(imageurl);
			
			// A cache miss leaves the current picture shown; the failure toast depends only on
			// downloadState.
			if (newbitmap != null) {
				setNewDrawable(newbitmap);
			}
			if (downloadState <= 0)
				Toast.makeText(curcontext, "下载图片失败", Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		}

		@Override
		public void onPreExecute() {
			progressDialog = ProgressDialog
					.show(curcontext, "下载图片", "正在下载图片,请稍候！", true, true);

			// The cancel button cancels the task with interruption and closes the dialog itself,
			// because onPostExecute is not called for a cancelled AsyncTask.
			progressDialog.setButton2("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancel(true);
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

	/**
	 * Sets the current record's cached bitmap as the system wallpaper on the worker thread. If the
	 * bitmap is shorter than the screen, ImageUtil first scales it to the screen height, and the
	 * wallpaper manager gets the final size before setBitmap. Any exception, such as one from a
	 * missing cached bitmap, gives downloadState -100 and the failure toast.
	 */
	public class SetWallPaperTask extends AsyncTask<Integer, Integer, Image> {
		Context curcontext;

		public SetWallPaperTask(Context context) {
			this.curcontext = context;
		}

		private int downloadState;

		private ProgressDialog progressDialog = null;

		@Override
		public Image doInBackground(
				Integer... params) {
			try {
				String picUrl = content.picserver
						+ imageitem.getUrl().substring(2);
				Bitmap mbitmap = AldazaApplication.getInstance()
						.getDiskImageCache().get(picUrl);
				WallpaperManager wallpaperManager = WallpaperManager
						.getInstance(AndroidBigImage.this);
				if ((MainUI.displayMetrics.heightPixels) > mbitmap.getHeight()) {
					Bitmap scaled = ImageUtil.zoomBitmapByH(mbitmap, 0,
							MainUI.displayMetrics.heightPixels);
					wallpaperManager.suggestDesiredDimensions(
							scaled.getWidth(), scaled.getHeight());
					wallpaperManager.setBitmap(scaled);
				} else {
					wallpaperManager.suggestDesiredDimensions(
							mbitmap.getWidth(), mbitmap.getHeight());
					wallpaperManager.setBitmap(mbitmap);
				}
				downloadState = 100;
			} catch (Exception e) {
				e.printStackTrace();
				downloadState = -100;
			}

			return null;
		}

		public InputStream getInputStreamFromUrl(String urlStr)
				throws IOException {

			URL url = new URL(urlStr);

			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();

			InputStream inputStream = urlConn
					.getInputStream();

			return inputStream;

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		public void onPostExecute(Image result) {
			super.onPostExecute(result);
			if (downloadState == 100)
				Toast.makeText(AndroidBigImage.this, "设置壁纸成功！",
						Toast.LENGTH_SHORT).show();
			if (downloadState == -100)
				Toast.makeText(AndroidBigImage.this, "设置壁纸不成功！请检查你的网络连接",
						Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		}

		@Override
		public void onPreExecute() {
			progressDialog = ProgressDialog
					.show(curcontext, "设置壁纸", "正在为你设置壁纸,请稍候！", true, true);
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			progressDialog.setTitle("下载图片:" + values[0] + "%");

		}

	}
}
