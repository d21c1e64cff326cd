/*
 * Receives NsdManager discovery callbacks and shares a DiscoveryState with ServiceResolveListener.
 * Each found service is resolved through the state's NsdManager, and the resolver reports the
 * result. When discovery stops, the state's listener is notified. The remaining callbacks take no
 * action.
 */
package com.ixsavo.helpers;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import app.frames.DiscoveryState;

public final class TvDiscoveryListener implements NsdManager.DiscoveryListener {
        public final DiscoveryState state;

        public TvDiscoveryListener(DiscoveryState tvDiscoveryState) {
            state = tvDiscoveryState;
        }

        @Override
        public final void onDiscoveryStarted(String serviceType) {
            // Discovery started
        }

        /**
         * A new ServiceResolveListener is created for each found service. state.nsdManager must be
         * an NsdManager for this cast to succeed.
         */
        @Override
        public final void onServiceFound(NsdServiceInfo service) {
            ((NsdManager) state.nsdManager).resolveService(service, new ServiceResolveListener(this));
        }

        @Override
        public final void onServiceLost(NsdServiceInfo service) {

        }

        @Override
        public final void onDiscoveryStopped(String serviceType) {
            // The stop is forwarded only while a listener is set, and that listener must be a
            // DeviceDiscoveryListener.
            DeviceDiscoveryListener listener = (DeviceDiscoveryListener) state.listener;
            if (listener != null) {
                listener.onDiscoveryStopped();
            }
        }

        @Override
        public final void onStartDiscoveryFailed(String serviceType, int errorCode) {
            Object listener = state.listener;
        }

        @Override
        public final void onStopDiscoveryFailed(String serviceType, int errorCode) {
        }
    }
