package com.aldaza.utils;

import com.aldaza.content.content;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Server replies kept on disk, one file per key under content.locdir.
 */
public class DiskTextCache {

	private File file(String key) {
		// The key is the file name as it stands, so it must be a valid name.
		return new File(content.locdir, key);
	}

	/**
	 * The text stored under key, or null when there is none.
	 */
	public String get(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Stores text only when nothing is stored under key yet.
	 */
	public void put(String key, String text) {
		// A key already stored is never replaced here, even by different text.
		if (!file(key).exists()) {
			putOverride(key, text);
		}
	}

	/**
	 * Stores text under key, replacing what was there.
	 */
	public void putOverride(String key, String text) {
		try {
			OutputStream out = new FileOutputStream(file(key));
			// UTF-8 matches the decoding in get.
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
