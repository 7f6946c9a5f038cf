/*
 * Turns Android broadcasts about Wi-Fi Direct connections, Wi-Fi network state and hotspot state
 * into connected or disconnected notifications on its InterfaceManager, which passes them to its
 * own listener. InterfaceManager creates it and registers it for these three actions only, so any
 * other action falls through with no effect.
 */
package com.samsung.chord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

/* package */class ConnectivityReceiver extends BroadcastReceiver {

    final InterfaceManager manager;

    ConnectivityReceiver(InterfaceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null || action.isEmpty()) {
            return;
        } else if (isInitialStickyBroadcast()) {
            // A sticky broadcast replayed at registration carries the current state rather than a
            // change, so it is skipped and only later broadcasts notify.
            return;
        }

        if (action.equals(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)) {
            NetworkInfo info = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
            if (info == null) {
                Log.d("chord", "fail to extrainfo : " + action);
            } else if (info.isConnected()) {
                // Status 0 means connected and 1 means disconnected.
                manager.notifyListener(ChordManager.INTERFACE_TYPE_WIFIP2P,
                        0);
            } else {
                // Any P2P network info that is not connected reports disconnected, whatever its
                // detailed state.
                manager.notifyListener(ChordManager.INTERFACE_TYPE_WIFIP2P,
                        1);
            }
        } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info == null) {
                Log.e("chord", "fail to extrainfo : " + action);
            } else if (ConnectivityManager.TYPE_WIFI == info.getType()) {
                // Only TYPE_WIFI info counts, and only the CONNECTED and DISCONNECTED states
                // notify; intermediate states such as CONNECTING send nothing.
                NetworkInfo.State wifiState = info.getState();
                if (NetworkInfo.State.CONNECTED == wifiState) {
                    manager.notifyListener(ChordManager.INTERFACE_TYPE_WIFI,
                            0);
                } else if (NetworkInfo.State.DISCONNECTED == wifiState) {
                    manager.notifyListener(ChordManager.INTERFACE_TYPE_WIFI,
                            1);
                }
            }
        } else if (action.equals("android.net.wifi.WIFI_AP_STATE_CHANGED")) {
            // A missing extra gives -1, which matches neither branch, so nothing is sent; any
            // other unlisted value is ignored in the same way.
            int wifiState = intent.getIntExtra("wifi_state", -1);
            // 3 and 13 mean enabled, 1 and 11 mean disabled
            if (wifiState == 3
                    || wifiState == 13) {
                manager.notifyListener(ChordManager.INTERFACE_TYPE_WIFIAP,
                        0);
            } else if (wifiState == 1
                    || wifiState == 11) {
                manager.notifyListener(ChordManager.INTERFACE_TYPE_WIFIAP,
                        1);
            }
        }
    }
}
