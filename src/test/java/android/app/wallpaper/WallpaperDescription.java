package android.app.wallpaper;

/**
 * Stand-in for the SDK 36 class that Robolectric's ShadowWallpaperManager names in its method
 * signatures: without it WallpaperManager cannot load under sdk=35.
 */
public final class WallpaperDescription {
}
