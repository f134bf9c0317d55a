package de.renvilio.emag.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Opens URIs in other apps (browser, mail, store, ...) through a VIEW intent.
 */
@Singleton
public class ExternalIntentHandler {

	private final Context _context;

	@Inject
	public ExternalIntentHandler(Context context) {
		_context = context;
	}

	/** Whether an activity of another app can view the URI. */
	public boolean canHandleUri(Uri uri) {
		List<ResolveInfo> activities = _context.getPackageManager().queryIntentActivities(createIntent(uri),
				PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo info : activities) {
			// Only activities of other packages count, so the app's own URI handlers don't make
			// this true.
			if (info.activityInfo != null && !_context.getPackageName().equals(info.activityInfo.packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts the VIEW intent for the URI from the current activity, or as a new task when no
	 * activity is current. Logs when no app can handle it.
	 */
	public void handleUri(Uri uri) {
		Intent intent = createIntent(uri);
		Activity activity = MainApplication.getCurrentActivity();
		try {
			if (activity != null) {
				// Starting from an activity keeps the new screen in its task. Starting from the
				// application context needs FLAG_ACTIVITY_NEW_TASK.
				activity.startActivity(intent);
			} else {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				_context.startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			DpsLog.e(DpsLogCategory.ACTIVITY, e, "No app can open %s", uri);
		}
	}

	private static Intent createIntent(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// BROWSABLE limits matches to activities that accept links from outside the app, as a
		// browser does.
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		return intent;
	}
}
