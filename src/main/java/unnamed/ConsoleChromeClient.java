/*
 * A WebChromeClient whose console-message override only forwards to the base class, so console
 * output is handled as by default.
 */
package unnamed;

import android.webkit.WebChromeClient;

import com.ormma.view.OrmmaView;

public class ConsoleChromeClient extends WebChromeClient {

	final OrmmaView view;
	public ConsoleChromeClient(OrmmaView view) {
		this.view = view;
	}	

	@Override
	public void onConsoleMessage(String message, int lineNumber,
			String sourceID) {
		super.onConsoleMessage(message, lineNumber, sourceID);
	}

}
