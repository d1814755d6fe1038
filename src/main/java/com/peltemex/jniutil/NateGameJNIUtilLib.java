/*
 * Static meeting point between Java and the native game: the activity writes the screen sizes and
 * itself here, and other Java code reads them. The native methods carry init, resize, draw, events
 * and received bytes into the library loaded below.
 */
package com.peltemex.jniutil;

import android.app.Activity;

import javax.microedition.khronos.opengles.GL10;

import stubs.Analytics;

public class NateGameJNIUtilLib
{
	public enum WiFiConnectMode
	{
		CLIENT, SERVER
	}

	public static boolean DrawFillScreen = false;
	public static boolean DrawFromTop2Bottom = false;
	public static GL10 MainGL = null;

	public static boolean ScreenInfoIsReady = false;
	public static int ScreenWidth = 0;
	public static int ScreenHeight = 0;
	public static int VirtualScreenWidth = 0;
	public static int VirtualScreenHeight = 0;

	/**
	 * Null until a pairing picks a role; onPeerListUpdated connects only when it is CLIENT.
	 */
	public static WiFiConnectMode WiFiConnectModeRequest = null;

	/** Events for nativeNotifyEvent from the Wi-Fi Direct link, beside the NFC pairing's 40. */
	public static final int EVENT_WIFI_CONNECTED_AS_OWNER = 41;
	public static final int EVENT_WIFI_CONNECTED_AS_CLIENT = 42;
	public static final int EVENT_WIFI_DISCONNECTED = 43;

	private static Activity mainActivity = null;

	static
	{
		// Runs once, on first use of the class; if the library is missing, it throws
		// UnsatisfiedLinkError there.
		System.loadLibrary("glowhockey");
	}

	public static Activity GetMainActivity()
	{
		return mainActivity;
	}

	public static void SetMainActivity(Activity activity)
	{
		mainActivity = activity;
	}

	public static void initializeAnalytics(String trackingId)
	{
		// Uses whatever SetMainActivity stored, so it must be called after onCreate has run.
		Analytics.start(mainActivity, trackingId);
	}

	public static native void nativeInit(int width, int height, int virtualWidth, int virtualHeight, boolean drawFillScreen, boolean drawFromTop2Bottom);

	public static native void nativeResize(int width, int height, int virtualWidth, int virtualHeight, boolean drawFillScreen, boolean drawFromTop2Bottom);

	public static native void nativeDraw();

	public static native void nativeNotifyEvent(int event);

	/** Hands the game the first length bytes of data, as the other phone sent them. */
	public static native void nativeReceiveData(byte[] data, int length);
}
