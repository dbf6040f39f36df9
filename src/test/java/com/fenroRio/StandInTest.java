package com.fenroRio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.aldaza.content.content;
import com.aldaza.service.CategoryService;
import com.aldaza.service.ImageService;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stub.WallpaperServer;

/** Each test: a new process of the app, talking to the stand-in server, with its folders in a temporary one. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected WallpaperServer server;

	@Before
	public void startStandIn() throws Exception {
		// Port 0 takes a free port; url() gives the one in use.
		server = new WallpaperServer(0, new File("stubs/data"));
		content.server = server.url() + "wallpaper/";
		content.picserver = server.url();
		content.locdir = folder.getRoot() + "/cache/";
		// SAVEDIR and FAVDIR need their trailing slash, as they are joined by concatenation.
		content.SAVEDIR = folder.getRoot() + "/images/";
		content.FAVDIR = folder.getRoot() + "/images/fav/";
		// content's paths and the memory caches are static, so each test sets them again.
		forgetMemoryCaches();
		// AsyncTasks run at once on the calling thread; their results still go through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopStandIn() {
		server.stop();
	}

	/** The services' memory caches start empty in a new process. */
	protected static void forgetMemoryCaches() throws Exception {
		for (Class<?> service : new Class<?>[] {CategoryService.class, ImageService.class}) {
			// Each service must keep a static Map named caches; renaming it breaks every test.
			java.lang.reflect.Field caches = service.getDeclaredField("caches");
			caches.setAccessible(true);
			((Map<?, ?>) caches.get(null)).clear();
		}
	}

	protected static <T extends Activity> T start(Class<T> type, int id) {
		return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)
				.putExtra("id", id)).setup().get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for timers that run in real time. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 500 tries of 10 ms, about 5 s.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Clicks the grid's item at position; gives the activity that the click started. */
	protected static Intent click(Activity activity, GridView grid, int position) {
		// performItemClick needs a view; a new one from the adapter serves, with the position as
		// id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return nextStarted(activity);
	}

	protected static Intent nextStarted(Activity activity) {
		// Takes the intent off the queue, so a second call gives the next one or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static final String PICTURES = "stubs/data/pictures/";

	protected static byte[] picture(String name) throws Exception {
		return Files.readAllBytes(new File(PICTURES, name).toPath());
	}
}
