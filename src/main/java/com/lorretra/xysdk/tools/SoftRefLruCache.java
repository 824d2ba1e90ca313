/*
 * Keeps an LruCache of bitmaps that is bounded by their pixel memory in bytes. Whenever an entry
 * leaves this cache, its bitmap is moved into BitmapMemoryCache's static soft-reference map, where
 * it can still be found until the garbage collector reclaims it.
 */
package com.lorretra.xysdk.tools;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.lang.ref.SoftReference;

final class SoftRefLruCache extends LruCache {
    final BitmapMemoryCache owner;

    SoftRefLruCache(BitmapMemoryCache bitmapMemoryCache, int maxSize) {
        super(maxSize);
        owner = bitmapMemoryCache;
    }

    // Evicted bitmaps move to the soft reference cache instead of being dropped
    @Override
    protected final void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        String str = (String) key;
        Bitmap bitmap = (Bitmap) oldValue;
        if (bitmap != null) {
            // The evicted flag is not checked, so explicit removals and replacements are also
            // copied to the soft map under the same key.
            BitmapMemoryCache.softCache.put(str, new SoftReference(bitmap));
        }
    }

    @Override
    protected final int sizeOf(Object key, Object value) {
        Bitmap bitmap = (Bitmap) value;
        if (bitmap != null) {
            // Bytes per row times the number of rows gives the pixel memory. For example, 100 rows
            // of 400 bytes count 40000 toward maxSize.
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
        return 0;
    }
}
