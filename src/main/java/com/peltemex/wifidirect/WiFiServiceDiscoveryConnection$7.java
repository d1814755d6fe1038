package com.peltemex.wifidirect;

import android.net.wifi.p2p.WifiP2pManager;

class WiFiServiceDiscoveryConnection$7
  implements WifiP2pManager.ActionListener
{

  final WiFiServiceDiscoveryConnection this$0;


  WiFiServiceDiscoveryConnection$7(WiFiServiceDiscoveryConnection connection)
  {
    this$0 = connection;
  }

  /**
   * Failure to remove the group is only logged, and callers such as onStop carry on.
   */
  public void onFailure(int reasonCode)
  {
    this$0.appendStatus((new StringBuilder("Disconnect failed. Reason :")).append(reasonCode).toString());
  }

  public void onSuccess()
  {
  }
}
