/*
 * Builds the apps screen. It colors the title and subtitle with the selected layout's vibrant
 * color and tints the list background with its soft color. It then fills a grid RecyclerView with
 * apps loaded from apps.json through the hosting MainActivity. The grid's column count depends on
 * orientation. If the activity is gone or finishing, no view is returned.
 */
package app.screens;

import app.frames.AppListAdapter;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsavo.MainActivity;
import com.ixsavo.MyApplication;
import com.ixsavo.R;
import com.ixsavo.models.App;
import com.ixsavo.models.RemoteLayout;

import java.lang.ref.WeakReference;
import java.util.List;

public class AppsFragment extends Fragment {
    public AppsFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_apps, container, false);

        //Set custom layout elements
        RemoteLayout remoteLayout = MyApplication.sharedHelper.getSelectedLayout();

        TextView title1 = fragment.findViewById(R.id.title_1);
        title1.setTextColor(MyApplication.instance.getColor(remoteLayout.getVibrant_color()));

        TextView subtitle = fragment.findViewById(R.id.subtitle);
        subtitle.setTextColor(MyApplication.instance.getColor(remoteLayout.getVibrant_color()));

        View customLayoutInner = fragment.findViewById(R.id.custom_layout_inner);
        customLayoutInner.setBackgroundTintList(ColorStateList.valueOf(MyApplication.instance.getColor(MyApplication.sharedHelper.getSelectedLayout().getSoft_color())));

        //Host buttons
        RecyclerView appsList = fragment.findViewById(R.id.custom_layout_inner);
        MainActivity mainActivity = (MainActivity) getActivity();
        // Returning null from onCreateView leaves the fragment with no UI when there is no live
        // activity to build the grid with.
        if (mainActivity == null || mainActivity.isDestroyed() || mainActivity.isFinishing())
            return null;

        int numColumns;
        GridLayoutManager.SpanSizeLookup spanSizeLookup;
        int orientation = getResources().getConfiguration().orientation;
        // Landscape gets five columns and portrait gets two.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            numColumns = 5;
            // Both lookups give every item one span, so each app fills exactly one column in
            // either orientation.
            spanSizeLookup = new SpanOneLookup();
        } else {
            numColumns = 2;
            spanSizeLookup = new SpanUnitLookup();
        }

        GridLayoutManager layoutManager = new GridLayoutManager(mainActivity, numColumns);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        appsList.setLayoutManager(layoutManager);

        List<App> apps = App.LoadAppsList(mainActivity, "apps.json");
        AppListAdapter adapter = new AppListAdapter();
        adapter.apps = apps;
        // The adapter holds the activity only weakly, so the list does not keep a destroyed
        // activity in memory.
        adapter.activityRef = new WeakReference<>(mainActivity);
        appsList.setAdapter(adapter);

        return fragment;
    }
}
