/*
 * Loads single Image records and Image lists from endpoints under content.server. Each method
 * sends one id or name parameter and decodes the JSON body with Gson. All methods share one static
 * in-memory map keyed by an MD5 digest. When both the map and the network give nothing or "{}",
 * they fall back to the application's disk text cache. The four single-image methods differ only
 * in endpoint name and write good responses to disk with putOverride; the two list methods use
 * put.
 */
package com.aldaza.service;

import com.aldaza.content.content;
import com.aldaza.doamin.Image;
import org.jsoup.Connection;
import org.jsoup.helper.HttpConnection;
import com.aldaza.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenroRio.AldazaApplication;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ImageService {
	/**
	 * Shared by all six methods. Keys from different endpoints stay distinct because each key
	 * hashes the endpoint URL along with the id or name.
	 */
	private static Map<String, String> caches = new HashMap<String, String>();

	public static Image findByid(Integer id) {
		String messages = null;
		String url = content.server + "Image_FindById";
		// The hash covers the URL and id together, unlike CategoryService, which appends the id
		// after hashing.
		String key = Utils.getMD5Str(url + id);
		messages = caches.get(key);

		// A cached "{}" counts as a miss, so an empty object is fetched again instead of served.
		if (messages == null || messages.equals("{}")) {
			Connection conn;
			try {
				conn = HttpConnection.connect(url);
				conn.data("id", id.toString());
				conn.method(Connection.Method.GET);
				messages = conn.execute().body();
			} catch (Exception e) {
			}
		}
		// Only a body that is neither null nor "{}" reaches the memory and disk caches; a failed
		// or empty fetch leaves both untouched.
		if (messages == null || messages.equals("{}")) {

		} else {
			caches.put(key, messages);
			AldazaApplication.getInstance().getDiskTextCache()
					.putOverride(key, messages);
		}
		// After a network miss, the disk copy is read and put in the map even when it is null. A
		// later call then finds null in the map and tries the network again.
		if (messages == null || messages.equals("{}")) {
			messages = AldazaApplication.getInstance().getDiskTextCache()
					.get(key);
			caches.put(key, messages);
		}

		Gson gson = new Gson();
		// Gson returns null for a null body, so a miss everywhere gives the caller null.
		return gson.fromJson(messages, Image.class);
	}

	public static Image next(Integer id) {
		String messages = null;
		String url = content.server + "Image_Next";
		String key = Utils.getMD5Str(url + id);
		messages = caches.get(key);

		if (messages == null || messages.equals("{}")) {
			Connection conn;
			try {
				conn = HttpConnection.connect(url);
				conn.data("id", id.toString());
				conn.method(Connection.Method.GET);
				messages = conn.execute().body();
			} catch (Exception e) {
			}
		}
		if (messages == null || messages.equals("{}")) {

		} else {
			caches.put(key, messages);
			AldazaApplication.getInstance().getDiskTextCache()
					.putOverride(key, messages);
		}
		if (messages == null || messages.equals("{}")) {
			messages = AldazaApplication.getInstance().getDiskTextCache()
					.get(key);
			caches.put(key, messages);
		}

		Gson gson = new Gson();
		return gson.fromJson(messages, Image.class);
	}

	public static Image findCategoryOne(Integer id) {
		String messages = null;
		String url = content.server + "Image_FindCategoryOne";
		String key = Utils.getMD5Str(url + id);
		messages = caches.get(key);

		if (messages == null || messages.equals("{}")) {
			Connection conn;
			try {
				conn = HttpConnection.connect(url);
				conn.data("id", id.toString());
				conn.method(Connection.Method.GET);
				messages = conn.execute().body();
			} catch (Exception e) {
			}
		}
		if (messages == null || messages.equals("{}")) {

		} else {
			caches.put(key, messages);
			AldazaApplication.getInstance().getDiskTextCache()
					.putOverride(key, messages);
		}
		if (messages == null || messages.equals("{}")) {
			messages = AldazaApplication.getInstance().getDiskTextCache()
					.get(key);
			caches.put(key, messages);
		}

		Gson gson = new Gson();
		return gson.fromJson(messages, Image.class);
	}

	public static Image pre(Integer id) {
		String messages = null;
		String url = content.server + "Image_Pre";
		String key = Utils.getMD5Str(url + id);
		messages = caches.get(key);

		if (messages == null || messages.equals("{}")) {
			Connection conn;
			try {
				conn = HttpConnection.connect(url);
				conn.data("id", id.toString());
				conn.method(Connection.Method.GET);
				messages = conn.execute().body();
			} catch (Exception e) {
			}
		}
		if (messages == null || messages.equals("{}")) {

		} else {
			caches.put(key, messages);
			AldazaApplication.getInstance().getDiskTextCache()
					.putOverride(key, messages);
		}
		if (messages == null || messages.equals("{}")) {
			messages = AldazaApplication.getInstance().getDiskTextCache()
					.get(key);
			caches.put(key, messages);
		}

		Gson gson = new Gson();
		return gson.fromJson(messages, Image.class);
	}

	public static List<Image> listByCategory(Integer id) {
		String messages = null;
		// The id is appended to the URL string and also sent as a parameter. The key is the MD5 of
		// that combined string.
		String url = content.server + "Image_ListByCategory" + id;
		String key = Utils.getMD5Str(url);

		messages = caches.get(key);
		if (messages == null || messages.equals("{}")) {
			// 读取网络
			Connection conn = HttpConnection.connect(url);
			try {
				conn.data("id", id.toString());
				messages = conn.execute().body();
				// Unlike the single-image methods, the body is cached even when it is "{}". A
				// later call still fetches again, because the check above treats "{}" as a miss.
				caches.put(key, messages);
				AldazaApplication.getInstance().getDiskTextCache()
						.put(key, messages);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		// The disk fallback is not stored back in the map, so each such call reads the disk cache
		// again.
		if (messages == null || messages.equals("{}")) {
			messages = AldazaApplication.getInstance().getDiskTextCache()
					.get(key);
		}

		Gson gson = new Gson();
		Type listType = new TypeToken<LinkedList<Image>>() {
		}.getType();
		List<Image> items = gson.fromJson(messages, listType);
		return items;
	}

	public static List<Image> search(String id) {
		String messages = null;
		// The search text is appended to the URL as is and also sent as the name parameter, so
		// each distinct text gets its own key.
		String url = content.server + "Image_Search" + id;
		String key = Utils.getMD5Str(url);
		messages = caches.get(key);

		if (messages == null || messages.equals("{}")) {
			// 读取网络
			Connection conn = HttpConnection.connect(url);
			conn.data("name", id);
			try {
				messages = conn.execute().body();
				caches.put(key, messages);
				AldazaApplication.getInstance().getDiskTextCache()
						.put(key, messages);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		if (messages == null || messages.equals("{}")) {
			messages = AldazaApplication.getInstance().getDiskTextCache()
					.get(key);
		}

		Gson gson = new Gson();
		Type listType = new TypeToken<LinkedList<Image>>() {
		}.getType();
		// With no body anywhere, Gson returns null rather than an empty list, so callers must
		// handle null.
		List<Image> items = gson.fromJson(messages, listType);
		return items;
	}
}
