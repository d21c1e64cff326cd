/*
 * Updates ATVMainActivity's device-search screen, with the mode choosing which part. Mode 0
 * switches to the no-device panel, modes 1 and 2 show a connectivity check as enabled or disabled,
 * and the default case reports whether a given package is installed. The activity's
 * applicationHolder payload serves as the Application for the checks. Every failed check sets
 * isAccepted to true while a passing one leaves it unchanged, so a single failure is enough to set
 * it.
 */
package app.frames;

import android.app.Application;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixsavo.ATVMainActivity;
import com.ixsavo.MyApplication;
import com.ixsavo.R;
import com.ixsavo.helpers.NetworkUtils;

import handlers.ErrorHandler;

public final class TvStatusUpdater implements Runnable {
    public final int mode;
    public final ATVMainActivity activity;

    public TvStatusUpdater(ATVMainActivity aTVMainActivity, int mode) {
        this.mode = mode;
        this.activity = aTVMainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ATVMainActivity aTVMainActivity = this.activity;
        switch (mode) {
            case 0:
                // Only mode 0 guards against a finishing or destroyed activity; the other modes
                // touch views without that check.
                if (!aTVMainActivity.isFinishing() && !aTVMainActivity.isDestroyed()) {
                    // Runs app initialisation and then hideViews before switching the panels
                    // below.
                    MyApplication.initializeApp((MyApplication) aTVMainActivity.getApplication());
                    aTVMainActivity.hideViews();
                    // The scan views keep their space while the no-device panel is shown.
                    aTVMainActivity.findViewById(R.id.scanLayout).setVisibility(View.INVISIBLE);
                    aTVMainActivity.findViewById(R.id.searchingDeviceTv).setVisibility(View.INVISIBLE);
                    aTVMainActivity.findViewById(R.id.refreshBtn).setVisibility(View.INVISIBLE);
                    aTVMainActivity.findViewById(R.id.animationView).setVisibility(View.INVISIBLE);
                    TextView textView = aTVMainActivity.findViewById(R.id.noDeviceTv);
                    // String.replace swaps every %app_title% in the no_connected text for the app
                    // name, so a template that names it twice gets it twice.
                    textView.setText(aTVMainActivity.getString(R.string.no_connected).replace("%app_title%", aTVMainActivity.getString(R.string.app_name)));
                    textView.setVisibility(View.VISIBLE);
                    aTVMainActivity.findViewById(R.id.netSettingsTv).setVisibility(View.VISIBLE);
                    aTVMainActivity.findViewById(R.id.noDeviceLayout).setVisibility(View.VISIBLE);
                    Button button = aTVMainActivity.findViewById(R.id.netSettingsBtn);
                    button.setVisibility(View.VISIBLE);
                    // The activity itself handles the settings button's click.
                    button.setOnClickListener(aTVMainActivity);
                    return;
                }
                return;
            case 1:
                // The view is made visible only after its text and color are set.
                TextView locationServiceView = aTVMainActivity.findViewById(R.id.locationServiceTv);
                // Text and color follow NetworkUtils.isConnected for the held Application: enabled
                // in green, or disabled in red.
                if (NetworkUtils.isConnected((Application) aTVMainActivity.applicationHolder.payload)) {
                    locationServiceView.setText(aTVMainActivity.getString(R.string.enabled));
                    locationServiceView.setTextColor(aTVMainActivity.getColor(R.color.green));
                } else {
                    locationServiceView.setText(aTVMainActivity.getString(R.string.disabled));
                    locationServiceView.setTextColor(aTVMainActivity.getColor(R.color.red));
                    aTVMainActivity.isAccepted = true;
                }
                locationServiceView.setVisibility(View.VISIBLE);
                return;
            case 2:
                TextView locationNetworkView = aTVMainActivity.findViewById(R.id.locationNetworkTv);
                // Same check as mode 1, but written to locationNetworkTv.
                if (NetworkUtils.isConnected((Application) aTVMainActivity.applicationHolder.payload)) {
                    locationNetworkView.setText(aTVMainActivity.getString(R.string.enabled));
                    locationNetworkView.setTextColor(aTVMainActivity.getColor(R.color.green));
                } else {
                    locationNetworkView.setText(aTVMainActivity.getString(R.string.disabled));
                    locationNetworkView.setTextColor(aTVMainActivity.getColor(R.color.red));
                    aTVMainActivity.isAccepted = true;
                }
                locationNetworkView.setVisibility(View.VISIBLE);
                return;
            default:
                TextView discoveryServiceView = aTVMainActivity.findViewById(R.id.localDiscoveryServiceTv);
                ErrorHandler errorHandler = aTVMainActivity.applicationHolder;
                try {
                    ((Application) errorHandler.payload).getPackageManager().getPackageInfo("com.google.android.tv.remote.service", PackageManager.GET_SERVICES);
                    discoveryServiceView.setText(aTVMainActivity.getString(R.string.enabled));
                    discoveryServiceView.setTextColor(aTVMainActivity.getColor(R.color.green));
                    discoveryServiceView.setVisibility(View.VISIBLE);
                    // Both outcomes end with btnSAP hidden and btnACT shown; only the label, its
                    // color and isAccepted differ.
                    aTVMainActivity.findViewById(R.id.btnSAP).setVisibility(View.INVISIBLE);
                    aTVMainActivity.findViewById(R.id.btnACT).setVisibility(View.VISIBLE);
                    return;
                } catch (PackageManager.NameNotFoundException e) {
                    discoveryServiceView.setText(aTVMainActivity.getString(R.string.disabled));
                    discoveryServiceView.setTextColor(aTVMainActivity.getColor(R.color.red));
                    aTVMainActivity.isAccepted = true;
                    discoveryServiceView.setVisibility(View.VISIBLE);
                    aTVMainActivity.findViewById(R.id.btnSAP).setVisibility(View.INVISIBLE);
                    aTVMainActivity.findViewById(R.id.btnACT).setVisibility(View.VISIBLE);
                    return;
                }
        }
    }
}
