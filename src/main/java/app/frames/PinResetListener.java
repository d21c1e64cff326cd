/*
 * Handles dialog button clicks with two behaviours picked by kind. Kind 0 forgets the stored
 * pairing of a TV device and disconnects. Any other kind closes the main activity together with
 * all activities below it in its task. The target object is cast to PairingRequest or MainActivity
 * to match.
 */
package app.frames;

import android.content.DialogInterface;
import android.widget.TextView;

import com.ixsavo.MainActivity;
import com.ixsavo.MyApplication;
import com.ixsavo.R;
import com.ixsavo.models.TvDevice;

import support.Holder;

public final class PinResetListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public PinResetListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(final DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                PairingRequest pairingRequest = (PairingRequest) this.target;
                Holder holder = (Holder) pairingRequest.holder;
                ((TvDevice) holder.value).setId(null);
                TvDevice tvDevice = (TvDevice) holder.value;
                tvDevice.setPin(null);
                MyApplication.sharedHelper.saveDevice(tvDevice);
                MainActivity mainActivity = (MainActivity) pairingRequest.activity;
                // The request may carry no activity, so the title text is updated only when one is
                // present; the disconnect still runs either way.
                if (mainActivity != null) {
                    ((TextView) mainActivity.findViewById(R.id.tvTitle)).setText(R.string.disconnectedTo);
                }
                MyApplication.settingsManager.disconnectAll();
                return;
            default:
                ((MainActivity) this.target).finishAffinity();
                return;
        }
    }
}
