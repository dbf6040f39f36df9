package com.fenroRio;

import android.app.Application;

import com.aldaza.content.content;
import com.aldaza.utils.DiskImageCache;
import com.aldaza.utils.DiskTextCache;

import java.io.File;

/**
 * The application: holds the disk caches that the services and screens share.
 */
public class AldazaApplication extends Application {
	public static final String TAG = "Aldaza";
	private static AldazaApplication instance;
	/**
	 * The caches read content's paths on every call, so changing content moves them.
	 */
	private DiskTextCache diskTextCache = new DiskTextCache();
	private DiskImageCache diskImageCache = new DiskImageCache();

	public static AldazaApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance gives null until onCreate has run.
		instance = this;
	}

	// The folders are made at the paths that content holds when a cache is asked for.
	public DiskTextCache getDiskTextCache() {
		new File(content.locdir).mkdirs();
		return diskTextCache;
	}

	public DiskImageCache getDiskImageCache() {
		new File(content.SAVEDIR).mkdirs();
		new File(content.FAVDIR).mkdirs();
		return diskImageCache;
	}
}
