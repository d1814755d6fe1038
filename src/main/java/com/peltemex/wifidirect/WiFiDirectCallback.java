/*
 * NateBaseActivity implements these and forwards each one to the native game on the GL thread,
 * except onPeerListUpdated, which may start a connect.
 */
package com.peltemex.wifidirect;

/**
 * What WiFiServiceDiscoveryConnection tells its owner.
 */
public interface WiFiDirectCallback {

    /** A phone offering the game was added to wifiDirectServiceList. */
    void onPeerListUpdated();

    /** The game socket to the other phone is open. */
    void onConnected(boolean isGroupOwner);

    /** The other phone sent length bytes, held in buf. */
    void onDataReceived(byte[] buf, int length);

    void onDisconnected();
}
