package unnamed;

import android.webkit.WebView;

import java.util.HashMap;

/**
 * 
 * A GmsgHandler that does nothing.
 * 
 */
public class NoOpGmsgHandler implements GmsgHandler {

	/**
	 * Holds no state. Every Gmsg passed to it is dropped.
	 */
	public NoOpGmsgHandler() {}

	/**
	 * @see unnamed.GmsgHandler#handleGmsg(AdWebView, HashMap, WebView)
	 */
	@Override
	public void handleGmsg(AdWebView adView, HashMap<String, String> keys, WebView webView) {

	}

}
