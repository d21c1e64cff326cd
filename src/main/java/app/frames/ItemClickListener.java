/*
 * Handles taps on two kinds of list, with the mode deciding how adapter and target are cast. Mode
 * 0 expects an AppListAdapter and an App, and asks MainActivity to launch the app if the activity
 * is still alive. Other modes expect a TvDeviceAdapter and a TvDevice; they save the device as the
 * selected one and leave the screen with a back press.
 */
package app.frames;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixsavo.MainActivity;
import com.ixsavo.models.App;
import com.ixsavo.models.TvDevice;

public final class ItemClickListener implements View.OnClickListener {
    public final int mode;
    public final RecyclerView.Adapter adapter;
    public final Object target;

    public ItemClickListener(RecyclerView.Adapter adapter, Object obj, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                try {
                    AppListAdapter appListAdapter = (AppListAdapter) this.adapter;
                    App app = (App) this.target;
                    // A collected activity gives null, and the tap is then ignored. Any exception
                    // from launchApp is caught and dropped.
                    MainActivity mainActivity = (MainActivity) appListAdapter.activityRef.get();
                    if (mainActivity != null) {
                        mainActivity.launchApp(app);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.toString();
                    return;
                }
            default:
                Context context = view.getContext();
                // The device is stored as JSON under "selected_tv_device" in private preferences
                // and apply() writes it asynchronously.
                SharedPreferences prefs = context.getSharedPreferences("tv_device_prefs", Context.MODE_PRIVATE);
                Gson gson = new Gson();
                TvDevice device = (TvDevice) this.target;
                String tvJson = gson.toJson(device);
                // apply() updates the in-memory preferences at once, so the screen reached by the
                // back press can already read the new device.
                prefs.edit().putString("selected_tv_device", tvJson).apply();
                ((TvDeviceAdapter) this.adapter).activity.getOnBackPressedDispatcher().onBackPressed();
                return;
        }
    }
}
