// Stands in for the MRAID SDK's ad web view: scripts are run through loadUrl("javascript:...").
package com.mraid.view;

import android.content.Context;
import android.webkit.WebView;

public class MraidView extends WebView {
	private final boolean iframeAd;
	private String state = "default";

	public MraidView(Context context, boolean iframeAd) {
		super(context);
		this.iframeAd = iframeAd;
	}

	public void injectJavaScript(String script) {
		if (script != null)
			loadUrl("javascript:" + script);
	}

	/**
	 * The state never leaves "default" in this stub, so isExpanded is always false, unlike an
	 * MRAID ad view, which enters "expanded" on expand.
	 */
	public String getState() {
		return state;
	}

	public boolean isExpanded() {
		return "expanded".equals(getState());
	}

	public boolean getIsIframeAd() {
		return iframeAd;
	}
}
