/*
 * Holds one parsed animation: its bounds, frame range, frame rate, layers, images, characters,
 * fonts and markers. Warnings raised while it is built are logged and also kept in a set.
 * getImages rescales the stored images whenever the global scale from ScaleUtils has changed since
 * the last call. getMarker looks up markers by name, and toString prints each layer.
 */
package animation.loader;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.collection.LongSparseArray;
import androidx.collection.SparseArrayCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import layers.Layer;
import model.Marker;
import utils.LogHelper;
import utils.ScaleUtils;

public final class Composition {
    public Rect bounds;
    public float startFrame;
    public float endFrame;
    public float frameRate;
    public final PerfTracker perfTracker;
    public final HashSet warnings;
    public SparseArrayCompat sparseLayers;
    public LongSparseArray idLayers;
    public HashMap images;
    public HashMap characters;
    public HashMap fontMap;
    public ArrayList markers;
    public float scale;
    public boolean hasIssues;

    public ArrayList layers;

    public Composition() {
        this.perfTracker = new PerfTracker();
        this.warnings = new HashSet();
        this.depth = 0;
    }

    /**
     * The set keeps each distinct message once, but every call still logs, so a repeated warning
     * is logged again without being stored twice.
     */
    public final void addWarning(String str) {
        LogHelper.warning(str);
        this.warnings.add(str);
    }

    public final float getDurationMs() {
        // Frames divided by frames per second gives seconds, and times 1000 gives milliseconds;
        // the cast to long drops the fraction. For example, start 0, end 100 and rate 30 give
        // 3333.33, which is returned as 3333.
        return (long) ((((this.endFrame - this.startFrame) / this.frameRate) * 1000.0f));
    }

    public final Map getImages() {
        float currentScale = ScaleUtils.getScale();
        // The images are rebuilt only when the scale has changed, and the new scale is saved
        // afterwards so the next call with the same scale returns the map untouched.
        if (currentScale != this.scale) {
            for (Map.Entry entry : (Set<Map.Entry>) this.images.entrySet()) {
                String key = (String) entry.getKey();
                ImageAsset value = (ImageAsset) entry.getValue();
                // The factor is the stored scale over the current one, so a stored scale of 2 and
                // a current scale of 1 turn a 100-pixel width into 200.
                float factor = this.scale / currentScale;
                int width = (int) (value.width * factor);
                int height = (int) (value.height * factor);
                ImageAsset scaled = new ImageAsset(width, value.id, value.fileName, height, value.dirName);
                Bitmap bitmap = value.bitmap;
                if (bitmap != null) {
                    scaled.bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                }
                // Putting a new value under a key that already exists does not change the map's
                // structure, so replacing entries inside the entrySet loop does not throw
                // ConcurrentModificationException.
                this.images.put(key, scaled);
            }
        }
        this.scale = currentScale;
        return this.images;
    }

    /**
     * Returns the first marker whose name matches, ignoring case, or null if none does; markers
     * must already be set.
     */
    public final Marker getMarker(String str) {
        int size = this.markers.size();
        for (int i = 0; i < size; i++) {
            Marker marker = (Marker) this.markers.get(i);
            String markerName = marker.name;
            if (markerName.equalsIgnoreCase(str)) {
                return marker;
            }
            // A name with a trailing carriage return also matches, so "Intro\r" is found by
            // "intro".
            if (markerName.endsWith("\r") && markerName.substring(0, markerName.length() - 1).equalsIgnoreCase(str)) {
                return marker;
            }
        }
        return null;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("LottieComposition:\n");
        Iterator it = this.layers.iterator();
        while (it.hasNext()) {
            sb.append(((Layer) it.next()).describe("\t"));
        }
        return sb.toString();
    }

    public int depth;
}
