/*
 * Declares writing a Bitmap with a Glide BitmapPool, which may throw IOException, and resetting a
 * mark limit.
 */
package app.remote.core;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.io.IOException;

public interface EncodeStrategy {
    void writeBitmap(Bitmap bitmap, BitmapPool pool) throws IOException;

    void resetMarkLimit();
}
