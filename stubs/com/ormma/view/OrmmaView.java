// Stands in for the ORMMA SDK's ad web view.
package com.ormma.view;

import android.content.Context;
import android.webkit.WebView;

public class OrmmaView extends WebView {
	public OrmmaView(Context context) {
		super(context);
	}

	// the two options of the SDK's own loader have no use without the SDK: the url is loaded as is
	public void loadUrl(String url, boolean option, String extra) {
		loadUrl(url);
	}
}
