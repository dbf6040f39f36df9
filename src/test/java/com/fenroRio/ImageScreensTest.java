/*
 * Drives the image screens through Robolectric against the test server. The screens covered are
 * opening a home tile to the big image view, paging, refusing quick clicks, the empty category,
 * the screen's timer, zoom and fling, the menu, and the favourites gallery. A picture is
 * identified by comparing the centre pixel of the shown bitmap with that of the source file. Each
 * press runs the queued main-looper work and then waits out the click window, so the next click is
 * accepted.
 */
package com.fenroRio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;

import com.aldaza.content.content;
import com.aldaza.utils.Utils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ImageScreensTest extends StandInTest {

	/** Opens the home tile at position as the user does. */
	private static AndroidBigImage openTile(int position) {
		MainUI home = Robolectric.buildActivity(MainUI.class).setup().get();
		// The click only yields the Intent; the big image screen is then built from that Intent,
		// because Robolectric does not start it by itself.
		Intent open = click(home, (GridView) home.findViewById(R.id.gridView1), position);
		return Robolectric.buildActivity(AndroidBigImage.class, open).setup().get();
	}

	private static Bitmap shown(View screen) {
		// Assumes the image view holds a BitmapDrawable; the cast fails if it holds anything else.
		return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
	}

	private static int centre(Bitmap bitmap) {
		// Only the centre pixel is compared, so a scaled copy of a picture still matches its
		// source as long as the centre colour is the same.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static void assertShows(String picture, View screen) {
		assertEquals(centre(BitmapFactory.decodeFile(PICTURES + picture)), centre(shown(screen)));
	}

	/** Clicks, lets the screen's tasks end, then waits out the 800 ms in which a click is refused. */
	private static void press(View screen, int button) throws InterruptedException {
		screen.findViewById(button).performClick();
		idle();
		// 801 ms is 1 ms past the 800 ms window after a click in which the screen refuses another
		// click.
		Thread.sleep(801);
	}

	private static File saved(String picture) {
		// Follows DiskImageCache's naming: SAVEDIR, then the MD5 of the full picture url, then
		// .jpg. For example, the server url "./pictures/red.jpg" loses its first two characters
		// and becomes picserver + "pictures/red.jpg".
		return new File(content.SAVEDIR + Utils.getMD5Str(content.picserver + "pictures/" + picture) + ".jpg");
	}

	private static View screen(android.app.Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/**
	 * Steps one picture forward and then back, checking that the back step returns to the first
	 * picture.
	 */
	private static void assertPages(View screen, String first, String second) throws InterruptedException {
		assertShows(first, screen);
		press(screen, R.id.next_button);
		assertShows(second, screen);
		press(screen, R.id.pre_button);
		assertShows(first, screen);
	}

	@Test
	public void bigImageDownloadsShowsAndPages() throws Exception {
		View big = screen(openTile(0));
		// The saved file must equal the served bytes exactly, so the download writes the response
		// body unchanged.
		assertArrayEquals(picture("red.jpg"), Files.readAllBytes(saved("red.jpg").toPath()));
		assertPages(big, "red.jpg", "green.jpg");
	}

	@Test
	public void quickClicksAreRefusedAndTheLastImageStays() throws Exception {
		View big = screen(openTile(0));
		// This click is not followed by a wait, so the press right after it falls inside the
		// window and is refused with the toast. Only this click moves the view from red to green.
		big.findViewById(R.id.next_button).performClick();
		press(big, R.id.next_button);
		assertEquals("不好意思，你点击速度太nb，服务鸭梨太多，稍稍休息一下，合作愉快", lastToast());
		assertShows("green.jpg", big);
		// The first press goes from green to blue. The second goes past the last picture of the
		// category, and blue stays shown.
		press(big, R.id.next_button);
		press(big, R.id.next_button);
		assertShows("blue.jpg", big);
	}

	@Test
	public void picturesSentWithoutALengthAreSavedAndShown() throws Exception {
		// With chunked on, the server sends the picture without a stated length, and the picture
		// must still be saved and shown.
		server.chunked = true;
		assertShows("red.jpg", screen(openTile(0)));
	}

	@Test
	public void anEmptyCategoryTellsThatNothingIsThere() throws Exception {
		// Category 99 has no images (ServicesTest shows findCategoryOne(99) giving null), so the
		// screen opens with nothing shown.
		AndroidBigImage activity = start(AndroidBigImage.class, 99);
		View big = screen(activity);
		for (int button : new int[] {R.id.pre_button, R.id.next_button}) {
			// Clearing the toasts first makes showedToast see only this button's toasts.
			ShadowToast.reset();
			press(big, button);
			// Each paging button shows two toasts: the one checked here first, then the one
			// lastToast returns.
			assertTrue(ShadowToast.showedToast("抱歉，系统中暂时没找到图片"));
			assertEquals("请检查你的网络连接", lastToast());
		}
		press(big, R.id.setwallpaper);
		assertEquals("设置壁纸不成功！请检查你的网络连接", lastToast());
		// Downloading again with no image shown leaves the screen as it is.
		shadowOf(activity).clickMenuItem(3);
		// ImageUI gets the same menu check on its own empty category 99 screen.
		shadowOf(start(ImageUI.class, 99)).clickMenuItem(3);
	}

	private static Set<Thread> timers() {
		Set<Thread> timers = new HashSet<>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// java.util.Timer names its threads "Timer-" plus a number. Comparing the sets before
			// and after picks out the timers the screen started.
			if (thread.getName().startsWith("Timer-")) {
				timers.add(thread);
			}
		}
		return timers;
	}

	@Test
	public void closingTheBigImageStopsItsTimer() throws Exception {
		Set<Thread> before = timers();
		ActivityController<AndroidBigImage> big = Robolectric.buildActivity(AndroidBigImage.class,
				new Intent().putExtra("id", 99)).setup();
		Set<Thread> started = timers();
		started.removeAll(before);
		// Exactly one new timer thread appears while the screen is being set up.
		assertEquals(1, started.size());
		big.destroy();
		// The thread ends some time after destroy, so the test polls for it instead of checking
		// once.
		waitFor(() -> !started.iterator().next().isAlive());
	}

	private static String matrix(ImageView view) {
		return view.getImageMatrix().toShortString();
	}

	/** The part of the picture that the view shows, in the picture's pixels. */
	private static RectF visible(ImageView view) {
		Matrix inverse = new Matrix();
		// Inverting the image matrix maps the view's rectangle back into picture pixels. For
		// example, at scale 2 with no offset, a 400 by 400 view shows the part from 0,0 to
		// 200,200.
		view.getImageMatrix().invert(inverse);
		RectF part = new RectF(0, 0, view.getWidth(), view.getHeight());
		inverse.mapRect(part);
		return part;
	}

	@Test
	public void zoomAndFlingStayInsideThePicture() throws Exception {
		AndroidBigImage big = openTile(0);
		ImageView view = (ImageView) big.findViewById(R.id.imageView1);
		View zoom = big.findViewById(R.id.zoomControls1);
		// The height shown before zooming is the reference for the factor of 1.9 that one zoom-in
		// step must give.
		float shownHeight = visible(view).height();
		// The ZoomControls buttons carry the platform ids zoomIn and zoomOut, so they are looked
		// up by name in the android package.
		View zoomIn = zoom.findViewById(big.getResources().getIdentifier("zoomIn", "id", "android"));
		zoomIn.performClick();
		// For example, a shown height of 380 must reach 200 within 3 picture pixels. The slack
		// allows for the animation rounding its centre to whole pixels.
		waitFor(() -> Math.abs(visible(view).height() - shownHeight / 1.9f) < 3);
		zoom.findViewById(big.getResources().getIdentifier("zoomOut", "id", "android")).performClick();
		waitFor(() -> Math.abs(visible(view).height() - shownHeight) < 3);
		// Zooming in again leaves room to drag inside the picture.
		zoomIn.performClick();
		waitFor(() -> Math.abs(visible(view).height() - shownHeight / 1.9f) < 3);
		long down = SystemClock.uptimeMillis();
		// A drag leftwards from x 200 to 10 in three moves, 10 ms apart. A leftward drag moves the
		// view towards the picture's right half, which the check on centerX below relies on.
		float[] xs = {200, 150, 80, 10};
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, action, xs[i], 200, 0));
		}
		settle(view);
		RectF part = visible(view);
		Bitmap bitmap = shown(screen(big));
		// Half a pixel of slack on each edge allows for float rounding in the matrix.
		assertTrue(part.toShortString(), part.left >= -0.5f && part.top >= -0.5f
				&& part.right <= bitmap.getWidth() + 0.5f && part.bottom <= bitmap.getHeight() + 0.5f);
		assertTrue(part.centerX() > bitmap.getWidth() / 2);
		// A tap after the drag does not fling.
		String flung = matrix(view);
		// The down and up are 100 ms apart at the same point with no move between, and the matrix
		// must stay exactly as the fling left it.
		long tap = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, 200, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(tap, tap + 100, MotionEvent.ACTION_UP, 200, 200, 0));
		settle(view);
		assertEquals(flung, matrix(view));
	}

	/** Waits until the picture stops moving. */
	private static void settle(ImageView view) throws InterruptedException {
		String before;
		int ticks = 0;
		// Samples the matrix every 200 ms, running queued posts each time, until two samples
		// match. The limit is 50 samples, about 10 s.
		do {
			before = matrix(view);
			Thread.sleep(200);
			idle();
			if (++ticks > 50) {
				fail("the fling does not end");
			}
		} while (!before.equals(matrix(view)));
	}

	@Test
	public void bigImageMenuKeepsAFavouriteDownloadsAgainAndSetsTheWallpaper() throws Exception {
		AndroidBigImage big = openTile(0);
		// Menu item 2 copies the shown picture into FAVDIR under the same file name it has in
		// SAVEDIR.
		shadowOf(big).clickMenuItem(2);
		assertArrayEquals(picture("red.jpg"), Files.readAllBytes(new File(content.FAVDIR, saved("red.jpg").getName()).toPath()));
		// The saved file is overwritten with another picture. After item 3, finding red's bytes
		// again shows that the picture was downloaded anew and replaced the file.
		Files.write(saved("red.jpg").toPath(), picture("blue.jpg"));
		shadowOf(big).clickMenuItem(3);
		idle();
		assertArrayEquals(picture("red.jpg"), Files.readAllBytes(saved("red.jpg").toPath()));
		press(screen(big), R.id.setwallpaper);
		assertEquals("设置壁纸成功！", lastToast());
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(big)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		// Only the height is checked against the source picture.
		assertEquals(BitmapFactory.decodeFile(PICTURES + "red.jpg").getHeight(), wallpaper.getHeight());
		shadowOf(big).clickMenuItem(1);
		// Menu item 1 opens the favourites screen.
		assertEquals(LocalImageUI.class.getName(), nextStarted(big).getComponent().getClassName());
	}

	@Test
	public void imageUiLoadsCategory60ForSmallIdsPagesAndTellsAMissingFavourite() throws Exception {
		// Id 5 makes the screen load category 60 instead, and that category pages from blue to
		// yellow.
		ImageUI image = start(ImageUI.class, 5);
		assertPages(screen(image), "blue.jpg", "yellow.jpg");
		// With the saved file deleted, menu item 2 has no picture to keep and shows the
		// missing-picture toast.
		saved("blue.jpg").delete();
		shadowOf(image).clickMenuItem(2);
		assertEquals("图片不存在 \t", lastToast());
	}

	@Test
	public void favouritesStepSetTheWallpaperAndHideTheirButtons() throws Exception {
		new File(content.FAVDIR).mkdirs();
		// Two files in FAVDIR give the gallery two items.
		Files.write(new File(content.FAVDIR, "a.jpg").toPath(), picture("green.jpg"));
		Files.write(new File(content.FAVDIR, "b.jpg").toPath(), picture("yellow.jpg"));
		LocalImageUI favourites = Robolectric.buildActivity(LocalImageUI.class).setup().get();
		Gallery gallery = (Gallery) favourites.findViewById(R.id.gallery);
		assertEquals(2, gallery.getCount());
		// imageviewpre moves the selection from 0 to 1, which is the last item, and shows the
		// end-reached toast.
		favourites.findViewById(R.id.imageviewpre).performClick();
		idle();
		assertEquals(1, gallery.getSelectedItemPosition());
		assertEquals("已到最后一张图片", lastToast());
		shadowOf(favourites).clickMenuItem(1);
		assertEquals("设置壁纸成功！", lastToast());
		Bitmap selected = (Bitmap) gallery.getAdapter().getItem(1);
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(favourites)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		// Width and height are compared as one string, so a failure shows both sizes.
		assertEquals(selected.getWidth() + "x" + selected.getHeight(), wallpaper.getWidth() + "x" + wallpaper.getHeight());
		favourites.findViewById(R.id.imageviewup).performClick();
		idle();
		assertEquals(0, gallery.getSelectedItemPosition());
		// A touch on the gallery shows the buttons. They are still visible after 5 s and gone
		// after 7 s, so they hide somewhere between those two times.
		gallery.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		View up = favourites.findViewById(R.id.imageviewup);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.VISIBLE, up.getVisibility());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, up.getVisibility());
	}
}
