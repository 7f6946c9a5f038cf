/*
 * Answers which network interface and IPv4 address to use for Wi-Fi, Wi-Fi Direct and Wi-Fi
 * hotspot, and whether each is currently up. It also forwards connectivity broadcasts to a single
 * listener. setListener registers a ConnectivityReceiver when a listener is set and unregisters it
 * when null is passed, and the receiver calls back into notifyListener. When the device brand is
 * "generic" it counts as an emulator: every type maps to eth0, and availability only checks that
 * the type is in range.
 */
package com.samsung.chord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

class InterfaceManager {

    /**
     * Static, so it is shared by all instances and rewritten by each constructor from Build.BRAND.
     */
    private static boolean            emulator         = false;

    private Context                   context          = null;

    /**
     * Lets setListener register the receiver at most once and unregister it only while it is
     * registered; Android throws if an unregistered receiver is unregistered.
     */
    private boolean                   receiverRegistered = false;

    private BroadcastReceiver         receiver         = null;

    private ConnectivityListener      listener         = null;

    public InterfaceManager(Context context) {
        this.context = context;
        emulator = "generic".equals(android.os.Build.BRAND.toLowerCase());
        receiver = new ConnectivityReceiver(this);
        Log.d("chord", "ConnectivityUtils : isEmul(" + emulator + ")");
    }

    public void setListener(ConnectivityListener l) {
        this.listener = l;
        // Passing null both clears the listener and stops broadcasts; calling it again with null
        // is harmless because of the flag check.
        if (this.listener == null) {
            if (receiverRegistered) {
                this.context.unregisterReceiver(receiver);
            }
            receiverRegistered = false;
        } else if (false == receiverRegistered) {
            // create IntentFilter
            IntentFilter filter = new IntentFilter();
            // Reached only on the first non-null listener; replacing one listener with another
            // keeps the existing registration and just swaps the field.
            filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
            this.context.registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
    }

    public String getInterfaceName(int type) {
        String name = null;

        // The emulator check comes before the type check, so eth0 is returned even for an invalid
        // type; on a device an invalid type gives null.
        if (isEmulator()) {
            name = "eth0";
        } else if (ChordManager.INTERFACE_TYPE_WIFI == type) {
            name = "wlan0";
        } else if (ChordManager.INTERFACE_TYPE_WIFIP2P == type) {
            name = "p2p-wlan0-0";
        } else if (ChordManager.INTERFACE_TYPE_WIFIAP == type) {
            // Hotspot shares wlan0 with plain Wi-Fi, so both types resolve to the same interface
            // and address.
            name = "wlan0";
        } else {
            Log.w("chord", "ConnectivityUtils.getInterfaceName : "
                    + "invalid interface type (" + type + ")");
        }

        return name;
    }

    public boolean isInterfaceAvailable(int type) {
        boolean ret = true;

        if (isEmulator()) {
            // Inclusive range from INTERFACE_TYPE_WIFI to INTERFACE_TYPE_WIFIAP; on the emulator,
            // any type in it counts as available without asking the system.
            if (type < ChordManager.INTERFACE_TYPE_WIFI
                    || type > ChordManager.INTERFACE_TYPE_WIFIAP) {
                Log.w("chord", "ConnectivityUtils.isAvailableInterfaceType : "
                        + "invalid interface type (" + type + ")");
                ret = false;
            }
        } else if (type == ChordManager.INTERFACE_TYPE_WIFI) {
            ret = isWifiConnected();
        } else if (ChordManager.INTERFACE_TYPE_WIFIP2P == type) {
            ret = isWifiDirectConnected();
        } else if (ChordManager.INTERFACE_TYPE_WIFIAP == type) {
            ret = isWifiApActive();
        } else {
            Log.w("chord", "ConnectivityUtils.isAvailableInterfaceType : "
                    + "invalid interface type (" + type + ")");
            ret = false;
        }

        return ret;
    }

    public String getIpAddress(int type) {
        try {
            NetworkInterface ni = null;
            // Gives the first non-loopback IPv4 address of the mapped interface; IPv6 addresses
            // are skipped, and an absent interface, no match or a SocketException all give an
            // empty string rather than null.
            ni = NetworkInterface.getByName(getInterfaceName(type));
            if (ni == null) {
                return "";
            }
            for (Enumeration<InetAddress> enumIpAddr = ni.getInetAddresses();
                    enumIpAddr.hasMoreElements();) {
                InetAddress inetAddress = enumIpAddr.nextElement();
                if (inetAddress.isLoopbackAddress())
                    continue;
                if (inetAddress instanceof Inet4Address) {
                    return inetAddress.getHostAddress();
                }
            }
        } catch (SocketException sockEx) {
        }
        return "";
    }

    public boolean isEmulator() {
        return emulator;
    }

    private boolean isWifiConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info == null) {
            Log.e("chord", "Fail to get Wi-Fi info");
            // Missing network info counts as not connected, as in isWifiDirectConnected.
            return false;
        }
        return info.isConnected();
    }

    private boolean isWifiDirectConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 13 is the hidden Wi-Fi P2P network type
        NetworkInfo info = connMgr.getNetworkInfo(13);
        if (info == null) {
            Log.e("chord", "Fail to get Wi-Fi Direct info");
            return false;
        }

        return info.isConnected();
    }

    private boolean isWifiApActive() {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        Method method = null;
        try {
            // isWifiApEnabled is looked up by reflection on the WifiManager instance; if the
            // method is absent, the hotspot counts as inactive.
            method = manager.getClass().getMethod("isWifiApEnabled");
        } catch (NoSuchMethodException exception) {
            Log.w("chord", "ConnectivityUtils.isWifiApEnabled : " + exception);
            return false;
        }

        boolean ret = false;
        try {
            // The Boolean result is unboxed; if the invocation throws, ret stays false, so any
            // failure reads as inactive.
            ret = (Boolean) method.invoke(manager);
            if (ret == true) {
                Log.w("chord", "ConnectivityUtils.isWifiApEnabled");
                return ret;
            }
        } catch (IllegalArgumentException exception) {
            Log.w("chord", "ConnectivityUtils.isWifiApEnabled : " + exception);
        } catch (IllegalAccessException exception) {
            Log.w("chord", "ConnectivityUtils.isWifiApEnabled : " + exception);
        } catch (InvocationTargetException exception) {
            Log.w("chord", "ConnectivityUtils.isWifiApEnabled : " + exception);
        }
        return ret;
    }

    /* package */final void notifyListener(int type, int status) {
        // Events are dropped while no listener is set.
        if (this.listener != null) {
            this.listener.onConnectivityChanged(type, status);
        }
    }
}
