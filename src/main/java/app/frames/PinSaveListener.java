/*
 * Handles the positive button of two dialogs, with the constructor that is used fixing the kind.
 * Kind 0 reads the PIN typed into the pairing dialog, stores it and the request's device id on the
 * held TvDevice, saves the device and starts AppLinkTask on a new thread. Kind 1 fills the openapp
 * string template with the app's package name and sends the result through the shared settings
 * manager.
 */
package app.frames;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.ixsavo.MainActivity;
import com.ixsavo.MyApplication;
import com.ixsavo.R;
import com.ixsavo.models.App;
import com.ixsavo.models.TvDevice;

import support.Holder;

public final class PinSaveListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    /**
     * Holds either the pairing dialog's content view or the MainActivity; both implement
     * KeyEvent.Callback, so one field can store either.
     */
    public final KeyEvent.Callback host;

    public PinSaveListener(PairingRequest pairingRequest, View view) {
        this.kind = 0;
        this.target = pairingRequest;
        this.host = view;
    }

    public PinSaveListener(MainActivity mainActivity, App app) {
        this.kind = 1;
        this.host = mainActivity;
        this.target = app;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                String typedPin = ((TextInputEditText) ((View) this.host).findViewById(R.id.tv_pin)).getText().toString();
                PairingRequest pairingRequest = (PairingRequest) this.target;
                Holder holder = (Holder) pairingRequest.holder;
                ((TvDevice) holder.value).setPin(typedPin);
                TvDevice tvDevice = (TvDevice) holder.value;
                tvDevice.setId((String) pairingRequest.deviceId);
                MyApplication.sharedHelper.saveDevice(tvDevice);
                // Only creating and starting the thread runs inside this try, so exceptions thrown
                // later inside AppLinkTask on the new thread do not reach this catch.
                try {
                    RemoteController remoteController = MyApplication.settingsManager;
                    String pin = tvDevice.getPin();
                    new Thread(new AppLinkTask(remoteController, pin, 1)).start();
                    return;
                } catch (Exception unused) {
                    MyApplication.settingsManager.disconnectAll();
                    return;
                }
            default:
                // Replaces every %package% in the template with the target app's package name
                // before sending.
                String openAppCommand = ((MainActivity) this.host).getString(R.string.openapp).replace("%package%", ((App) this.target).getPackageName());
                MyApplication.settingsManager.sendAppLink(openAppCommand);
                return;
        }
    }
}
