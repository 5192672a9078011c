package unas.decoracion;

import android.app.Activity;

/** How this app sets a wallpaper: through the system's "set as" chooser, with no other fallback. */
public final class WallpaperSupport {

    public static boolean supportsSetAs() {
        return true;
    }

    /** False: when no app takes the chooser, the gallery sets the wallpaper itself. */
    public static boolean hasFallback() {
        return false;
    }

    /** Never reached while hasFallback() is false. */
    public static void showFallback(Activity activity) {
    }
}
