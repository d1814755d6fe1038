package com.peltemex.wifidirect;

import android.net.wifi.p2p.WifiP2pManager;

class WiFiServiceDiscoveryConnection$9
  implements WifiP2pManager.ActionListener
{

  final WiFiServiceDiscoveryConnection this$0;


  WiFiServiceDiscoveryConnection$9(WiFiServiceDiscoveryConnection connection)
  {
    this$0 = connection;
  }

  /**
   * Failure to clear local services is only logged, and isLocalServiceStarted was already reset by
   * the caller.
   */
  public void onFailure(int error)
  {
    this$0.appendStatus((new StringBuilder("clearLocalServices failed. Reason :")).append(error).toString());
  }

  public void onSuccess()
  {
  }
}
