/*
 * Mutable holder filled field by field; each field stays null until discovery sets it.
 */
package com.peltemex.wifidirect;

import android.net.wifi.p2p.WifiP2pDevice;

/**
 * A nearby phone's game service, as found by service discovery.
 */
public class WiFiP2pService {

    public WifiP2pDevice 	device = null;
    public String 			instanceName = null;
    public String 			serviceRegistrationType = null;
}
