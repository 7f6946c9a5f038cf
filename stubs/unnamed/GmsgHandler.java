// Stands in for the ad SDK's GMSG handler interface.
package unnamed;

import android.webkit.WebView;

import java.util.HashMap;

public interface GmsgHandler {
	void handleGmsg(AdWebView adWebView, HashMap<String, String> keys, WebView webView);
}
