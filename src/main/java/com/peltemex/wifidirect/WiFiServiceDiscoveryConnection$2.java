package com.peltemex.wifidirect;

import android.net.wifi.p2p.WifiP2pManager;

class WiFiServiceDiscoveryConnection$2
  implements WifiP2pManager.ActionListener
{

  final WiFiServiceDiscoveryConnection this$0;


  WiFiServiceDiscoveryConnection$2(WiFiServiceDiscoveryConnection connection)
  {
    this$0 = connection;
  }

  /**
   * Failure is only logged. isLocalServiceStarted is already true, so nothing retries the add
   * until clearLocalServices runs.
   */
  public void onFailure(int error)
  {
    this$0.appendStatus((new StringBuilder("Failed to add a service: ")).append(error).toString());
  }

  public void onSuccess()
  {
    this$0.appendStatus("Added Local Service");
  }
}
