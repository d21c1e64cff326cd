/*
 * Makes every grid item occupy exactly one span, whatever its position.
 */
package app.screens;

import androidx.recyclerview.widget.GridLayoutManager;

public final class SpanUnitLookup extends GridLayoutManager.SpanSizeLookup {
	@Override
	public final int getSpanSize(int i) {
		return 1;
	}

}
