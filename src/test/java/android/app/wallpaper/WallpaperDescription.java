package android.app.wallpaper;

/**
 * Test support, not app code: Robolectric 4.18.1's wallpaper shadow names this class of Android
 * SDK 36 in a method signature, and SDK 35 has none, so WallpaperManager can't load without it.
 */
public final class WallpaperDescription {
}
