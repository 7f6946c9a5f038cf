// Stands in for the ad SDK's connectivity broadcast receiver.
package unnamed;

import android.content.BroadcastReceiver;

public abstract class NetworkReceiver extends BroadcastReceiver {
}
