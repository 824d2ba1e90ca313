package com.lorretra.xysdk.tools;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Soft-reference tier of BitmapMemoryCache: keeps the bitmaps the LRU tier evicts, in access
 * order, and drops the eldest once it holds more than {@link #CAPACITY}.
 */
final class SoftRefCache extends LinkedHashMap<String, SoftReference<Bitmap>> {
    private static final int CAPACITY = 15;
    final BitmapMemoryCache owner;

    SoftRefCache(BitmapMemoryCache owner) {
        // The true flag orders entries by access, so a get counts as use.
        super(CAPACITY, 0.75f, true);
        this.owner = owner;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
        // Checked after each put: the 16th entry drops the least recently used one.
        return size() > CAPACITY;
    }
}
