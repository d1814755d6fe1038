/*
 * Sets the app name, the layout and view resource IDs and two drawing flags, then runs the base
 * activity's onCreate and starts analytics.
 */
package com.peltemex.glowhockey;

import android.os.Bundle;

import com.peltemex.jniutil.NateBaseActivity;
import com.peltemex.jniutil.NateGameJNIUtilLib;
import com.natenaipsoft.glowhockyyc.R;

public class GlowHockey extends NateBaseActivity {
    
       @Override
       public void onCreate(Bundle icicle) {
              
              peltemexAppName = "Glow Hockey";
              
              resMainLayoutID = R.layout.main;
              resAdViewID = R.id.ad_layout;
              resGLViewID = R.id.nate_gl_surface_view;

              // The renderer hands both flags to nativeInit and nativeResize, so the false values
              // here are what native setup receives.
              NateGameJNIUtilLib.DrawFillScreen = false;
              NateGameJNIUtilLib.DrawFromTop2Bottom = false;
              
              super.onCreate(icicle);
              
              NateGameJNIUtilLib.initializeAnalytics("UA-XXXXXXXX-X");
       }
}
