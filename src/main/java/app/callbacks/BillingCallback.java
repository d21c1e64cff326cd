package app.callbacks;

/**
 * Callback handed to BillingManager, which keeps it; nothing reads the mode (MyApplication passes
 * 18).
 */
public final class BillingCallback {
    public BillingCallback(int mode) {
    }
}
