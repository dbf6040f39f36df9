/*
 * Stand-in for the device's launcher, with Robolectric as the Android host: starts the stand-in
 * wallpaper server on a free localhost port, points content at it and at a temporary folder,
 * starts the app's launcher activity, follows the activity that it starts as Android would, and
 * prints what the home screen shows. Run it with: mvn -q test -Dtest=Launcher
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aldaza.content.content;
import com.aldaza.widget.MainWidget;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		WallpaperServer server = new WallpaperServer(0, new File("stubs/data"));
		String dir = Files.createTempDirectory("wallpaper").toString();
		content.server = server.url() + "wallpaper/";
		content.picserver = server.url();
		content.locdir = dir + "/cache/";
		content.SAVEDIR = dir + "/images/";
		content.FAVDIR = dir + "/images/fav/";
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.fenroRio");
		Activity activity = start(intent);
		// Follows each started activity; stops once the shown one has started nothing for a second.
		long quiet = System.currentTimeMillis();
		for (long end = quiet + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				System.out.println(activity.getClass().getSimpleName() + " started "
						+ next.getComponent().getShortClassName()
						+ (activity.isFinishing() ? " and finished" : ""));
				activity = start(next);
				quiet = System.currentTimeMillis();
			} else if (!activity.isFinishing() && System.currentTimeMillis() - quiet > 1000) {
				break;
			}
		}
		System.out.println("Screen " + activity.getClass().getSimpleName() + ", \""
				+ activity.getTitle() + "\":");
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
		server.stop();
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
				intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void print(View view, String indent) {
		String line = indent + view.getClass().getSimpleName();
		if (view.getId() != View.NO_ID) {
			line += " #" + view.getResources().getResourceEntryName(view.getId());
		}
		if (view instanceof TextView) {
			line += " \"" + ((TextView) view).getText() + "\"";
		}
		if (view instanceof MainWidget) {
			MainWidget tile = (MainWidget) view;
			line += " tile " + tile.getType()
					+ (tile.isIsopen() ? ", opens its images" : ", opens its sub-categories");
		}
		System.out.println(line);
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getCount(); i++) {
				print(list.getAdapter().getView(i, null, list), indent + "  ");
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
