package stubs;

import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.nsd.WifiP2pServiceInfo;
import android.net.wifi.p2p.nsd.WifiP2pServiceRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiP2pManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device's Wi-Fi P2P radio, which is not rebuilt here. Robolectric's own shadow
 * throws on the DNS-SD calls, so this one, registered in robolectric.properties, covers the calls
 * the project makes: each answers its ActionListener with success, or with the failure code a test
 * put in failures under the call's name. It keeps the local services, service requests and DNS-SD
 * response listeners that the app sets, so that a test can answer as a nearby phone would.
 */
@Implements(WifiP2pManager.class)
public class ShadowWifiP2pRadio extends ShadowWifiP2pManager {

	public final Map<String, Integer> failures = new HashMap<String, Integer>();
	/** The names of the calls made, in order. */
	public final List<String> calls = new ArrayList<String>();
	public final List<WifiP2pServiceInfo> localServices = new ArrayList<WifiP2pServiceInfo>();
	public final List<WifiP2pServiceRequest> serviceRequests = new ArrayList<WifiP2pServiceRequest>();
	public WifiP2pManager.DnsSdServiceResponseListener serviceListener;
	public WifiP2pManager.DnsSdTxtRecordListener txtListener;
	public WifiP2pConfig connectConfig;

	/**
	 * Answers at once on the caller's thread, before the call returns, unlike the real
	 * WifiP2pManager, which answers later on the channel's looper.
	 */
	private void answer(String call, WifiP2pManager.ActionListener listener) {
		calls.add(call);
		Integer failure = failures.get(call);
		if (failure == null) listener.onSuccess();
		else listener.onFailure(failure);
	}

	@Implementation
	protected void addLocalService(WifiP2pManager.Channel channel, WifiP2pServiceInfo info, WifiP2pManager.ActionListener listener) {
		localServices.add(info);
		answer("addLocalService", listener);
	}

	@Implementation
	protected void clearLocalServices(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
		localServices.clear();
		answer("clearLocalServices", listener);
	}

	@Implementation
	protected void setDnsSdResponseListeners(WifiP2pManager.Channel channel, WifiP2pManager.DnsSdServiceResponseListener serviceListener,
			WifiP2pManager.DnsSdTxtRecordListener txtListener) {
		calls.add("setDnsSdResponseListeners");
		this.serviceListener = serviceListener;
		this.txtListener = txtListener;
	}

	@Implementation
	protected void addServiceRequest(WifiP2pManager.Channel channel, WifiP2pServiceRequest request, WifiP2pManager.ActionListener listener) {
		serviceRequests.add(request);
		answer("addServiceRequest", listener);
	}

	@Implementation
	protected void removeServiceRequest(WifiP2pManager.Channel channel, WifiP2pServiceRequest request, WifiP2pManager.ActionListener listener) {
		serviceRequests.remove(request);
		answer("removeServiceRequest", listener);
	}

	@Implementation
	protected void clearServiceRequests(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
		serviceRequests.clear();
		answer("clearServiceRequests", listener);
	}

	/**
	 * Only answers the listener. Unlike the real manager, it never finds nearby services itself,
	 * so a test calls serviceListener as the other phone.
	 */
	@Implementation
	protected void discoverServices(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
		answer("discoverServices", listener);
	}

	@Implementation
	protected void connect(WifiP2pManager.Channel channel, WifiP2pConfig config, WifiP2pManager.ActionListener listener) {
		connectConfig = config;
		answer("connect", listener);
	}

	@Implementation
	protected void removeGroup(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
		answer("removeGroup", listener);
	}
}
