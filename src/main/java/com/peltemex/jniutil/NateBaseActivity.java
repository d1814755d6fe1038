/*
 * Wires the Android lifecycle to the native game. onCreate publishes this activity and the display
 * size to NateGameJNIUtilLib, inflates the layout whose ids the subclass supplied, and adds the
 * renderer and an ad banner. It then creates the NFC helper and the Wi-Fi Direct connection, and
 * the later lifecycle calls are forwarded to both. Link events and received bytes reach native
 * code only through queues to the GL thread.
 */
package com.peltemex.jniutil;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import java.util.List;

import com.peltemex.wifidirect.WiFiDirectCallback;
import com.peltemex.wifidirect.WiFiP2pService;
import com.peltemex.wifidirect.WiFiServiceDiscoveryConnection;

import stubs.AdBanner;

public class NateBaseActivity extends Activity implements WiFiDirectCallback
{
	public static String peltemexAppName = "";
	/**
	 * Static, so each onCreate replaces the view seen by everything that reads it, including the
	 * tests.
	 */
	public static GLSurfaceView mGLView = null;

	/** Set by the game before super.onCreate. */
	protected int resMainLayoutID, resAdViewID, resGLViewID;

	private NateNfcHelper nfcHelper;
	public WiFiServiceDiscoveryConnection wifiConnection;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		NateGameJNIUtilLib.SetMainActivity(this);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		NateGameJNIUtilLib.ScreenWidth = metrics.widthPixels;
		NateGameJNIUtilLib.ScreenHeight = metrics.heightPixels;
		// Pixels divided by density, then truncated: 1080 pixels at density 3.0 give 360, and 1081
		// pixels at density 1.5 give 720.
		NateGameJNIUtilLib.VirtualScreenWidth = (int) (metrics.widthPixels / metrics.density);
		NateGameJNIUtilLib.VirtualScreenHeight = (int) (metrics.heightPixels / metrics.density);
		// Set only after all four sizes are in place; the renderer tests expect no native call
		// while it is false.
		NateGameJNIUtilLib.ScreenInfoIsReady = true;

		setContentView(resMainLayoutID);
		mGLView = (GLSurfaceView) findViewById(resGLViewID);
		mGLView.setRenderer(new NateRenderer());
		((ViewGroup) findViewById(resAdViewID)).addView(new AdBanner(this));

		nfcHelper = new NateNfcHelper(this);
		wifiConnection = new WiFiServiceDiscoveryConnection(this, this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// GLSurfaceView needs these calls from its activity to stop and restart its render thread.
		mGLView.onResume();
		nfcHelper.onResume();
		wifiConnection.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mGLView.onPause();
		wifiConnection.onPause();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		wifiConnection.onRestart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		wifiConnection.onStop();
	}

	@Override
	public void onPeerListUpdated()
	{
		// The phone that beamed the NFC request connects to the phone just found.
		if (NateGameJNIUtilLib.WiFiConnectModeRequest == NateGameJNIUtilLib.WiFiConnectMode.CLIENT)
		{
			List<WiFiP2pService> services = wifiConnection.wifiDirectServiceList;
			// The last entry is the service just added, so while the mode is CLIENT each newly
			// found phone gets a connect attempt.
			wifiConnection.connectP2p(services.get(services.size() - 1));
		}
	}

	@Override
	public void onConnected(boolean isGroupOwner)
	{
		notifyNative(isGroupOwner ? NateGameJNIUtilLib.EVENT_WIFI_CONNECTED_AS_OWNER : NateGameJNIUtilLib.EVENT_WIFI_CONNECTED_AS_CLIENT);
	}

	@Override
	public void onDataReceived(final byte[] buf, final int length)
	{
		// buf is handed over without copying; ChatManager gives every read a new array, so buf is
		// not overwritten before the GL thread runs this.
		mGLView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				NateGameJNIUtilLib.nativeReceiveData(buf, length);
			}
		});
	}

	@Override
	public void onDisconnected()
	{
		notifyNative(NateGameJNIUtilLib.EVENT_WIFI_DISCONNECTED);
	}

	/** The game hears its events on the GL thread. */
	private void notifyNative(final int event)
	{
		mGLView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				NateGameJNIUtilLib.nativeNotifyEvent(event);
			}
		});
	}
}
