package app.frames;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cache.CachePolicy;
import com.ixsavo.R;
import com.ixsavo.models.RemoteLayout;
import key.CacheKey;
import request.BaseOptions;
import request.LoadOptions;
import signature.AppVersionSignature;
import signature.ResourceSignature;
import signature.VersionKey;
import support.Downsampling;
import support.FitTransform;
import util.Checks;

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
        Checks.checkNotNull(context, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        com.bumptech.glide.l_2 with = com.bumptech.glide.b.b(context).e.b(context);
        // The screenshot is a resource id, so the image is a packaged resource.
        Integer valueOf = remoteLayout.getScreenshot();
        com.bumptech.glide.j_2 builder = new com.bumptech.glide.j_2(with.a, with, Drawable.class, with.b);
        BaseOptions loaded = builder.C(valueOf);
        Context builderContext = builder.w;
        BaseOptions themed = (com.bumptech.glide.j_2) loaded.withTheme(builderContext.getTheme());
        // Cache key tied to the installed app version, created once per package
        String packageName = builderContext.getPackageName();
        ConcurrentHashMap packageKeys = AppVersionSignature.packageKeys;
        CacheKey versionKey = (CacheKey) packageKeys.get(packageName);
        // Keys are created lazily per package and shared across binds through a static concurrent
        // map.
        if (versionKey == null) {
            PackageInfo packageInfo;
            try {
                packageInfo = builderContext.getPackageManager().getPackageInfo(builderContext.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                builderContext.getPackageName();
                packageInfo = null;
            }
            // Without package info a random UUID is used, so cached entries from such a run never
            // match a later one.
            String version = packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
            VersionKey newKey = new VersionKey(version);
            // putIfAbsent lets concurrent binders agree on one key; the loser adopts the winner's
            // instead of its own.
            versionKey = (CacheKey) packageKeys.putIfAbsent(packageName, newKey);
            if (versionKey == null) {
                versionKey = newKey;
            }
        }
        // Masks the night-mode bits of uiMode so light and dark variants of the same resource are
        // cached separately.
        int nightMode = builderContext.getResources().getConfiguration().uiMode & 48;
        ((com.bumptech.glide.j_2) themed.withSignature(new ResourceSignature(nightMode, versionKey))).a(((LoadOptions) ((LoadOptions) ((LoadOptions) new LoadOptions().scaleOnlyTransform(Downsampling.FIT, new FitTransform(), true)).withCacheStrategy(CachePolicy.STANDARD)).skipAnimation()).lock()).B(layoutViewHolder.icon);
        layoutViewHolder.title.setText(remoteLayout.getTitle());
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new LayoutViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout, parent, false));
    }
}
