package app.frames;

/**
 * What the PIN dialog's buttons need: a support.Holder with the TvDevice, the device id to restore
 * with the PIN, and the MainActivity whose title is updated.
 */
public final class PairingRequest {
    public final Object holder;
    public final Object deviceId;
    public final Object activity;

    public PairingRequest(Object holder, Object deviceId, Object activity) {
        this.holder = holder;
        this.deviceId = deviceId;
        this.activity = activity;
    }
}
