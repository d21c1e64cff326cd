package app.frames;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

/**
 * Listener for MainActivity's privacy options form; nothing follows its dismissal, with or without
 * an error.
 */
public final class ConsentFormDismissedNoOp implements ConsentForm.OnConsentFormDismissedListener {
    @Override
    public void onConsentFormDismissed(FormError formError) {
    }
}
