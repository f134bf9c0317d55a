package de.renvilio.emag.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * State of the active network. The network-changed signal dispatches the new active NetworkInfo
 * (null when no network is active) on every connectivity broadcast, on the main thread.
 */
@Singleton
public class NetworkUtils {

	private final ConnectivityManager _connectivityManager;
	private final SignalFactory.SignalImpl<NetworkInfo> _networkChangedSignal;

	@Inject
	public NetworkUtils(Context context, ConnectivityManager connectivityManager, SignalFactory signalFactory) {
		_connectivityManager = connectivityManager;
		_networkChangedSignal = signalFactory.createSignal();
		// Registered on the application context, so it is tied to no activity; nothing here
		// unregisters it.
		context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The active network is read again here, not taken from the intent. Handlers run
				// on the main thread, where the broadcast arrives.
				_networkChangedSignal.dispatch(getNetworkInfo());
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** The active network, or null when there is none. */
	public NetworkInfo getNetworkInfo() {
		return _connectivityManager.getActiveNetworkInfo();
	}

	public boolean isOnline() {
		NetworkInfo info = getNetworkInfo();
		// An active network may still be connecting; only a connected one counts as online.
		return info != null && info.isConnected();
	}

	/** Whether the active network may cost the user money (mobile data, metered hotspots). */
	public boolean isNetworkMetered() {
		return _connectivityManager.isActiveNetworkMetered();
	}

	public Signal<NetworkInfo> getNetworkChangedSignal() {
		return _networkChangedSignal;
	}
}
