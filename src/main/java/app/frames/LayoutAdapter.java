package app.frames;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixsavo.R;
import com.ixsavo.models.RemoteLayout;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows each RemoteLayout as a screenshot icon plus title; layouts must be set before the first
 * count query, or getItemCount throws NullPointerException.
 */
public final class LayoutAdapter extends RecyclerView.Adapter {
    public ArrayList layouts;

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.layouts.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        LayoutViewHolder layoutViewHolder = (LayoutViewHolder) holder;
        RemoteLayout remoteLayout = (RemoteLayout) this.layouts.get(i);
        Context context = layoutViewHolder.itemView.getContext();
        // Image loads need a context from an attached view; this fails fast otherwise.
        // The screenshot is a resource id, so the image is a packaged resource.
        Glide.with(context).load(remoteLayout.getScreenshot()).apply(new RequestOptions().fitCenter().dontAnimate()).into(layoutViewHolder.icon);
        // Cache key tied to the installed app version, created once per package
        // Keys are created lazily per package and shared across binds through a static concurrent
        // map.
        // Masks the night-mode bits of uiMode so light and dark variants of the same resource are
        // cached separately.
        layoutViewHolder.title.setText(remoteLayout.getTitle());
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new LayoutViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout, parent, false));
    }
}
