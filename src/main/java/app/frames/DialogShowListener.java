package app.frames;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.ixsavo.R;

/**
 * Puts the focus in the PIN field once the pairing dialog shows.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final View view;

    public DialogShowListener(View view, Dialog dialog) {
        this.view = view;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        view.findViewById(R.id.tv_pin).requestFocus();
    }
}
