/*
 * Hands out SharedPreferences through the context returned by MainApplication.getAppContext(),
 * either a named file opened with a caller-chosen mode or the default preferences from
 * PreferenceManager. Holds no state of its own and is bound as a singleton.
 */
package de.renvilio.emag.android.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.renvilio.emag.android.MainApplication;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Factory to obtain SharedPreferences instances.
 */
@Singleton
public class SharedPreferencesFactory {

	@Inject
	public SharedPreferencesFactory() {
	}

	/**
	 * The name and mode go unchanged to Context.getSharedPreferences.
	 */
	public SharedPreferences getSharedPreferences(String preferenceFile, int mode) {
		return MainApplication.getAppContext().getSharedPreferences(
				preferenceFile, mode);
	}

	public SharedPreferences getDefaultSharedPreferencesFromPreferenceManager() {
		return PreferenceManager
				.getDefaultSharedPreferences(MainApplication.getAppContext());
	}
}
