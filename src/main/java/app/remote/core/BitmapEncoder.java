/*
 * Declares one method that writes a Glide BitmapResource to a File and returns a boolean.
 */
package app.remote.core;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.io.File;

public interface BitmapEncoder {
    boolean encodeBitmap(BitmapResource resource, File file, Options options);
}
