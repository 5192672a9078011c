package unas.decoracion;

/** Switches of this build's optional features. */
public final class FeatureFlags {

    /** The galleries offer "set as wallpaper". */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
