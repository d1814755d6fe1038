package com.peltemex.wifidirect;

import android.net.wifi.p2p.WifiP2pManager;

class WiFiServiceDiscoveryConnection$6
  implements WifiP2pManager.ActionListener
{

  final WiFiServiceDiscoveryConnection this$0;


  WiFiServiceDiscoveryConnection$6(WiFiServiceDiscoveryConnection connection)
  {
    this$0 = connection;
  }

  /**
   * Codes 0 to 3 are WifiP2pManager ERROR, P2P_UNSUPPORTED, BUSY and NO_SERVICE_REQUESTS. Every
   * failure, including unknown codes, also shows the dialog on the UI thread.
   */
  public void onFailure(int error)
  {
    this$0.appendStatus((new StringBuilder("Service discovery failed: ")).append(error).toString());
    if (error == 1)
      this$0.appendStatus("P2P is not supported on this device.");
    else
    if (error == 2)
      this$0.appendStatus("The system is to busy to process the request.");
    else
    if (error == 0)
      this$0.appendStatus("Internal error.");
    else
    if (error == 3)
      this$0.appendStatus("No service requests are added.");
    this$0.activity.runOnUiThread(new WiFiServiceDiscoveryConnection$6$1(this));
  }

  public void onSuccess()
  {
    this$0.appendStatus("Service discovery initiated");
  }
}
