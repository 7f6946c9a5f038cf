/*
 * Reports connectivity to ad script running in a web view. getNetworkType reads the active network
 * from the system connectivity service and maps it to offline, unknown, cell or wifi.
 * pushNetworkChange then injects that value into a script-side pushChange call. stopMonitoring
 * zeroes state and unregisters the receiver, swallowing any exception.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mraid.controller.MraidController;
import com.mraid.view.MraidView;

/**
 * Controller to handle the network state.
 */
public class NetworkController extends MraidController {

    private ConnectivityManager connectivityManager;

    private int state;

    public NetworkController(MraidView view, Context context) {
        super(view, context);

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public String getNetworkType() {
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        String networkType = "unknown";

        // A null active network counts as offline, the same result as a DISCONNECTED state.
        if (activeNetworkInfo == null) {
            networkType = "offline";
        } else {
            switch (activeNetworkInfo.getState()) {
            case DISCONNECTED:
                networkType = "offline";
                break;
            case UNKNOWN:
                networkType = "unknown";
                break;
            // Other states such as CONNECTED are classified by transport; a type other than mobile
            // or Wi-Fi leaves the initial "unknown".
            default:
                int type = activeNetworkInfo.getType();
                if (type == ConnectivityManager.TYPE_MOBILE) {
                    networkType = "cell";
                } else if (type == ConnectivityManager.TYPE_WIFI) {
                    networkType = "wifi";
                }
                break;
            }
        }

        return networkType;
    }

    public void pushNetworkChange() {
        String script = "";
        // The script target depends on getIsIframeAd. Both variants carry the same payload, e.g. {
        // network: 'wifi'}.
        if (a.getIsIframeAd()) {
            script = "window.adHubSdk.adHubView.pushChange({ network: '" + getNetworkType() + "'});";
        } else {
            script = "window.mraidview.pushChange({ network: '" + getNetworkType() + "'});";
        }

        a.injectJavaScript(script);
    }

    public void stopMonitoring() {
        state = 0;
        // An exception thrown while unregistering is caught, so stopMonitoring does not throw from
        // this step.
        try {
            b.unregisterReceiver(receiver);
        } catch (Exception e) {
            // Do nothing.
        }
    }

    /* Private Members */

    private NetworkReceiver receiver;
}
