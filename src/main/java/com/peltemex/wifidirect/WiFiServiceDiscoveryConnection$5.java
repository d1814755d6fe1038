package com.peltemex.wifidirect;

import android.net.wifi.p2p.WifiP2pManager;

class WiFiServiceDiscoveryConnection$5
  implements WifiP2pManager.ActionListener
{

  final WiFiServiceDiscoveryConnection this$0;


  WiFiServiceDiscoveryConnection$5(WiFiServiceDiscoveryConnection connection)
  {
    this$0 = connection;
  }

  /**
   * Failure is only logged, and discoverServices is still called afterwards.
   */
  public void onFailure(int error)
  {
    this$0.appendStatus((new StringBuilder("Failed adding service discovery request: ")).append(error).toString());
  }

  public void onSuccess()
  {
    this$0.appendStatus("Added service discovery request");
  }
}
