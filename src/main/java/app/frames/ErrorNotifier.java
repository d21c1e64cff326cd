/*
 * Reports a connect or pairing exception from TvConnector to its controller's listener as onError.
 * TvConnector posts mode 0 for a failed connect and mode 1 for a failed pair, and both branches
 * act the same.
 */
package app.frames;

public final class ErrorNotifier implements Runnable {
    public final int mode;
    public final TvConnector controller;
    public final Exception e;

    public ErrorNotifier(TvConnector controller, Exception e, int mode) {
        this.mode = mode;
        this.controller = controller;
        this.e = e;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                RemoteListener listener = controller.controller.listener;
                // Nothing happens when no listener is registered.
                if (listener != null) {
                    e.getMessage();
                    listener.onError();
                }
                break;
            default:
                RemoteListener listener2 = controller.controller.listener;
                if (listener2 != null) {
                    e.getMessage();
                    listener2.onError();
                }
                break;
        }
    }
}
