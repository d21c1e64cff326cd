package com.ixsavo.helpers;

import com.ixsavo.models.TvDevice;

/**
 * Implementations are reached through DiscoveryState.listener, and both callbacks are skipped
 * while that is null.
 */
public interface DeviceDiscoveryListener {

    /*
     * Public interface for handling callbacks related to TV device discovery.
     */

    /**
     * Called when a device is detected.
     *
     * @param device The discovered TvDevice.
     */
    void onDeviceFound(TvDevice device);

    /**
     * Called when the discovery process has completed.
     */
    void onDiscoveryStopped();
}
