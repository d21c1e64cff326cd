/*
 * Holds one inflated app_item row and caches its appBanner ImageView so binding does not look it
 * up again.
 */
package app.frames;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavo.R;

public final class AppViewHolder extends RecyclerView.ViewHolder {
    public final ImageView bannerView;

    public AppViewHolder(View view) {
        super(view);
        this.bannerView = view.findViewById(R.id.appBanner);
    }
}
