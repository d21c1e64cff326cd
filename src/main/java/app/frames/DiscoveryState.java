package app.frames;

import android.content.Context;
import android.net.nsd.NsdManager;

import com.ixsavo.helpers.TvDiscoveryListener;

import java.io.File;

/**
 * Process-wide discovery state shared by the TV selection screen, the discovery worker and
 * pairing. listener receives the resolved devices; discoveryListener is the running NSD search.
 */
public final class DiscoveryState {
    public static DiscoveryState instance;
    public File filesDir;
    public String appName;
    public Object nsdManager;
    public Object listener;
    public TvDiscoveryListener discoveryListener;

    public static DiscoveryState getInstance() {
        if (instance == null) instance = new DiscoveryState();
        return instance;
    }

    /**
     * Also fetches the NSD manager the first time a context is given.
     */
    public static DiscoveryState getInstance(Context context) {
        DiscoveryState state = getInstance();
        if (state.nsdManager == null) state.nsdManager = context.getSystemService(Context.NSD_SERVICE);
        return state;
    }

    /**
     * Stops the running search, if any. listener stays set, so the stop callback still reaches it.
     */
    public final void stopDiscovery() {
        if (discoveryListener != null) {
            try {
                ((NsdManager) nsdManager).stopServiceDiscovery(discoveryListener);
            } catch (IllegalArgumentException e) {
            }
            discoveryListener = null;
        }
    }
}
