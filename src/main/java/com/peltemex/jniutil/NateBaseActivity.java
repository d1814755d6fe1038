package com.peltemex.jniutil;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.peltemex.wifidirect.WiFiDirectCallback;
import com.peltemex.wifidirect.WiFiServiceDiscoveryConnection;

import stubs.AdBanner;

public class NateBaseActivity extends Activity implements WiFiDirectCallback
{
	public static String peltemexAppName = "";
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
		NateGameJNIUtilLib.VirtualScreenWidth = (int) (metrics.widthPixels / metrics.density);
		NateGameJNIUtilLib.VirtualScreenHeight = (int) (metrics.heightPixels / metrics.density);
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
	}

	@Override
	public void onConnected(boolean isGroupOwner)
	{
	}

	@Override
	public void onDataReceived(byte[] buf, int length)
	{
	}

	@Override
	public void onDisconnected()
	{
	}
}
