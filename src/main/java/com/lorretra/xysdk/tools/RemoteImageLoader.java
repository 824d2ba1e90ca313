/*
 * Fills the image view with id iv in a RemoteViews from a URL. A bitmap found by BitmapMemoryCache
 * is set at once. Otherwise the loading icon is set, and a task on a five-thread pool downloads
 * the image, caches it and sets it, or shows the loading icon again if the download fails. The
 * background change is recorded on the same RemoteViews object, so it shows only when that object
 * is applied after the task ends.
 */
package com.lorretra.xysdk.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RemoteImageLoader {
    private BitmapMemoryCache cache;
    private Bitmap cachedBitmap;
    private Context context;
    private ExecutorService executor;
    private int loadingIconId;

    public RemoteImageLoader(Context context) {
        this.context = context;
        // Creating the cache replaces the static maps that all users of BitmapMemoryCache share,
        // so each new loader starts with fresh maps.
        this.cache = new BitmapMemoryCache(this.context);
        this.executor = Executors.newFixedThreadPool(5);
        this.loadingIconId = ResourceIds.getResourceId(context, "drawable",
                "xysdk_loading_icon");
    }

    final class ImageLoadTask implements Runnable {
        Context ctx;
        Bitmap loadedBitmap;
        String url;
        RemoteViews views;

        ImageLoadTask(String url, RemoteViews views, Context context) {
            this.url = url;
            this.views = views;
            this.ctx = context;
        }

        @Override
        public final void run() {
            this.loadedBitmap = HttpBitmapLoader.loadBitmap(this.url);
            if (this.loadedBitmap != null) {
                // Storing the bitmap first means the next loadInto for this URL takes the cached
                // path.
                RemoteImageLoader.this.cache.putBitmap(this.url, this.loadedBitmap);
                this.views.setImageViewBitmap(
                        ResourceIds.getResourceId(this.ctx, "id", "iv"),
                        this.loadedBitmap);
            } else {
                this.views.setImageViewResource(
                        ResourceIds.getResourceId(this.ctx, "id", "iv"),
                        RemoteImageLoader.this.loadingIconId);
            }
        }
    }

    public final void loadInto(String url, RemoteViews views, Context context) {
        this.cachedBitmap = BitmapMemoryCache.getBitmap(url);
        if (this.cachedBitmap == null) {
            views.setImageViewResource(
                    ResourceIds.getResourceId(context, "id", "iv"),
                    this.loadingIconId);
            ImageLoadTask task = new ImageLoadTask(url, views, context);
            this.executor.submit(task);
            return;
        } else {
            views.setImageViewBitmap(
                    ResourceIds.getResourceId(context, "id", "iv"),
                    this.cachedBitmap);
            return;
        }
    }
}
