package stubs;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the analytics service, which is not part of this project: starting it only logs
 * the tracking id. Nothing is tracked or sent.
 */
public class Analytics
{
	public static void start(Activity activity, String trackingId)
	{
		Log.i("Analytics", "started for " + activity.getClass().getSimpleName() + " with tracking id " + trackingId);
	}
}
