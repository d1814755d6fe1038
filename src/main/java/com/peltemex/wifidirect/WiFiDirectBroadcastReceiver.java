/*
 * Runs on the main thread for each registered broadcast and dispatches by action; actions not
 * named here are ignored.
 */
package com.peltemex.wifidirect;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;

/**
 * Passes the Wi-Fi and Wi-Fi P2P broadcasts that WiFiServiceDiscoveryConnection listens for on to
 * it.
 */
public class WiFiDirectBroadcastReceiver extends BroadcastReceiver {

    private final WifiP2pManager.ConnectionInfoListener listener;
    private final WiFiServiceDiscoveryConnection connection;

    /**
     * activity is neither kept nor used.
     */
    public WiFiDirectBroadcastReceiver(Activity activity, WifiP2pManager.ConnectionInfoListener listener, WiFiServiceDiscoveryConnection connection) {
        this.listener = listener;
        this.connection = connection;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            connection.onWifiStateChanged();
        } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
            // Once the peers are connected, the connection info tells each side its role.
            if (networkInfo.isConnected()) {
                // Asynchronous: the role arrives later, in listener's onConnectionInfoAvailable. A
                // disconnect takes neither branch, so this receiver reports no loss.
                connection.manager.requestConnectionInfo(connection.channel, listener);
            }
        } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
            // Static, so the last device seen is shared by every connection and kept after the
            // receiver is unregistered.
            WiFiServiceDiscoveryConnection.localDevice = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
        }
    }
}
