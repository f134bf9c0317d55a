/*
 * Maps a NetworkInfo to one of four kinds by its connection type; a null info and any type not
 * listed give UNKNOWN.
 */
package de.renvilio.emag.android.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Kind of the active network; the constant's name is what the JavaScript API reports.
 */
public enum NetworkType {
	WIFI, MOBILE, ETHERNET, UNKNOWN;

	public static NetworkType getNetworkType(NetworkInfo networkInfo) {
		if (networkInfo == null) {
			return UNKNOWN;
		}
		switch (networkInfo.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return WIFI;
		case ConnectivityManager.TYPE_MOBILE:
		case ConnectivityManager.TYPE_MOBILE_DUN:
		case ConnectivityManager.TYPE_MOBILE_HIPRI:
		case ConnectivityManager.TYPE_MOBILE_MMS:
		case ConnectivityManager.TYPE_MOBILE_SUPL:
		// WiMAX is reported as MOBILE, together with the mobile subtypes.
		case ConnectivityManager.TYPE_WIMAX:
			return MOBILE;
		case ConnectivityManager.TYPE_ETHERNET:
			return ETHERNET;
		default:
			return UNKNOWN;
		}
	}
}
