package com.peltemex.wifidirect;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

class WiFiServiceDiscoveryConnection$3
  implements WifiP2pManager.DnsSdServiceResponseListener
{

  final WiFiServiceDiscoveryConnection this$0;


  WiFiServiceDiscoveryConnection$3(WiFiServiceDiscoveryConnection connection)
  {
    this$0 = connection;
  }

  public void onDnsSdServiceAvailable(String instanceName, String registrationType, WifiP2pDevice device)
  {
    // Only services whose instance name equals SERVICE_INSTANCE, ignoring case, are kept. A
    // repeated response replaces the device's earlier entry, so it is listed once, last, and the
    // callback fires on each response.
    if (instanceName.equalsIgnoreCase(WiFiServiceDiscoveryConnection.SERVICE_INSTANCE))
    {
      for (int i = this$0.wifiDirectServiceList.size() - 1; i >= 0; i--)
        if (this$0.wifiDirectServiceList.get(i).device.deviceAddress.equals(device.deviceAddress))
          this$0.wifiDirectServiceList.remove(i);
      WiFiP2pService service = new WiFiP2pService();
      service.device = device;
      service.instanceName = instanceName;
      service.serviceRegistrationType = registrationType;
      this$0.wifiDirectServiceList.add(service);
      Log.d("wifidirect", (new StringBuilder("onBonjourServiceAvailable ")).append(instanceName).append(", dev=").append(service.device.deviceName).toString());
      this$0.callback.onPeerListUpdated();
    }
  }

}
