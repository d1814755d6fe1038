/*
 * Robolectric tests of NFC pairing: the sender's beam message and its completion, the receiver's
 * launch by an NDEF intent, and a start without NFC. Both roles must end in native event 40 on the
 * GL thread, and a beam must be taken only once.
 */
package com.peltemex.jniutil;

import static com.peltemex.glowhockey.GlowHockeyTest.awaitNative;
import static com.peltemex.glowhockey.GlowHockeyTest.logged;
import static com.peltemex.glowhockey.GlowHockeyTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;

import com.peltemex.glowhockey.GlowHockey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NateNfcHelperTest
{
	/**
	 * The MIME type of the beam's first record; an NDEF intent of this type resolves to
	 * GlowHockey.
	 */
	static final String MIME = "application/com.natenaipsoft.glowhockyyc";

	@Test
	public void sendBeamsRequestAndTakesClientRole() throws Exception
	{
		ShadowNfcAdapter.setNfcHardwareExists(true);
		// getDefaultAdapter returns an adapter only when both the hardware flag and the feature
		// are set; gameStartsWithoutNfc sets neither and gets null.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		GlowHockey activity = start();
		ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(activity));
		// One object serves as both the message callback and the completion callback.
		assertSame(nfc.getNdefPushMessageCallback(), nfc.getOnNdefPushCompleteCallback());

		NdefRecord[] records = nfc.getNdefPushMessageCallback().createNdefMessage(null).getRecords();
		assertEquals(MIME, records[0].toMimeType());
		// The package name, then ' : ', then three two-digit groups joined by colons.
		assertTrue(new String(records[0].getPayload()).matches("com\\.natenaipsoft\\.glowhockyyc : \\d\\d:\\d\\d:\\d\\d"));
		// An Android application record, so the receiving phone opens this package.
		assertEquals(NdefRecord.createApplicationRecord("com.natenaipsoft.glowhockyyc"), records[1]);

		// The helper's reaction is posted to the main looper, so the looper is idled before the
		// checks.
		nfc.getOnNdefPushCompleteCallback().onNdefPushComplete(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NateGameJNIUtilLib.WiFiConnectMode.CLIENT, NateGameJNIUtilLib.WiFiConnectModeRequest);
		assertEquals("Request sent!", ShadowToast.getTextOfLatestToast());
		awaitNative("nativeNotifyEvent(40)");
	}

	@Test
	public void receivedBeamStartsGameAsServer() throws Exception
	{
		Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType(MIME)
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] { new NdefMessage(NdefRecord.createMime(MIME, "beam".getBytes())) });
		PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
		assertEquals(GlowHockey.class.getName(), packageManager.resolveActivity(intent, 0).activityInfo.name);

		ActivityController<GlowHockey> game = Robolectric.buildActivity(GlowHockey.class, intent).create().start().resume();
		assertEquals(NateGameJNIUtilLib.WiFiConnectMode.SERVER, NateGameJNIUtilLib.WiFiConnectModeRequest);
		// After 1499 ms, event 40 must still be missing, and 1 ms later it must arrive, so the
		// event is posted 1500 ms after the launch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1499));
		Thread.sleep(200); // time enough for a wrongly early event to reach the GL thread
		assertFalse(logged("glowhockey-native").contains("nativeNotifyEvent(40)"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		awaitNative("nativeNotifyEvent(40)");

		// A later resume, as after switching apps, doesn't take the same beam again.
		NateGameJNIUtilLib.WiFiConnectModeRequest = NateGameJNIUtilLib.WiFiConnectMode.CLIENT;
		// The same launch intent is seen again on this resume; the mode preset to CLIENT shows
		// whether it was read a second time.
		game.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Thread.sleep(200);
		assertEquals(NateGameJNIUtilLib.WiFiConnectMode.CLIENT, NateGameJNIUtilLib.WiFiConnectModeRequest);
		// Exactly one event 40 over both resumes.
		assertEquals(1, Collections.frequency(logged("glowhockey-native"), "nativeNotifyEvent(40)"));
	}

	@Test
	public void gameStartsWithoutNfc()
	{
		GlowHockey activity = start();
		assertNull(NfcAdapter.getDefaultAdapter(activity));
		assertFalse(activity.isFinishing());
	}
}
