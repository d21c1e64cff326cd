package app.frames;

import android.webkit.WebViewClient;

/**
 * Setting any client keeps followed links inside the WebView instead of opening a browser.
 */
public final class LoadInPlaceWebViewClient extends WebViewClient {
}
