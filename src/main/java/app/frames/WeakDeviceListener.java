package app.frames;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavo.R;
import com.ixsavo.SelectTVActivity;
import com.ixsavo.helpers.DeviceDiscoveryListener;
import com.ixsavo.models.TvDevice;

import java.lang.ref.WeakReference;

/**
 * Lists each resolved TV on the selection screen, once per IP address. The screen is held weakly
 * and skipped once it is gone.
 */
public final class WeakDeviceListener implements DeviceDiscoveryListener {
    public final WeakReference activityRef;

    public WeakDeviceListener(WeakReference weakReference) {
        this.activityRef = weakReference;
    }

    @Override
    public final void onDeviceFound(TvDevice tvDevice) {
        // Resolution reports on a background thread; the list is changed on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> addDevice(tvDevice));
    }

    public final void addDevice(TvDevice tvDevice) {
        SelectTVActivity activity = (SelectTVActivity) this.activityRef.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        for (TvDevice device : activity.devices) {
            if (device.getIpAddress().equals(tvDevice.getIpAddress())) return;
        }
        activity.devices.add(tvDevice);
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onDiscoveryStopped() {
    }
}
