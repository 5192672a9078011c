package unas.decoracion;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one cache of thumbnails decoded from the assets. An asset not yet cached is loaded
 * off the main thread and handed to its ImageLoadCallback on the main thread.
 */
public final class BitmapCache {

    private static BitmapCache instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> drawables = new LruCache<>(64);
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private BitmapCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache(context);
        }
        return instance;
    }

    /** Returns the cached drawable of the asset at once, or null while it loads for the callback. */
    public BitmapDrawable loadDrawable(final String path, final ImageLoadCallback callback) {
        BitmapDrawable cached = drawables.get(path);
        if (cached != null) {
            return cached;
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream is = context.getAssets().open(path)) {
                    final BitmapDrawable drawable =
                            new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(is));
                    drawables.put(path, drawable);
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.imageLoaded(drawable);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        return null;
    }
}
