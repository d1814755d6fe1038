/*
 * Robolectric tests of WiFiServiceDiscoveryConnection against the ShadowWifiP2pRadio shadow. They
 * cover what start advertises and requests, which found services are kept, when the NFC sender
 * connects, the failure dialog, turning Wi-Fi on, release and restore over the lifecycle, and
 * device status names. Discovery is driven by calling the DNS-SD listener the radio captured, as a
 * nearby phone would.
 */
package com.peltemex.wifidirect;

import static com.peltemex.glowhockey.GlowHockeyTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceInfo;
import android.os.Looper;

import com.peltemex.glowhockey.GlowHockey;
import com.peltemex.jniutil.NateGameJNIUtilLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;

import stubs.ShadowWifiP2pRadio;

@RunWith(RobolectricTestRunner.class)
public class WiFiServiceDiscoveryConnectionTest
{
	/** The Wi-Fi P2P stand-in; the app and its activities share one manager. */
	static ShadowWifiP2pRadio radio()
	{
		return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_P2P_SERVICE));
	}

	static List<WiFiP2pService> found(GlowHockey activity)
	{
		// The live list itself, so a test can add to it.
		return activity.wifiConnection.wifiDirectServiceList;
	}

	static WifiP2pDevice phone()
	{
		WifiP2pDevice device = new WifiP2pDevice();
		device.deviceName = "other phone";
		device.deviceAddress = "02:00:00:00:00:01";
		return device;
	}

	@Test
	public void startAdvertisesAndDiscovers()
	{
		start();
		assertEquals(Collections.singletonList(WifiP2pDnsSdServiceInfo.newInstance(WiFiServiceDiscoveryConnection.SERVICE_INSTANCE,
				WiFiServiceDiscoveryConnection.SERVICE_REG_TYPE, Collections.singletonMap("available", "visible"))), radio().localServices);
		assertEquals(1, radio().serviceRequests.size());
		// Listeners are set before the request, and discovery starts last.
		assertEquals("[addLocalService, setDnsSdResponseListeners, addServiceRequest, discoverServices]", radio().calls.toString());
	}

	@Test
	public void onlyTheGameServiceIsFoundAndTheNfcSenderConnectsToIt()
	{
		// SERVER first, so a matching service is listed but not connected to.
		NateGameJNIUtilLib.WiFiConnectModeRequest = NateGameJNIUtilLib.WiFiConnectMode.SERVER;
		GlowHockey activity = start();
		WifiP2pDevice device = phone();
		// A service under another instance name is not listed.
		radio().serviceListener.onDnsSdServiceAvailable("_otherservice", "_presence._tcp.local.", device);
		assertTrue(found(activity).isEmpty());

		radio().serviceListener.onDnsSdServiceAvailable("_GlowHockey", "_presence._tcp.local.", device);
		WiFiP2pService service = found(activity).get(0);
		assertSame(device, service.device);
		assertEquals("_GlowHockey", service.instanceName);
		assertEquals("_presence._tcp.local.", service.serviceRegistrationType);
		// Still SERVER, so no connect was made.
		assertNull(radio().connectConfig);

		NateGameJNIUtilLib.WiFiConnectModeRequest = NateGameJNIUtilLib.WiFiConnectMode.CLIENT;
		// In CLIENT mode, the next service found brings a connect to its device's address with
		// push-button WPS.
		radio().serviceListener.onDnsSdServiceAvailable(WiFiServiceDiscoveryConnection.SERVICE_INSTANCE, "_presence._tcp.local.", device);
		assertEquals(device.deviceAddress, radio().connectConfig.deviceAddress);
		assertEquals(WpsInfo.PBC, radio().connectConfig.wps.setup);
	}

	@Test
	public void failedDiscoveryShowsDialog()
	{
		// Set before start, so discovery at startup fails with BUSY.
		radio().failures.put("discoverServices", WifiP2pManager.BUSY);
		start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Fail to start WiFi", shadowOf(dialog).getTitle().toString());
		assertEquals("Please close the app, restart WiFi connection, and try again.", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void wifiOffIsSwitchedOnAndRegistrationWaitsForIt()
	{
		Context app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is off before start; starting must switch it on.
		wifi.setWifiEnabled(false);
		start();
		assertTrue(wifi.isWifiEnabled());

		// A radio that is still switching on when the game starts.
		radio().localServices.clear();
		wifi.setWifiEnabled(false);
		// The app can no longer switch Wi-Fi on, so it stays off until the state is set below and
		// the broadcast is sent, as the system would.
		shadowOf(wifi).setWifiModifiable(false);
		start();
		// Nothing is advertised while Wi-Fi is off.
		assertTrue(radio().localServices.isEmpty());
		shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLED);
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// The state broadcast adds the local service exactly once.
		assertEquals(1, radio().localServices.size());
	}

	static boolean receiverRegistered()
	{
		// The game's receiver listening for the P2P connection action shows that the receiver is
		// registered.
		for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)))
			if (receiver instanceof WiFiDirectBroadcastReceiver)
				return true;
		return false;
	}

	@Test
	public void lifecycleReleasesAndRestoresTheLink()
	{
		ActivityController<GlowHockey> controller = Robolectric.buildActivity(GlowHockey.class).create().start().resume();
		GlowHockey activity = controller.get();
		controller.pause();
		// Pausing unregisters the receiver.
		assertFalse(receiverRegistered());

		// A leftover entry, to show that resume clears the list.
		found(activity).add(new WiFiP2pService());
		controller.resume();
		assertTrue(found(activity).isEmpty());
		assertTrue(receiverRegistered());

		controller.pause().stop();
		// Pause and resume add no calls; stop removes the group, then clears requests and local
		// services.
		assertEquals("[addLocalService, setDnsSdResponseListeners, addServiceRequest, discoverServices, removeGroup, clearServiceRequests, clearLocalServices]",
				radio().calls.toString());
		assertTrue(radio().localServices.isEmpty() && radio().serviceRequests.isEmpty());
	}

	@Test
	public void deviceStatusNames()
	{
		String names = "";
		// 7 is none of the five status constants, so it maps to Unknown.
		for (int status : new int[] { WifiP2pDevice.AVAILABLE, WifiP2pDevice.INVITED, WifiP2pDevice.CONNECTED, WifiP2pDevice.FAILED, WifiP2pDevice.UNAVAILABLE, 7 })
			names += WiFiServiceDiscoveryConnection.getDeviceStatus(status) + " ";
		assertEquals("Available Invited Connected Failed Unavailable Unknown ", names);
	}
}
