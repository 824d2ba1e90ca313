/*
 * Keeps decoded bitmaps by URL in two static maps that every instance shares: a size-bounded
 * LruCache and a map of soft references. Constructing an instance replaces both maps, so one must
 * exist before the static getBitmap or putBitmap runs.
 */
package com.lorretra.xysdk.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

public final class BitmapMemoryCache
{
  private static LruCache<String, Bitmap> memoryCache;
  static LinkedHashMap<String, SoftReference<Bitmap>> softCache;

  public BitmapMemoryCache(Context context)
  {
    // The memory class is in megabytes, and the LRU map gets one sixth of it: a class of 48 gives
    // 48 * 1048576 / 6 = 8388608.
    int i = 1048576 * ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() / 6;
    memoryCache = new SoftRefLruCache(this, i);
    softCache = new SoftRefCache(this);
  }

  public static Bitmap getBitmap(String url)
  {
      synchronized (memoryCache) {
          Bitmap bitmap = memoryCache.get(url);
          if (bitmap != null) {
              // Removing and re-inserting a hit makes it the most recently used entry.
              memoryCache.remove(url);
              memoryCache.put(url, bitmap);
              return bitmap;
          }
      }
      synchronized (softCache) {
          SoftReference<Bitmap> ref = softCache
                  .get(url);
          // A live soft hit moves back into the LRU map, and a cleared reference is dropped so
          // later lookups skip it.
          if (ref != null) {
              Bitmap bitmap = ref.get();
              if (bitmap != null) {
                  memoryCache.put(url, bitmap);
                  softCache.remove(url);
                  return bitmap;
              }
              softCache.remove(url);
          }
          return null;
      }
  }

  public static void putBitmap(String url, Bitmap bitmap)
  {
    if (bitmap != null)
      synchronized(memoryCache){
          memoryCache.put(url, bitmap);
      }
  }
}
