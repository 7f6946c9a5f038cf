/*
 * AsyncTask that passes its first parameter to the web view's loadUrl, returns an empty string,
 * and hands that to onResult, which does nothing.
 */
package unnamed;

import android.os.AsyncTask;

import com.ormma.view.OrmmaView;

public class UrlLoadTask extends AsyncTask {
	
	final OrmmaView view;

	private UrlLoadTask(OrmmaView view) {
		this.view = view;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadUrl((String[])params);
	}
	
	protected void onPostExecute(Object result) {
		onResult((String)result);
	}
	
	protected String loadUrl(String... params) {
		view.loadUrl(params[0], false, null);
		return "";
	}
	
	protected void onResult(String result) {
		// no-op
	}

}
