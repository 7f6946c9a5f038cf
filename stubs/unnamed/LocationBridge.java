// Stands in for the ad SDK's MRAID location bridge; ads are not rebuilt, so it starts no location updates.
package unnamed;

import android.content.Context;

import com.mraid.view.MraidView;

public class LocationBridge {
	public LocationBridge(MraidView view, Context context) {
	}

	// nothing was started, so nothing to stop
	public void shutdown() {
	}
}
