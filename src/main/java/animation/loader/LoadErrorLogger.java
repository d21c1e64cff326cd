/*
 * Acts as a failure listener that decides from the type of the error how a load failure is
 * handled.
 */
package animation.loader;

import com.airbnb.lottie.LottieAnimationView;

import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.nio.channels.ClosedChannelException;

import javax.net.ssl.SSLException;

import utils.LogHelper;

public final class LoadErrorLogger implements ResultListener {
    @Override
    public final void onResult(Object obj) {
        // The value is always a Throwable here, because ResultTask passes only the outcome's error
        // to its failure listeners.
        Throwable error = (Throwable) obj;
        // Network failures are only logged; anything else is a parse error
        if ((error instanceof SocketException) || (error instanceof ClosedChannelException) || (error instanceof InterruptedIOException) || (error instanceof ProtocolException) || (error instanceof SSLException) || (error instanceof UnknownHostException) || (error instanceof UnknownServiceException)) {
            LogHelper.error("Unable to load composition.", error);
            return;
        }
        // Throwing from inside ResultTask.notifyListeners ends that loop, so failure listeners
        // later in the set are not called for this error.
        throw new IllegalStateException("Unable to parse composition", error);
    }
}
