package unas.decoracion;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a thumbnail that BitmapCache loaded on its ImageView, unless the view has been bound to
 * another path since: the view's tag names the path it waits for.
 */
public class ImageLoadCallback {

    private final ImageView imageView;
    private final String path;

    public ImageLoadCallback(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    public void imageLoaded(BitmapDrawable drawable) {
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
