package com.peltemex.wifidirect;

import android.content.DialogInterface;

class WiFiServiceDiscoveryConnection$6$1$1
  implements android.content.DialogInterface.OnClickListener
{

  final WiFiServiceDiscoveryConnection$6$1 this$2;


  WiFiServiceDiscoveryConnection$6$1$1(WiFiServiceDiscoveryConnection$6$1 outer)
  {
    this$2 = outer;
  }

  /**
   * The OK button only dismisses the dialog; no other action is taken.
   */
  public void onClick(DialogInterface dialogIn, int which)
  {
  }
}
