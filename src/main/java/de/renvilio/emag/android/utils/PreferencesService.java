package de.renvilio.emag.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * User preferences in the app's default SharedPreferences (shared with the settings screen).
 * Keys are given as string resource ids; the key is the resource's value.
 */
@Singleton
public class PreferencesService {

	private final Context _context;
	private final SharedPreferencesFactory _sharedPreferencesFactory;

	@Inject
	public PreferencesService(Context context, SharedPreferencesFactory sharedPreferencesFactory) {
		_context = context;
		_sharedPreferencesFactory = sharedPreferencesFactory;
	}

	/** Null while nothing was stored under the key. */
	public Boolean getBoolean(int keyResId) {
		SharedPreferences prefs = getPreferences();
		String key = getKey(keyResId);
		// contains() tells "unset" from false, which getBoolean alone can't.
		return prefs.contains(key) ? Boolean.valueOf(prefs.getBoolean(key, false)) : null;
	}

	public boolean getBoolean(int keyResId, boolean defaultValue) {
		return getPreferences().getBoolean(getKey(keyResId), defaultValue);
	}

	public void setBoolean(int keyResId, boolean value) {
		// commit() writes to disk before returning.
		getPreferences().edit().putBoolean(getKey(keyResId), value).commit();
	}

	private String getKey(int keyResId) {
		// The key is the resource's text, so changing that text orphans stored values.
		return _context.getString(keyResId);
	}

	private SharedPreferences getPreferences() {
		return _sharedPreferencesFactory.getDefaultSharedPreferencesFromPreferenceManager();
	}
}
