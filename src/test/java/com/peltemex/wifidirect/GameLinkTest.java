/*
 * Robolectric tests of the game socket on loopback. link fakes a formed P2P group through the
 * radio shadow and the connection-changed broadcast, then plays the other phone with a plain
 * socket in the role the game doesn't have. The tests check the role sent to native code, data in
 * both directions, and that pause closes the link and stop reports the loss.
 */
package com.peltemex.wifidirect;

import static com.peltemex.glowhockey.GlowHockeyTest.awaitNative;
import static com.peltemex.glowhockey.GlowHockeyTest.start;
import static com.peltemex.wifidirect.WiFiServiceDiscoveryConnectionTest.radio;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;

import com.peltemex.glowhockey.GlowHockey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** The game link on loopback, with a plain socket of the test as the other phone. */
@RunWith(RobolectricTestRunner.class)
public class GameLinkTest
{
	/** Tells the started game that the P2P group formed, and returns the other phone's socket once linked. */
	static Socket link(GlowHockey activity, boolean gameIsOwner) throws Exception
	{
		WifiP2pInfo info = new WifiP2pInfo();
		info.groupFormed = true;
		info.isGroupOwner = gameIsOwner;
		// Loopback, so the game and the test's socket meet on this machine whichever side listens.
		info.groupOwnerAddress = InetAddress.getByName("127.0.0.1");
		// The radio answers the receiver's requestConnectionInfo with this info.
		radio().setConnectionInfo(activity.wifiConnection.channel, info);
		Intent connected = new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		Socket peer = null;
		if (gameIsOwner)
		{
			activity.sendBroadcast(connected);
			// Running the broadcast makes the game start listening on its own thread, so connect
			// attempts may fail until it does.
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; peer == null; i++)
			{
				try
				{
					peer = new Socket(info.groupOwnerAddress, WiFiServiceDiscoveryConnection.SERVER_PORT);
				}
				catch (ConnectException notListeningYet)
				{
					// 250 retries 20 ms apart, about five seconds, before the last
					// ConnectException fails the test.
					if (i == 250) throw notListeningYet;
					Thread.sleep(20);
				}
			}
		}
		else
		{
			// The test listens before broadcasting, because the game's client tries to connect
			// only once.
			try (ServerSocket owner = new ServerSocket(WiFiServiceDiscoveryConnection.SERVER_PORT))
			{
				// accept gives up after five seconds with SocketTimeoutException instead of
				// hanging.
				owner.setSoTimeout(5000);
				activity.sendBroadcast(connected);
				shadowOf(Looper.getMainLooper()).idle();
				peer = owner.accept();
			}
		}
		peer.setSoTimeout(5000);
		// Idles the main looper each round so that messages from the game's socket thread are
		// handled; after about five seconds it returns peer anyway and leaves the asserts to fail.
		for (int i = 0; i < 250 && !activity.wifiConnection.isConnected(); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return peer;
	}

	@Test
	public void connectsAsClientToTheOwnersAddress() throws Exception
	{
		GlowHockey activity = start();
		try (Socket peer = link(activity, false))
		{
			assertTrue(activity.wifiConnection.isConnected());
			assertFalse(activity.wifiConnection.isGroupOwner());
			awaitNative("nativeNotifyEvent(42)");
		}
	}

	@Test
	public void connectsAsOwnerListeningOnServerPort() throws Exception
	{
		GlowHockey activity = start();
		try (Socket peer = link(activity, true))
		{
			assertTrue(activity.wifiConnection.isConnected());
			assertTrue(activity.wifiConnection.isGroupOwner());
			awaitNative("nativeNotifyEvent(41)");
		}
	}

	@Test
	public void exchangesData() throws Exception
	{
		GlowHockey activity = start();
		try (Socket peer = link(activity, false))
		{
			// Only the first 3 of the 5 bytes are sent.
			activity.wifiConnection.write("hello".getBytes(), 3);
			byte[] buf = new byte[16];
			assertEquals("hel", new String(buf, 0, peer.getInputStream().read(buf)));

			peer.getOutputStream().write("ping".getBytes());
			awaitNative("nativeReceiveData(4 bytes: 70696e67)");
		}
	}

	@Test
	public void leavingClosesTheLinkAndTellsTheGame() throws Exception
	{
		ActivityController<GlowHockey> controller = Robolectric.buildActivity(GlowHockey.class).create().start().resume();
		try (Socket peer = link(controller.get(), true))
		{
			// Pausing closes the game's socket, so the peer reads end of stream, -1.
			controller.pause();
			assertEquals(-1, peer.getInputStream().read());
			controller.stop();
			// 43 is EVENT_WIFI_DISCONNECTED, awaited only after stop.
			awaitNative("nativeNotifyEvent(43)");
		}
	}
}
