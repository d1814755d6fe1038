package com.peltemex.jniutil;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

@TargetApi(16)
public class NateNfcHelper implements NfcAdapter.CreateNdefMessageCallback, NfcAdapter.OnNdefPushCompleteCallback
{
	NfcAdapter mNfcAdapter = null;
	Activity mActivity;
	private final Handler mHandler;
	private static final int NFC_MESSAGE_SENT = 1;
	private static final int NFC_MESSAGE_RECEIVED = 2;

	/**
	 * @param activity
	 *          The activity requesting the callbacks.
	 */

	public NateNfcHelper(Activity activity)
	{

		// A Handler built without a Looper uses the constructing thread's looper, so NFC callbacks
		// arriving on other threads are handled and can show the Toast there.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case NFC_MESSAGE_SENT:
						sendNfcMessageToNative();
						Toast.makeText(mActivity, "Request sent!", Toast.LENGTH_LONG).show();
						break;
					case NFC_MESSAGE_RECEIVED:
						sendNfcMessageToNative();
						break;
					default:
						break;
				}
			}
		};

		mActivity = activity;
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this.mActivity);

		// With no NFC adapter, no callbacks are registered and this helper never sends or
		// receives.
		if (mNfcAdapter != null)
		{
			// Register callback
			mNfcAdapter.setNdefPushMessageCallback(this, mActivity);
			mNfcAdapter.setOnNdefPushCompleteCallback(this, mActivity);
			Log.d("NFC", "NfcAdapter created");
		}
	}

	/**
	 * Implementation for the CreateNdefMessageCallback interface
	 */
	@Override
	@TargetApi(16)
	public NdefMessage createNdefMessage(NfcEvent event)
	{

		Time time = new Time();
		time.setToNow();
		// Example payload: "<package> : 14:05:09".
		String text = (mActivity.getPackageName() + " : " + time.format("%H:%M:%S"));

		// The MIME record must stay first because processIntent reads record 0; the application
		// record comes second.
		NdefMessage msg = new NdefMessage(
				NdefRecord.createMime("application/" + mActivity.getPackageName(), text.getBytes()),
				NdefRecord.createApplicationRecord(mActivity.getPackageName()));

		Log.d("NFC", "createNdefMessage: " + mActivity.getPackageName());

		return msg;
	}

	/**
	 * Implementation for the OnNdefPushCompleteCallback interface
	 */
	@Override
	public void onNdefPushComplete(NfcEvent event)
	{
		Log.d("NFC", "onNdefPushComplete");
		// The sending device takes the client role, set before the message is posted so the native
		// event sees it.
		NateGameJNIUtilLib.WiFiConnectModeRequest = NateGameJNIUtilLib.WiFiConnectMode.CLIENT;
		mHandler.obtainMessage(NFC_MESSAGE_SENT).sendToTarget();
	}

	/**
	 * Implementation for the on resume
	 */
	public void onResume()
	{
		// Only an activity launched by an NDEF_DISCOVERED intent processes a beamed message, once:
		// the action is cleared so a later resume doesn't take the same beam again.
		if (android.nfc.NfcAdapter.ACTION_NDEF_DISCOVERED.equals(mActivity.getIntent().getAction()))
		{
			processIntent(mActivity.getIntent());
			mActivity.getIntent().setAction(null);
		}
	}

	/**
	 * Parses the NDEF Message from the intent and requests server mode
	 */
	void processIntent(Intent intent)
	{
		// Expects at least one message with at least one record.
		Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		// only one message sent during the beam
		NdefMessage msg = (NdefMessage) rawMsgs[0];
		// record 0 contains the MIME type, record 1 is the AAR, if
		// present
		byte[] payload = msg.getRecords()[0].getPayload();
		String str = new String(payload);
		
		// The receiving device takes the server role; the native notify is delayed by 1500 ms.
		NateGameJNIUtilLib.WiFiConnectModeRequest = NateGameJNIUtilLib.WiFiConnectMode.SERVER;
		mHandler.sendMessageDelayed(mHandler.obtainMessage(NFC_MESSAGE_RECEIVED), 1500);		
	}

	public void sendNfcMessageToNative()
	{
		NateGameJNIUtilLib.GetMainActivity();
		// queueEvent runs the native call on the GL renderer thread.
		NateBaseActivity.mGLView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				NateGameJNIUtilLib.nativeNotifyEvent(40);
			}
		});
	}

}
