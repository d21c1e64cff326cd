/*
 * Shows one banner image per App in a RecyclerView and forwards banner taps to
 * MainActivity.launchApp through ItemClickListener mode 0. Both apps and activityRef must be set
 * before the list is laid out. The activity is held weakly, so the adapter does not keep it alive.
 */
package app.frames;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsavo.R;
import com.ixsavo.models.App;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

public final class AppListAdapter extends RecyclerView.Adapter {
    public List apps;
    public WeakReference activityRef;

    @Override
    public final int getItemCount() {
        return this.apps.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
        App app = (App) this.apps.get(position);
        try {
            // Banner paths are read from the assets. If the activity has been collected, get()
            // yields null and the call throws; the catch below absorbs this, and the click
            // listener is still attached.
            InputStream banner = ((AppCompatActivity) this.activityRef.get()).getAssets().open(app.getBannerLink());
            Drawable createFromStream = Drawable.createFromStream(banner, null);
            banner.close();
            AppViewHolder bindViewHolder = appViewHolder;
            bindViewHolder.bannerView.setImageDrawable(createFromStream);
        } catch (Exception e) {
            e.toString();
        }
        appViewHolder.bannerView.setOnClickListener(new ItemClickListener(this, app, 0));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AppViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_item, viewGroup, false));
    }
}
