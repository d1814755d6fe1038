package com.peltemex.wifidirect;

import android.net.wifi.p2p.WifiP2pManager;

class WiFiServiceDiscoveryConnection$1
  implements WifiP2pManager.ChannelListener
{

  final WiFiServiceDiscoveryConnection this$0;


  WiFiServiceDiscoveryConnection$1(WiFiServiceDiscoveryConnection connection)
  {
    this$0 = connection;
  }

  /**
   * Nulling the channel makes the next startRegistrationAndDiscovery initialize a new one.
   */
  public void onChannelDisconnected()
  {
    this$0.channel = null;
    this$0.appendStatus("Channel Disconnected");
  }
}
