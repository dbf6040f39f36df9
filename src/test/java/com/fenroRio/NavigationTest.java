/*
 * Checks the ways between screens against the test server. These are the splash screen preloading
 * and handing on to home, home and topic tiles opening images or sub-categories with the category
 * in the "id" extra, sub-categories built from server data, and the crash handler installed at
 * launch.
 */
package com.fenroRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.aldaza.content.content;
import com.aldaza.widget.TypeWidget;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NavigationTest extends StandInTest {

	@Test
	public void splashPreloadsTheCategoriesThenOpensHomeAndFinishes() {
		LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();
		assertEquals(MainUI.class.getName(), nextStarted(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
		// Seven files under locdir, one per reply the splash screen stored in the disk text cache.
		assertEquals(7, new File(content.locdir).list().length);
	}

	@Test
	public void openHomeTilesShowImagesAndTheOthersSubCategories() {
		MainUI home = Robolectric.buildActivity(MainUI.class).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		assertEquals(10, grid.getCount());
		Intent open = click(home, grid, 0);
		assertEquals(AndroidBigImage.class.getName(), open.getComponent().getClassName());
		assertEquals(51, open.getIntExtra("id", 0));
		// Tile 0 opens images directly with id 51, while tile 2 opens TypeUI for sub-category list
		// 67.
		Intent type = click(home, grid, 2);
		assertEquals(TypeUI.class.getName(), type.getComponent().getClassName());
		assertEquals(67, type.getIntExtra("id", 0));
	}

	@Test
	public void topicTilesOpenTheirImages() {
		MainUI home = Robolectric.buildActivity(MainUI.class).setup().get();
		home.findViewById(R.id.button2).performClick();
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		assertEquals(8, grid.getCount());
		Intent topic = click(home, grid, 1);
		assertEquals(AndroidBigImage.class.getName(), topic.getComponent().getClassName());
		assertEquals(162, topic.getIntExtra("id", 0));
		// The home adapter is set again on the same grid, so the count returns to 10.
		home.findViewById(R.id.button1).performClick();
		assertEquals(10, grid.getCount());
	}

	@Test
	public void subCategoriesComeFromTheServerWithCyclingBackgrounds() {
		TypeUI type = start(TypeUI.class, 67);
		GridView grid = (GridView) type.findViewById(R.id.gridView);
		assertEquals(3, grid.getCount());
		TypeWidget second = (TypeWidget) grid.getAdapter().getView(1, null, grid);
		assertEquals("推荐", ((TextView) second.findViewById(R.id.textView1)).getText().toString());
		// The two cells' background drawables are compared by identity, so neighbouring cells must
		// get different ones.
		assertTrue(second.getBackground() != grid.getAdapter().getView(0, null, grid).getBackground());
		Intent open = click(type, grid, 1);
		assertEquals(AndroidBigImage.class.getName(), open.getComponent().getClassName());
		assertEquals(672, open.getIntExtra("id", 0));
	}

	@Test
	public void installedCrashHandlerHandsTheCrashOn() {
		Throwable[] handedOn = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// The default handler is replaced with a recorder before LoginUI runs, so the handler
		// LoginUI installs keeps the recorder as the one it hands crashes on to. The finally block
		// restores the earlier default for other tests.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn[0] = ex);
		try {
			Robolectric.buildActivity(LoginUI.class).setup();
			Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
			assertTrue(installed instanceof UncaughtExceptionHandler);
			RuntimeException crash = new RuntimeException("crash");
			installed.uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, handedOn[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
