/*
 * Supplies a Drawable each time get is called.
 */
package loading;

import android.graphics.drawable.Drawable;

public interface DrawableHolder {
    Drawable get();
}
