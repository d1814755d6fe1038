package com.peltemex.wifidirect;

class WiFiServiceDiscoveryConnection$12
  implements Runnable
{

  final WiFiServiceDiscoveryConnection this$0;


  WiFiServiceDiscoveryConnection$12(WiFiServiceDiscoveryConnection connection)
  {
    this$0 = connection;
  }

  public void run()
  {
    // Only WifiManager.WIFI_STATE_ENABLED (3) triggers registration, after a 500 ms pause on the
    // UI thread. Other states are ignored.
    if (this$0.wifiManager.getWifiState() == 3)
    {
      try
      {
        Thread.sleep(500L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
      this$0.startRegistrationAndDiscovery();
    }
  }
}
