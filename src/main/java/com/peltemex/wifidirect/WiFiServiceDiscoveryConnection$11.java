package com.peltemex.wifidirect;

import android.net.wifi.p2p.WifiP2pManager;

class WiFiServiceDiscoveryConnection$11
  implements WifiP2pManager.ActionListener
{

  final WiFiServiceDiscoveryConnection this$0;


  WiFiServiceDiscoveryConnection$11(WiFiServiceDiscoveryConnection connection)
  {
    this$0 = connection;
  }

  public void onFailure(int errorCode)
  {
    this$0.appendStatus((new StringBuilder("Failed connecting to service: ")).append(errorCode).toString());
  }

  /**
   * Success means the connect request was accepted, not that the link is already up.
   */
  public void onSuccess()
  {
    this$0.appendStatus("Connecting to service");
  }
}
