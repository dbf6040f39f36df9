/*
 * Acts as the splash screen: it installs a default uncaught-exception handler and stores the
 * display metrics in a static field. It then preloads seven categories through
 * CategoryService.find on a background task. When the task finishes, start() opens MainUI and
 * closes this screen, whatever loadState ended as.
 */
package com.fenroRio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.aldaza.service.CategoryService;

/**
 * 加载资源类 启动界面
 */
public class LoginUI extends Activity {
	private Handler handler = new Handler();
	/**
	 * Filled in onCreate, so it is only valid after this activity has been created.
	 */
	public static DisplayMetrics displayMetrics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_login);
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(
				this));
		this.getWindowManager().getDefaultDisplay();
		displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// 预加载各分类数据
		new LoadingTask(this).execute(56, 57, 61, 62,
				63, 64, 65);
	}

	public class LoadingTask extends AsyncTask<Integer, String, Void> {
		Context curcontext;
		private int loadState;

		public LoadingTask(Context context) {
			this.curcontext = context;
		}

		/**
		 * Runs on a worker thread, and the codes are fetched in order. The first exception skips
		 * the remaining codes and sets loadState to -100; otherwise it ends at 100.
		 */
		public Void doInBackground(Integer... code) {
			try {
				for (int i = 0; i < code.length; i++) {
					CategoryService.find(code[i]);
				}

				loadState = 100;
			} catch (Exception e) {
				loadState = -100;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		public void onPostExecute(Void notuse) {
			super.onPostExecute(notuse);
			
			start();
		}

		@Override
		protected void onProgressUpdate(String... values) {

		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
	}

	private void start() {
		try {
			// Blocks the UI thread for 200 ms before switching screens.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Intent it = new Intent(LoginUI.this, MainUI.class);
		startActivity(it);
		overridePendingTransition(R.anim.fade, R.anim.hold);
		// Finishing removes the splash screen from the back stack, so Back from MainUI does not
		// return here.
		finish();
	}

}
