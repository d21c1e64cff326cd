/*
 * Encodes a resource into a file under the loader's Options, and reports a data strategy code for
 * those Options.
 */
package encoding;

import com.bumptech.glide.load.Options;

import java.io.File;

public interface FileEncoder {
    boolean encodeBitmap(Object resource, File file, Options options);

    int getDataStrategy(Options options);
}
