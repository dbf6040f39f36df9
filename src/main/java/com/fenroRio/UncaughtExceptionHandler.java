package com.fenroRio;

import android.content.Context;
import android.util.Log;

/**
 * Logs a crash, then hands it on to the handler that was the default before this one.
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public UncaughtExceptionHandler(Context context) {
		this.context = context;
		// Read here, so this must be built before it is installed, or the crash is handed to
		// itself.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(AldazaApplication.TAG, "crash in " + context.getClass().getSimpleName()
				+ ", thread " + thread.getName(), ex);
		// With no earlier handler the crash is only logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
