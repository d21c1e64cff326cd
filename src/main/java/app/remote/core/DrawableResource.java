/*
 * The constructor takes a drawable and a kind but stores neither.
 */
package app.remote.core;

import android.graphics.drawable.Drawable;

public final class DrawableResource {
    public DrawableResource(Drawable drawable, int kind) {
    }
}
