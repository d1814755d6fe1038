package com.peltemex.wifidirect;

import android.net.wifi.p2p.WifiP2pManager;

class WiFiServiceDiscoveryConnection$10
  implements WifiP2pManager.ActionListener
{

  final WiFiServiceDiscoveryConnection this$0;


  WiFiServiceDiscoveryConnection$10(WiFiServiceDiscoveryConnection connection)
  {
    this$0 = connection;
  }

  /**
   * Result of removing the previous discovery request; it is only logged, and the connect proceeds
   * regardless.
   */
  public void onFailure(int errorCode)
  {
    this$0.appendStatus((new StringBuilder("Fail to connect P2P: ")).append(errorCode).toString());
  }

  public void onSuccess()
  {
  }
}
