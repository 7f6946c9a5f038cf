package unnamed;

import android.webkit.WebView;

import java.util.HashMap;

/**
 * A GmsgHandler that handles "open" Gmsgs.
 * 
 */
public class OpenGmsgHandler implements GmsgHandler {

	private GmsgDispatcher dispatcher;

	/**
	 * Creates an OpenGmsgHandler with a default {@link GmsgDispatcher}.
	 */
	public OpenGmsgHandler() {
		this(new GmsgDispatcher());
	}

	/**
	 * Creates an OpenGmsgHandler with a specified {@link GmsgDispatcher}.
	 * 
	 * @param dispatcher
	 *            The GmsgDispatcher to use to dispatch new Gmsgs.
	 */
	public OpenGmsgHandler(GmsgDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	/**
	 * @see unnamed.GmsgHandler#handleGmsg(AdWebView, HashMap, WebView)
	 */
	@Override
	public void handleGmsg(AdWebView adWebView, HashMap<String, String> keys, WebView webView) {
		// The "a" key picks the action. The whole key map is forwarded unchanged with the new
		// Gmsg.
		String action = keys.get("a");
		// Without an action nothing is dispatched.
		if (action == null) {
			com.google.ads.util.b.a("Could not get the action parameter for open GMSG.");
		} else if (action.equals("webapp")) {
			dispatcher.dispatch(adWebView, new Gmsg("webapp", keys));
		} else if (action.equals("expand")) {
			dispatcher.dispatch(adWebView, new Gmsg("expand", keys));
		} else {
			// Any action other than "webapp" or "expand" is dispatched as "intent".
			dispatcher.dispatch(adWebView, new Gmsg("intent", keys));
		}
	}
}
