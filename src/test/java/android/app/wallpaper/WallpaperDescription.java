package android.app.wallpaper;

/** Named by Robolectric 4.18.1's ShadowWallpaperManager and missing from SDK 35. */
public class WallpaperDescription {
}
