/*
 * Stand-in for a class of the Android host: Robolectric 4.18.1's wallpaper shadow refers to
 * android.app.wallpaper.WallpaperDescription, which the SDK 35 jar lacks, so WallpaperManager
 * would fail with NoClassDefFoundError. On the test classpath only.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
