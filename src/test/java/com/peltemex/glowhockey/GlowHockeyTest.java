/*
 * Robolectric tests of the activity's startup and of the renderer's native calls, plus helpers the
 * other test classes import. Native calls are checked as messages logged under the tag
 * glowhockey-native, such as nativeDraw().
 */
package com.peltemex.glowhockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.ViewGroup;
import android.widget.TextView;

import com.natenaipsoft.glowhockyyc.R;
import com.peltemex.jniutil.NateBaseActivity;
import com.peltemex.jniutil.NateGameJNIUtilLib;
import com.peltemex.jniutil.NateRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlowHockeyTest
{
	public static GlowHockey start()
	{
		// Each call builds a new activity through onCreate, onStart and onResume; since mGLView
		// and the screen fields are static, the newest activity's values win.
		return Robolectric.buildActivity(GlowHockey.class).create().start().resume().get();
	}

	/** The messages logged under a tag, such as the native stand-in's calls. */
	public static List<String> logged(String tag)
	{
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	/**
	 * Waits a bounded time for a call that runs on the GL thread to reach the native stand-in,
	 * running what other threads post to the main looper meanwhile.
	 */
	public static void awaitNative(String call) throws InterruptedException
	{
		// Up to 250 rounds of 20 ms, about five seconds, idling the main looper each round so that
		// messages posted from other threads are handled.
		for (int i = 0; i < 250 && !logged("glowhockey-native").contains(call); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails with the awaited call as the message.
		assertTrue(call, logged("glowhockey-native").contains(call));
	}

	@Test
	public void startShowsGameAndAdAndStartsAnalytics()
	{
		GlowHockey activity = start();

		assertSame(activity.findViewById(R.id.nate_gl_surface_view), NateBaseActivity.mGLView);
		ViewGroup ad = (ViewGroup) activity.findViewById(R.id.ad_layout);
		assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());
		assertTrue(NateGameJNIUtilLib.ScreenInfoIsReady);
		// The truncated dp width must be positive and no wider than the pixel width.
		assertTrue(NateGameJNIUtilLib.VirtualScreenWidth > 0 && NateGameJNIUtilLib.VirtualScreenWidth <= NateGameJNIUtilLib.ScreenWidth);
		assertEquals("[started for GlowHockey with tracking id UA-XXXXXXXX-X]", logged("Analytics").toString());
	}

	@Test
	public void rendererDrivesNativeGameWithScreenSizes()
	{
		start();
		NateRenderer renderer = new NateRenderer();
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, NateGameJNIUtilLib.ScreenWidth, NateGameJNIUtilLib.ScreenHeight);
		renderer.onDrawFrame(null);

		// Pixel sizes, dp sizes, then both drawing flags, which are false by default; each native
		// method must be called once, in this order.
		String screen = "(" + NateGameJNIUtilLib.ScreenWidth + ", " + NateGameJNIUtilLib.ScreenHeight + ", "
				+ NateGameJNIUtilLib.VirtualScreenWidth + ", " + NateGameJNIUtilLib.VirtualScreenHeight + ", false, false)";
		assertEquals("[nativeInit" + screen + ", nativeResize" + screen + ", nativeDraw()]", logged("glowhockey-native").toString());
	}

	@Test
	public void rendererWaitsForScreenInfo()
	{
		start();
		// Cleared after start, so the renderer calls below must make no native call at all.
		NateGameJNIUtilLib.ScreenInfoIsReady = false;
		NateRenderer renderer = new NateRenderer();
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 480, 800);
		renderer.onDrawFrame(null);

		assertEquals("[]", logged("glowhockey-native").toString());
	}
}
