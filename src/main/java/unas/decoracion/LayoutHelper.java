package unas.decoracion;

import android.content.Context;

/** Reads the app's layout settings. */
public final class LayoutHelper {

    /** The app's theme, as its style resource id. */
    public static int getThemeStyle(Context context) {
        return context.getApplicationInfo().theme;
    }
}
