package com.aldaza.utils;

import java.security.MessageDigest;

public class Utils {

	/**
	 * Lowercase hex MD5 of the UTF-8 bytes of str; the caches name their keys and files with it.
	 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The mask keeps negative bytes positive, so each byte gives exactly two hex
				// digits: 32 in all.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
