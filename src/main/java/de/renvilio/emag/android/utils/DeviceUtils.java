package de.renvilio.emag.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import de.renvilio.emag.android.foliomodel.Dimension;
import de.renvilio.emag.android.model.Orientation;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Device and app identity, and the display facts used to pick renditions. Needs only the
 * application context (it is static-injected at app start).
 */
@Singleton
public class DeviceUtils {

	/**
	 * Renaming the file or the key gives every installation a new device id.
	 */
	static final String PREFERENCES_FILE = "device";
	static final String KEY_DEVICE_ID = "deviceId";

	private final Context _context;
	private final SharedPreferencesFactory _sharedPreferencesFactory;
	private String _deviceId;

	@Inject
	public DeviceUtils(Context context, SharedPreferencesFactory sharedPreferencesFactory) {
		_context = context;
		_sharedPreferencesFactory = sharedPreferencesFactory;
	}

	/**
	 * A random id created on first use and kept for the lifetime of the installation.
	 */
	public synchronized String getDeviceId() {
		// Cached after the first read; synchronized so two first callers can't store different
		// ids.
		if (_deviceId == null) {
			SharedPreferences prefs = _sharedPreferencesFactory.getSharedPreferences(PREFERENCES_FILE,
					Context.MODE_PRIVATE);
			String id = prefs.getString(KEY_DEVICE_ID, null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				// commit() writes before returning, so the id is on disk before it is handed out.
				prefs.edit().putString(KEY_DEVICE_ID, id).commit();
			}
			_deviceId = id;
		}
		return _deviceId;
	}

	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
		String model = Build.MODEL == null ? "" : Build.MODEL;
		// Case-sensitive. Manufacturer "M" and model "M 1" give "M 1"; "M" and "X" give "M X". An
		// empty manufacturer returns the model alone.
		if (model.startsWith(manufacturer)) {
			return model;
		}
		return (manufacturer + " " + model).trim();
	}

	public String getApplicationId() {
		return _context.getPackageName();
	}

	/** The manifest's versionName. */
	public String getMarketingVersion() {
		PackageInfo info = getPackageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/** The manifest's versionName and versionCode, e.g. "1.0.1". */
	public String getClientVersion() {
		PackageInfo info = getPackageInfo();
		// E.g. versionName "1.0" and versionCode 1 give "1.0.1"; a null versionName gives ".1".
		return info == null ? "" : getMarketingVersion() + "." + info.versionCode;
	}

	public Orientation getCurrentOrientation() {
		// Anything but landscape, including an undefined orientation, counts as portrait.
		return _context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? Orientation.LANDSCAPE : Orientation.PORTRAIT;
	}

	/**
	 * The device's natural orientation: the current one when the display is not rotated by 90
	 * degrees, the other one when it is.
	 */
	public Orientation getDefaultOrientation() {
		Orientation current = getCurrentOrientation();
		int rotation = getDisplay().getRotation();
		// E.g. a tablet turned 90 degrees and showing portrait has a landscape natural
		// orientation.
		boolean turned = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
		if (!turned) {
			return current;
		}
		return current == Orientation.PORTRAIT ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
	}

	/** The display space in portrait, in pixels: width < height. */
	public Dimension getPortraitDisplaySpace() {
		DisplayMetrics metrics = _context.getResources().getDisplayMetrics();
		// Independent of rotation: 1080x1920 and 1920x1080 both give 1080 wide, 1920 high.
		return new Dimension(Math.min(metrics.widthPixels, metrics.heightPixels),
				Math.max(metrics.widthPixels, metrics.heightPixels));
	}

	/** The display space in landscape, in pixels: width > height. */
	public Dimension getLandscapeDisplaySpace() {
		DisplayMetrics metrics = _context.getResources().getDisplayMetrics();
		return new Dimension(Math.max(metrics.widthPixels, metrics.heightPixels),
				Math.min(metrics.widthPixels, metrics.heightPixels));
	}

	/**
	 * Applies the screen orientation that the manifest sets on the launcher activity to the given
	 * activity, so every screen keeps the app's orientation lock. Nothing happens without a lock.
	 */
	public void setOrientationFromManifestLock(Activity activity) {
		int lock = getManifestOrientationLock();
		// Skips the call when the lock is already set; changing the requested orientation can
		// trigger a configuration change.
		if (lock != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
				&& activity.getRequestedOrientation() != lock) {
			activity.setRequestedOrientation(lock);
		}
	}

	int getManifestOrientationLock() {
		PackageManager pm = _context.getPackageManager();
		Intent launch = pm.getLaunchIntentForPackage(_context.getPackageName());
		if (launch == null) {
			return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		}
		// Resolves the launcher activity, whose screenOrientation holds the manifest value.
		ResolveInfo info = pm.resolveActivity(launch, 0);
		if (info == null || info.activityInfo == null) {
			return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		}
		return info.activityInfo.screenOrientation;
	}

	private Display getDisplay() {
		WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay();
	}

	private PackageInfo getPackageInfo() {
		try {
			return _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Null makes the version getters return "" instead of throwing.
			return null;
		}
	}
}
