package com.lorretra.xysdk.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows remote images in the SDK's screens: from the memory cache when there, else fetched in the
 * background (the loading icon shows meanwhile) and set on the main thread.
 */
public final class ImageLoaderManager {
    private static ImageLoaderManager instance;
    /**
     * At most five images load at once; further requests wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(5);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int loadingIconId;

    private ImageLoaderManager(Context context) {
        // The application context is used so the singleton does not hold on to an activity.
        new BitmapMemoryCache(context.getApplicationContext());
        this.loadingIconId = ResourceIds.getResourceId(context.getApplicationContext(), "drawable", "xysdk_loading_icon");
    }

    /**
     * The context matters only on the first call; later calls return the same instance.
     */
    public static synchronized ImageLoaderManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderManager(context);
        }
        return instance;
    }

    /**
     * Call this on the main thread, since it sets the view directly.
     */
    public void displayImage(final ImageView view, final String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        Bitmap cached = BitmapMemoryCache.getBitmap(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        // The tag marks the latest URL asked for this view. A reused view then ignores results for
        // older URLs.
        view.setTag(url);
        view.setImageResource(loadingIconId);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = HttpBitmapLoader.loadBitmap(url);
                if (bitmap == null) {
                    // When the fetch fails, the loading icon stays.
                    return;
                }
                // Cached before posting, so later requests for this URL are served from memory
                // even if this view has moved on.
                BitmapMemoryCache.putBitmap(url, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
