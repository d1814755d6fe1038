/*
 * Sets up and runs a Wi-Fi Direct link between two devices by advertising and discovering a DNS-SD
 * service. The constructor turns Wi-Fi on if needed, registers a broadcast receiver, publishes a
 * local service and starts discovery. Each peer whose service instance name matches goes into
 * wifiDirectServiceList, and the callback is told. connectP2p joins a chosen peer, and
 * onConnectionInfoAvailable then starts either a server-side or a client-side socket handler.
 * Those handlers report back through the Handler: MY_HANDLE stores the ChatManager that write
 * uses, and MESSAGE_READ forwards received bytes. The activity's onPause, onResume and onStop
 * hooks must be relayed here so the receiver, group, requests and socket are released.
 */
package com.peltemex.wifidirect;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceInfo;
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceRequest;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TargetApi(16)
public class WiFiServiceDiscoveryConnection implements WifiP2pManager.ConnectionInfoListener, android.os.Handler.Callback {

    /**
     * Log tag used by every status and error message in this class.
     */
    public static final String 			TAG = "wifidirect";
    /**
     * Instance name both advertised and matched during discovery; peers only see each other if
     * they share this value, compared ignoring case.
     */
    public static String 				SERVICE_INSTANCE = "_glowhockey";
    public static final String 			SERVICE_REG_TYPE = "_presence._tcp";
    public static final String 			TXTRECORD_PROP_AVAILABLE = "available";

    static final int                 	SERVER_PORT = 4545;
    /**
     * Message codes sent to the handler: 0x400 + 1 = 1025 carries received bytes, 0x400 + 2 = 1026
     * carries the ChatManager once a socket is ready.
     */
    public static final int 			MESSAGE_READ = 0x400 + 1;
    public static final int 			MY_HANDLE = 0x400 + 2;
    
    public static WifiP2pDevice 		localDevice = null;
    /**
     * Static, so every instance shares one link; write, onPause and onStop all read or clear this
     * same reference.
     */
    public static ChatManager 			chatManager = null;
    
    public WifiP2pManager 				manager = null;
    public WifiManager 					wifiManager = null;
    /**
     * Remembers whether Wi-Fi was on at construction; onStop compares the current state with it.
     */
    private boolean 					wifiWasInitiallyEnabled = true;
    
    public Activity 					activity = null;
    private final IntentFilter 			intentFilter = new IntentFilter();
    public WifiP2pManager.Channel 		channel = null;
    private BroadcastReceiver 			receiver = null;

    private WifiP2pDnsSdServiceRequest 	serviceRequest = null;
    /**
     * Handler(Callback) binds to the Looper of the thread that builds this object, so construction
     * must happen on a Looper thread such as the UI thread.
     */
    private Handler 					handler = new Handler(this);
    
    /**
     * isLocalServiceStarted stops a second registration; isConnected turns true on MY_HANDLE;
     * isGroupOwner is set by onConnectionInfoAvailable and passed to onConnected.
     */
    private boolean 					isLocalServiceStarted = false,
    									isConnected = false,
    									isGroupOwner = false;
    
    /**
     * Discovered peers, at most one entry per device address; filled by ServiceResponseListener
     * and emptied on resume or restart.
     */
    public List<WiFiP2pService> 		wifiDirectServiceList = null;
    
    public WiFiDirectCallback			callback = null;

	public WiFiServiceDiscoveryConnection(Activity activity, WiFiDirectCallback callback) {
		
    	this.activity = activity;
    	this.callback = callback;
        wifiDirectServiceList = new ArrayList<WiFiP2pService>();

        // Indicates a change in the Wi-Fi state.
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Indicates a change in the Wi-Fi P2P status.
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        // Indicates a change in the list of available peers.
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        // Indicates the state of Wi-Fi P2P connectivity has changed.
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        // Indicates this device's details have changed.
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);

        // first we have to turn WiFi on
        wifiManager = (WifiManager)this.activity.getSystemService(Context.WIFI_SERVICE);
        // Enabling Wi-Fi completes asynchronously, so startRegistrationAndDiscovery below usually
        // returns early; onWifiStateChanged retries once the state becomes enabled.
        if (wifiManager != null) {
        	
	        wifiWasInitiallyEnabled = wifiManager.isWifiEnabled();
	        if (wifiWasInitiallyEnabled == false) {
	        	Log.d(TAG, "WIFI IS OFF - Enabling WiFi");
	        	wifiManager.setWifiEnabled(true);
	        } 
        }
        
        // The filter actions are all added above, so the receiver registered here sees every one
        // of them.
        registerReceiver();
        
        startRegistrationAndDiscovery();
    }

    /**
     * Maps a WifiP2pDevice status code to a label; any code outside the five known ones yields
     * "Unknown".
     */
    public static String getDeviceStatus(int deviceStatus) {
        switch (deviceStatus) {
            case WifiP2pDevice.AVAILABLE:
                return "Available";
            case WifiP2pDevice.INVITED:
                return "Invited";
            case WifiP2pDevice.CONNECTED:
                return "Connected";
            case WifiP2pDevice.FAILED:
                return "Failed";
            case WifiP2pDevice.UNAVAILABLE:
                return "Unavailable";
            default:
                return "Unknown";
        }
    }

    public void appendStatus(String status) {
        Log.d(TAG, "Status: " + status);
    }

    /**
     * The flag is reset even when there is no manager or channel, so the next
     * startRegistrationAndDiscovery will publish the service again.
     */
    public void clearLocalServices() {
    	
        if (manager != null && channel != null) {
            manager.clearLocalServices(channel, new ClearLocalServicesListener(this));
        }
        
        isLocalServiceStarted = false;
    }
    
    /**
     * Drops the field at once, without waiting for the async result, so connectP2p will not try to
     * remove a request that is already gone.
     */
    public void clearServiceRequests() {
    	
        if (manager != null && channel != null) {
            manager.clearServiceRequests(channel, new ClearServiceRequestsListener(this));
        }
        
        serviceRequest = null;
    }

    /**
     * Assumes manager and channel were set by startRegistrationAndDiscovery. The pending discovery
     * request is withdrawn before connecting, and WPS push-button setup is used, so no PIN is
     * entered.
     */
    public void connectP2p(WiFiP2pService service) {
    	
        appendStatus("CALL->connectP2p()");
        
        WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = service.device.deviceAddress;
        config.wps.setup = WpsInfo.PBC;
        
        if (serviceRequest != null) {
            manager.removeServiceRequest(channel, serviceRequest, new RemoveServiceRequestListener(this));
        }
        
        serviceRequest = null;

        manager.connect(channel, config, new ConnectListener(this));
    }

    /**
     * The response listeners are set before the request is added and discovery started, so no
     * early response is lost. Each call creates a fresh request and overwrites the field.
     */
    public void discoverService() {
    	
    	if (wifiManager.isWifiEnabled() == false) return;
    	
        manager.setDnsSdResponseListeners(channel,
                new ServiceResponseListener(this),
                new TxtRecordListener(this));

        serviceRequest = WifiP2pDnsSdServiceRequest.newInstance();
        manager.addServiceRequest(channel, serviceRequest,
                new AddServiceRequestListener(this));
        manager.discoverServices(channel, new DiscoverServicesListener(this));
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Runs on the handler's thread. Returning true marks every message as handled, including codes
     * other than the two known ones, which are ignored.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_READ:
                // arg1 gives how many bytes of readBuf are valid; the array may be longer than
                // that.
                byte[] readBuf = (byte[]) msg.obj;
                int length = msg.arg1;
                callback.onDataReceived(readBuf, length);
                break;
            case MY_HANDLE:
                // Once this is stored, write starts sending; before it arrives, write does
                // nothing.
                chatManager = (ChatManager)msg.obj;
                isConnected = true;
                callback.onConnected(isGroupOwner);
        }
        
        return true;
    }
    
    public boolean isConnected() {
    	return isConnected;
    }
    
    public boolean isGroupOwner() {
    	return isGroupOwner;
    }

    /**
     * The group owner acts as the server and waits for a peer. Any other device connects to
     * groupOwnerAddress as a client. Either handler later posts MY_HANDLE back through
     * getHandler().
     */
    @Override
    public void onConnectionInfoAvailable(WifiP2pInfo p2pInfo) {
        if (p2pInfo.isGroupOwner) {
            Log.d(TAG, "Connected as group owner");
            new GroupOwnerSocketHandler(getHandler()).start();
            isGroupOwner = true;
        } else {
            Log.d(TAG, "Connected as peer");
            new ClientSocketHandler(getHandler(), p2pInfo.groupOwnerAddress).start();
            isGroupOwner = false;
        }
    }

    /**
     * A lighter teardown than onStop: the receiver and socket are released, but the P2P group and
     * the advertised service stay in place.
     */
    public void onPause() {
    	
        unregisterReceiver();
        if (chatManager != null) {
            chatManager.closeChatSocket();
            chatManager = null;
        }
    }
    
    /**
     * Empties the peer list so that stale devices are not shown after a restart.
     */
    public void onRestart() {

    	wifiDirectServiceList.clear();
    }

    public void onResume() {
    	
        // The list is cleared first so only responses received after resuming are shown;
        // registerReceiver does nothing if the receiver is already registered.
        wifiDirectServiceList.clear();
        registerReceiver();
    }

    /**
     * A full teardown: the receiver, the group, the discovery requests, the local service and the
     * socket are all released, and then onDisconnected is always called, whether or not a link
     * existed.
     */
    public void onStop() {
    	
        unregisterReceiver();
        removeGroup();
        clearServiceRequests();
        clearLocalServices();
        
        if (wifiManager != null) {
        	
        	// Only logs when the current Wi-Fi state differs from the one recorded at
        	// construction.
        	boolean wifiIsEnabled = wifiManager.isWifiEnabled();
	        if (wifiWasInitiallyEnabled !=  wifiIsEnabled) {
	        	
	        	Log.d(TAG, "RESTORE WIFI STATE TO " + wifiWasInitiallyEnabled);	
	        }
        }
        
        if (chatManager != null) {
            chatManager.closeChatSocket();
            chatManager = null;
        }
        
        callback.onDisconnected();
    }
    
    /**
     * Expected to be called by the broadcast receiver. The actual check of the Wi-Fi state happens
     * inside RegistrationStarter.
     */
    public void onWifiStateChanged() {
    	
    	// Once Wi-Fi is enabled, start registration and discovery on the UI thread
    	activity.runOnUiThread(new RegistrationStarter(this));
    }
    
    /**
     * Guarded by the null check, so repeated calls from the constructor, onResume and
     * startRegistrationAndDiscovery register only one receiver.
     */
    public void registerReceiver() {
    	
        if (receiver == null) {
	        receiver = new WiFiDirectBroadcastReceiver(activity, this, this);
	        activity.registerReceiver(receiver, intentFilter);
        }
    }

    public void removeGroup() {
    	
    	if (manager != null && channel != null) {
	      manager.removeGroup(channel, new RemoveGroupListener(this));          		
    	}
    }
    
    /**
     * Replaces the handler handed to socket handlers started after this call; any that are already
     * running keep the old one.
     */
    public void setHandler(Handler _handler) {
    	handler = _handler;
    }

    /**
     * Registers a local service and then initiates a service discovery
     */
    public void startRegistrationAndDiscovery() {
    	
    	// Both guards return silently. The first blocks double registration; the second defers
    	// work until Wi-Fi is on, when onWifiStateChanged calls this method again.
    	if (isLocalServiceStarted == true) return;
    	
    	if (wifiManager.isWifiEnabled() == false) return;
    	
    	if (manager == null) manager = (WifiP2pManager) activity.getSystemService(Context.WIFI_P2P_SERVICE);
    	
    	// The channel is re-created here after ChannelDisconnectedListener sets it to null. Its
    	// callbacks run on the main looper.
    	if (channel == null) {
             channel = manager.initialize(activity, activity.getMainLooper(), new ChannelDisconnectedListener(this));
    	}

        registerReceiver();
     
        Map<String, String> service = new HashMap<String, String>();
        // TXT record advertised with the service; TxtRecordListener on the other device logs this
        // value.
        service.put(TXTRECORD_PROP_AVAILABLE, "visible");

        WifiP2pDnsSdServiceInfo serviceInfo = WifiP2pDnsSdServiceInfo.newInstance(SERVICE_INSTANCE, SERVICE_REG_TYPE, service);
        manager.addLocalService(channel, serviceInfo, new AddLocalServiceListener(this));

        // Set right after the async add is requested, not on success, so a failed add still blocks
        // retries until clearLocalServices resets it.
        isLocalServiceStarted = true;
        discoverService();
    }
    
    public void stopService() {
    	
    	removeGroup();
    	clearServiceRequests();
    	clearLocalServices();
    }

    /**
     * Nulling the field lets a later registerReceiver register again. Calling unregister twice on
     * Android throws IllegalArgumentException, which this guard avoids.
     */
    public void unregisterReceiver() {
    	
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Synchronized on this so concurrent callers write one at a time. It does nothing until a
     * ChatManager has arrived. A failed write closes the link and reports it to the callback.
     */
    public void write(byte[] buf, int len) {
    	
    	// Locks the instance, so concurrent writes go out one at a time.
    	synchronized (this) {
            try {
                if (chatManager != null) {
                    chatManager.write(buf, len);
                }
            } catch (Exception e) {
                Log.d(TAG, "Write failed: " + e);
                // The static reference is cleared after closing, so later writes do nothing until
                // a new MY_HANDLE arrives; then onDisconnected is called.
                chatManager.closeChatSocket();
                chatManager = null;
                callback.onDisconnected();
            }
		}	
    }

    static class ChannelDisconnectedListener
      implements WifiP2pManager.ChannelListener
    {

      final WiFiServiceDiscoveryConnection connection;


      ChannelDisconnectedListener(WiFiServiceDiscoveryConnection connection)
      {
        this.connection = connection;
      }

      public void onChannelDisconnected()
      {
        // Clearing the channel makes the next startRegistrationAndDiscovery initialize a new one.
        connection.channel = null;
        connection.appendStatus("Channel Disconnected");
      }
    }

    static class AddLocalServiceListener
      implements WifiP2pManager.ActionListener
    {

      final WiFiServiceDiscoveryConnection connection;


      AddLocalServiceListener(WiFiServiceDiscoveryConnection connection)
      {
        this.connection = connection;
      }

      public void onFailure(int error)
      {
        connection.appendStatus("Failed to add a service: " + error);
      }

      public void onSuccess()
      {
        connection.appendStatus("Added Local Service");
      }
    }

    static class ServiceResponseListener
      implements WifiP2pManager.DnsSdServiceResponseListener
    {

      final WiFiServiceDiscoveryConnection connection;


      ServiceResponseListener(WiFiServiceDiscoveryConnection connection)
      {
        this.connection = connection;
      }

      public void onDnsSdServiceAvailable(String instanceName, String registrationType, WifiP2pDevice device)
      {
        // Only services whose instance name equals SERVICE_INSTANCE, ignoring case, are kept. A
        // repeated response replaces the device's earlier entry, so it is listed once, last, and the
        // callback fires on each response.
        if (instanceName.equalsIgnoreCase(WiFiServiceDiscoveryConnection.SERVICE_INSTANCE))
        {
          // Walks backwards so removals do not shift indices still to be visited; for example,
          // with matches at 1 and 3, index 3 is removed first, then index 1.
          for (int i = connection.wifiDirectServiceList.size() - 1; i >= 0; i--)
            if (connection.wifiDirectServiceList.get(i).device.deviceAddress.equals(device.deviceAddress))
              connection.wifiDirectServiceList.remove(i);
          WiFiP2pService service = new WiFiP2pService();
          service.device = device;
          service.instanceName = instanceName;
          service.serviceRegistrationType = registrationType;
          connection.wifiDirectServiceList.add(service);
          Log.d(TAG, "onBonjourServiceAvailable " + instanceName + ", dev=" + service.device.deviceName);
          connection.callback.onPeerListUpdated();
        }
      }

    }

    static class TxtRecordListener
      implements WifiP2pManager.DnsSdTxtRecordListener
    {

      final WiFiServiceDiscoveryConnection connection;


      TxtRecordListener(WiFiServiceDiscoveryConnection connection)
      {
        this.connection = connection;
      }

      /**
       * If the record has no "available" key, record.get returns null and the log shows "null".
       */
      public void onDnsSdTxtRecordAvailable(String fullDomainName, Map<String, String> record, WifiP2pDevice device)
      {
        Log.d(TAG, device.deviceName + " is " + record.get(TXTRECORD_PROP_AVAILABLE));
      }
    }

    static class AddServiceRequestListener
      implements WifiP2pManager.ActionListener
    {

      final WiFiServiceDiscoveryConnection connection;


      AddServiceRequestListener(WiFiServiceDiscoveryConnection connection)
      {
        this.connection = connection;
      }

      public void onFailure(int error)
      {
        connection.appendStatus("Failed adding service discovery request: " + error);
      }

      public void onSuccess()
      {
        connection.appendStatus("Added service discovery request");
      }
    }

    static class DiscoverServicesListener
      implements WifiP2pManager.ActionListener
    {

      final WiFiServiceDiscoveryConnection connection;


      DiscoverServicesListener(WiFiServiceDiscoveryConnection connection)
      {
        this.connection = connection;
      }

      /**
       * Every failure, including unknown codes, also shows the dialog on the UI thread.
       */
      public void onFailure(int error)
      {
        connection.appendStatus("Service discovery failed: " + error);
        // Codes other than these four get only the generic line above.
        if (error == WifiP2pManager.P2P_UNSUPPORTED)
          connection.appendStatus("P2P is not supported on this device.");
        else
        if (error == WifiP2pManager.BUSY)
          connection.appendStatus("The system is to busy to process the request.");
        else
        if (error == WifiP2pManager.ERROR)
          connection.appendStatus("Internal error.");
        else
        if (error == WifiP2pManager.NO_SERVICE_REQUESTS)
          connection.appendStatus("No service requests are added.");
        // The dialog must be built on the UI thread; runOnUiThread runs it at once if already on
        // that thread, and posts it otherwise.
        connection.activity.runOnUiThread(new DiscoveryFailedDialog(this));
      }

      public void onSuccess()
      {
        connection.appendStatus("Service discovery initiated");
      }
    }

    static class DiscoveryFailedDialog
      implements Runnable
    {

      final DiscoverServicesListener outer;


      DiscoveryFailedDialog(DiscoverServicesListener outer)
      {
        this.outer = outer;
      }

      public void run()
      {
        // Uses the activity reached through the enclosing listener's connection.
        AlertDialog.Builder dialog = new AlertDialog.Builder(outer.connection.activity);
        dialog.setTitle("Fail to start WiFi").setMessage("Please close the app, restart WiFi connection, and try again.").setPositiveButton("OK", new DismissDialogListener(this)).show();
      }
    }

    static class DismissDialogListener
      implements android.content.DialogInterface.OnClickListener
    {

      final DiscoveryFailedDialog outer;


      DismissDialogListener(DiscoveryFailedDialog outer)
      {
        this.outer = outer;
      }

      /**
       * Nothing is needed here because an AlertDialog button dismisses the dialog by itself after
       * the click.
       */
      public void onClick(DialogInterface dialogIn, int which)
      {
      }
    }

    static class RemoveGroupListener
      implements WifiP2pManager.ActionListener
    {

      final WiFiServiceDiscoveryConnection connection;


      RemoveGroupListener(WiFiServiceDiscoveryConnection connection)
      {
        this.connection = connection;
      }

      public void onFailure(int reasonCode)
      {
        connection.appendStatus("Disconnect failed. Reason :" + reasonCode);
      }

      /**
       * Success needs no action; only failures are reported through appendStatus.
       */
      public void onSuccess()
      {
      }
    }

    static class ClearServiceRequestsListener
      implements WifiP2pManager.ActionListener
    {

      final WiFiServiceDiscoveryConnection connection;


      ClearServiceRequestsListener(WiFiServiceDiscoveryConnection connection)
      {
        this.connection = connection;
      }

      public void onFailure(int error)
      {
        connection.appendStatus("clearServiceRequests failed. Reason :" + error);
      }

      public void onSuccess()
      {
      }
    }

    static class ClearLocalServicesListener
      implements WifiP2pManager.ActionListener
    {

      final WiFiServiceDiscoveryConnection connection;


      ClearLocalServicesListener(WiFiServiceDiscoveryConnection connection)
      {
        this.connection = connection;
      }

      public void onFailure(int error)
      {
        connection.appendStatus("clearLocalServices failed. Reason :" + error);
      }

      public void onSuccess()
      {
      }
    }

    static class RemoveServiceRequestListener
      implements WifiP2pManager.ActionListener
    {

      final WiFiServiceDiscoveryConnection connection;


      RemoveServiceRequestListener(WiFiServiceDiscoveryConnection connection)
      {
        this.connection = connection;
      }

      public void onFailure(int errorCode)
      {
        connection.appendStatus("Fail to connect P2P: " + errorCode);
      }

      public void onSuccess()
      {
      }
    }

    static class ConnectListener
      implements WifiP2pManager.ActionListener
    {

      final WiFiServiceDiscoveryConnection connection;


      ConnectListener(WiFiServiceDiscoveryConnection connection)
      {
        this.connection = connection;
      }

      /**
       * Only reports whether the request was accepted; the actual link is signalled later through
       * onConnectionInfoAvailable.
       */
      public void onFailure(int errorCode)
      {
        connection.appendStatus("Failed connecting to service: " + errorCode);
      }

      public void onSuccess()
      {
        connection.appendStatus("Connecting to service");
      }
    }

    static class RegistrationStarter
      implements Runnable
    {

      final WiFiServiceDiscoveryConnection connection;


      RegistrationStarter(WiFiServiceDiscoveryConnection connection)
      {
        this.connection = connection;
      }

      public void run()
      {
        // Only WifiManager.WIFI_STATE_ENABLED triggers registration, after a 500 ms pause on the
        // UI thread. Other states are ignored.
        if (connection.wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED)
        {
          // If the sleep is interrupted, the stack trace is printed and registration still goes
          // ahead.
          try
          {
            Thread.sleep(500L);
          }
          catch (InterruptedException e)
          {
            e.printStackTrace();
          }
          // Reaches the same guards as a direct call, so it does nothing if a local service is
          // already started.
          connection.startRegistrationAndDiscovery();
        }
      }
    }
}
