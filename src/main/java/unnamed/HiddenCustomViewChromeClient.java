/*
 * Declines custom views requested through the three-argument onShowCustomView: the callback is
 * told at once that the view is hidden, so the view passed in is never displayed.
 */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;

public class HiddenCustomViewChromeClient extends BaseWebChromeClient {

    public HiddenCustomViewChromeClient(WebContext context) {
        super(context);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        callback.onCustomViewHidden();
    }
}
