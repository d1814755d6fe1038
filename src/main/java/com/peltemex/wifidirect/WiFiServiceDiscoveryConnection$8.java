package com.peltemex.wifidirect;

import android.net.wifi.p2p.WifiP2pManager;

class WiFiServiceDiscoveryConnection$8
  implements WifiP2pManager.ActionListener
{

  final WiFiServiceDiscoveryConnection this$0;


  WiFiServiceDiscoveryConnection$8(WiFiServiceDiscoveryConnection connection)
  {
    this$0 = connection;
  }

  /**
   * Failure to clear service requests is only logged, and serviceRequest was already nulled by the
   * caller.
   */
  public void onFailure(int error)
  {
    this$0.appendStatus((new StringBuilder("clearServiceRequests failed. Reason :")).append(error).toString());
  }

  public void onSuccess()
  {
  }
}
