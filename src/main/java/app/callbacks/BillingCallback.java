package app.callbacks;

/**
 * Callback handed to BillingManager, which keeps it; mode tells its users apart (MyApplication
 * passes 18).
 */
public final class BillingCallback {
    public final int mode;

    public BillingCallback(int mode) {
        this.mode = mode;
    }
}
