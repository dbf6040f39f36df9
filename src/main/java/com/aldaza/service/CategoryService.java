/*
 * Fetches the category list for a parent id using two cache levels. The first is an in-memory map
 * shared by all calls. The second is the application's disk text cache, read when the network
 * gives nothing or "{}". Gson then parses the body as a JSON array of Category.
 */
package com.aldaza.service;

import com.aldaza.content.content;
import com.aldaza.doamin.Category;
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

public class CategoryService {
	private static Map<String, String> caches = new HashMap<String, String>();

	public static List<Category> find(Integer id) {
		String messages = null;
		String url = content.server + "Category_List";
		// The key is the MD5 of the URL followed by the raw id, e.g. the hash followed by "7".
		// Because the URL is fixed, only the id suffix tells entries apart.
		String key = Utils.getMD5Str(url) + id;
		messages = caches.get(key);
		// A cached "{}" counts as a miss, so it is fetched again rather than served.
		if (messages == null || messages.equals("{}")) {
			// 读取网络
			Connection conn = HttpConnection.connect(url);
			conn.data("id", id.toString());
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
		Type listType = new TypeToken<LinkedList<Category>>() {
		}.getType();
		List<Category> items = gson.fromJson(messages,
				listType);
		return items;
	}
}
