/*
 * Handles dialog button clicks, with the behaviour chosen by the kind given at construction. Kinds
 * 0 to 4 call private handlers that have empty bodies, so this listener itself does nothing
 * further for them. Any other kind dismisses the dialog, and BackPressHandler uses kind 5 for the
 * exit dialog's cancel button.
 */
package app.frames;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DismissDialogListener(int i) {
        this.kind = i;
    }

    private final void noOpAction1(DialogInterface dialog, int which) {
        // No operation
    }

    private final void noOpAction2(DialogInterface dialog, int which) {
        // No operation
    }

    private final void noOpAction3(DialogInterface dialog, int which) {
        // No operation
    }

    private final void noOpAction4(DialogInterface dialog, int which) {
        // No operation
    }

    private final void noOpAction5(DialogInterface dialog, int which) {
        // No operation
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                noOpAction1(dialogInterface, i);
                return;
            case 1:
                noOpAction2(dialogInterface, i);
                return;
            case 2:
                noOpAction3(dialogInterface, i);
                return;
            case 3:
                noOpAction4(dialogInterface, i);
                return;
            case 4:
                noOpAction5(dialogInterface, i);
                return;
            default:
                // Reached for every kind outside 0 to 4, including negative values.
                dialogInterface.dismiss();
                return;
        }
    }
}
