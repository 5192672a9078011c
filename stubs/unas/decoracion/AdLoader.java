package unas.decoracion;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: no ad loads, and the galleries' ad
 * holder stays empty.
 */
public final class AdLoader {

    public static void loadContentAd(Activity activity, LinearLayout adLayout) {
    }
}
