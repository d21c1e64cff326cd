/*
 * Holds the container, image and title views of one inflated item row, so binding can reuse them
 * without repeating findViewById lookups.
 */
package app.frames;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavo.R;

public final class LayoutViewHolder extends RecyclerView.ViewHolder {
    public final FrameLayout container;
    public final ImageView icon;
    public final TextView title;

    public LayoutViewHolder(View itemView) {
        super(itemView);
        // Each id has to exist in the inflated layout, otherwise the field stays null and a later
        // bind fails.
        this.container = itemView.findViewById(R.id.layoutContainer);
        this.icon = itemView.findViewById(R.id.layoutIcon);
        this.title = itemView.findViewById(R.id.layoutTitle);
    }
}
