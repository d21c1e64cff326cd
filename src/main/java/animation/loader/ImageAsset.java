/*
 * Holds an image's size, id and file and directory names, plus a bitmap the constructor leaves
 * null. The constructor takes height fourth, after fileName.
 */
package animation.loader;

import android.graphics.Bitmap;

public final class ImageAsset {
    public final int width;
    public final int height;
    public final String id;
    public final String fileName;
    public final String dirName;
    public Bitmap bitmap;

    public ImageAsset(int width, String id, String fileName, int height, String dirName) {
        this.width = width;
        this.id = id;
        this.fileName = fileName;
        this.height = height;
        this.dirName = dirName;
    }
}
