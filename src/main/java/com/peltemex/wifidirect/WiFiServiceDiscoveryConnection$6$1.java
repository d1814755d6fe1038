package com.peltemex.wifidirect;

import android.app.AlertDialog;

class WiFiServiceDiscoveryConnection$6$1
  implements Runnable
{

  final WiFiServiceDiscoveryConnection$6 this$1;


  WiFiServiceDiscoveryConnection$6$1(WiFiServiceDiscoveryConnection$6 outer)
  {
    this$1 = outer;
  }

  /**
   * Runs on the UI thread and uses the activity as the dialog's context. The message asks the user
   * to restart Wi-Fi and the app.
   */
  public void run()
  {
    AlertDialog.Builder dialog = new AlertDialog.Builder(this$1.this$0.activity);
    dialog.setTitle("Fail to start WiFi").setMessage("Please close the app, restart WiFi connection, and try again.").setPositiveButton("OK", new WiFiServiceDiscoveryConnection$6$1$1(this)).show();
  }
}
