/*
 * Checks CategoryService, ImageService and DiskTextCache. It covers replies parsed from the
 * server, the disk cache answering once the server is stopped and the memory caches are cleared,
 * an empty object reply read as null, and put compared with putOverride.
 */
package com.fenroRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.aldaza.doamin.Category;
import com.aldaza.doamin.Image;
import com.aldaza.service.CategoryService;
import com.aldaza.service.ImageService;
import com.aldaza.utils.DiskTextCache;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ServicesTest extends StandInTest {

	private static List<Integer> ids(List<Image> images) {
		List<Integer> ids = new ArrayList<>();
		for (Image image : images) {
			ids.add(image.getId());
		}
		return ids;
	}

	@Test
	public void servicesAnswerFromTheServer() {
		List<Category> types = CategoryService.find(57);
		assertEquals(2, types.size());
		assertEquals(572, types.get(1).getId());
		assertEquals("海滩", types.get(1).getName());
		assertEquals(1007, ImageService.findCategoryOne(60).getId());
		assertEquals(1008, ImageService.next(1007).getId());
		assertEquals(1007, ImageService.pre(1008).getId());
		// The url keeps the two leading characters the server sends; the screens drop them before
		// adding picserver.
		assertEquals("./pictures/red.jpg", ImageService.findByid(1001).getUrl());
		assertEquals(List.of(1004, 1005, 1006), ids(ImageService.listByCategory(53)));
		assertEquals(List.of(1043, 1044, 1045), ids(ImageService.search("海滩")));
	}

	@Test
	public void theDiskCacheAnswersWhenTheServerIsDown() throws Exception {
		// These calls, made while the server runs, fill the disk cache that the calls after the
		// stop read.
		CategoryService.find(57);
		ImageService.findByid(1001);
		ImageService.listByCategory(53);
		server.stop();
		forgetMemoryCaches();
		assertEquals("海滩", CategoryService.find(57).get(1).getName());
		assertEquals("./pictures/red.jpg", ImageService.findByid(1001).getUrl());
		assertEquals(List.of(1004, 1005, 1006), ids(ImageService.listByCategory(53)));
		// Image 1002 was never fetched before the stop, so nothing on disk answers for it and the
		// result is null.
		assertNull(ImageService.findByid(1002));
	}

	@Test
	public void anEmptyObjectIsNoAnswer() {
		assertNull(ImageService.next(1003));
		assertNull(ImageService.pre(1001));
		assertNull(ImageService.findCategoryOne(99));
	}

	@Test
	public void putKeepsTheFirstTextAndPutOverrideReplacesIt() {
		DiskTextCache cache = AldazaApplication.getInstance().getDiskTextCache();
		assertNull(cache.get("key"));
		cache.put("key", "first");
		// The second put finds the file already there and writes nothing, so "first" stays.
		cache.put("key", "second");
		assertEquals("first", cache.get("key"));
		cache.putOverride("key", "third");
		assertEquals("third", cache.get("key"));
	}
}
