/*
 * A timer task that polls a web view's load progress. It cancels itself when progress reaches 100,
 * or stops the load and cancels after three polls where progress did not change.
 */
package unnamed;

import com.ormma.view.OrmmaView;

import java.util.TimerTask;

public class LoadProgressWatcher extends TimerTask {

	final OrmmaView webView;
	public LoadProgressWatcher(OrmmaView view) {
		webView = view;
	}

	int lastProgress = 0;
	int stallCount = 0;

	@Override
	public void run() {
		int progress = webView.getProgress();

		if (progress==100) {
			cancel();
		} else if (lastProgress==progress) {
			// stop loading once progress has stalled three times
			stallCount++;
			// stallCount is never reset when progress moves, so the three stalls do not have to be
			// consecutive.
			if (stallCount == 3) {
				try {
					webView.stopLoading();
				} catch (Exception e) {}
				cancel();
			}
		}

		lastProgress = progress;
	}
}
