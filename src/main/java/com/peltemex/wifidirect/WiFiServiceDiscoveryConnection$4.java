package com.peltemex.wifidirect;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import java.util.Map;

class WiFiServiceDiscoveryConnection$4
  implements WifiP2pManager.DnsSdTxtRecordListener
{

  final WiFiServiceDiscoveryConnection this$0;


  WiFiServiceDiscoveryConnection$4(WiFiServiceDiscoveryConnection connection)
  {
    this$0 = connection;
  }

  public void onDnsSdTxtRecordAvailable(String fullDomainName, Map record, WifiP2pDevice device)
  {
    // Diagnostic only: logs the peer's "available" TXT value. A record without that key logs
    // "null".
    Log.d("wifidirect", (new StringBuilder(String.valueOf(device.deviceName))).append(" is ").append((String)record.get("available")).toString());
  }
}
