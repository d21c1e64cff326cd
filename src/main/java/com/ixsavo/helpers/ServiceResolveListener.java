/*
 * Turns each NSD service resolved for TvDiscoveryListener into a TvDevice. The device is handed to
 * the DeviceDiscoveryListener held in that listener's shared DiscoveryState. Failed resolves
 * produce no callback.
 */
package com.ixsavo.helpers;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.ixsavo.models.TvDevice;

public final class ServiceResolveListener implements NsdManager.ResolveListener {

        public final TvDiscoveryListener discoveryListener;

        public ServiceResolveListener(TvDiscoveryListener tvDiscoveryListener) {
            discoveryListener = tvDiscoveryListener;
        }

        @Override
        public final void onResolveFailed(NsdServiceInfo nsdServiceInfo, int errorCode) {

        }

        @Override
        public final void onServiceResolved(NsdServiceInfo nsdServiceInfo) {
            // The listener is read when the resolve finishes, so clearing it in the state drops
            // late results. The cast requires it to be a DeviceDiscoveryListener.
            DeviceDiscoveryListener listener = (DeviceDiscoveryListener) discoveryListener.state.listener;
            if (listener != null) {
                // The device takes its host name, address, service name and type from the resolved
                // info; its last two fields are always null and false.
                listener.onDeviceFound(new TvDevice(
                        nsdServiceInfo.getHost().getHostName(),
                        nsdServiceInfo.getHost().getHostAddress(),
                        nsdServiceInfo.getServiceName(),
                        nsdServiceInfo.getServiceType(),
                        null, false
                ));
            }
        }
}
