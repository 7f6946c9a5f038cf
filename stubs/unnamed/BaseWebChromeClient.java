// Stands in for the ad SDK's base chrome client.
package unnamed;

import android.webkit.WebChromeClient;

public class BaseWebChromeClient extends WebChromeClient {
	public BaseWebChromeClient(WebContext context) {
	}
}
