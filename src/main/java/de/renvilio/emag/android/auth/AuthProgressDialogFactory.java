/*
 * Builds, without showing it, an indeterminate progress dialog with the sign-in message. The user
 * cannot cancel it, so the caller must dismiss it when the sign-in ends.
 */
package de.renvilio.emag.android.auth;

import android.app.Activity;
import android.app.ProgressDialog;

import de.renvilio.emag.android.R;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates the progress dialog shown while a sign-in runs.
 */
@Singleton
public class AuthProgressDialogFactory {

	@Inject
	public AuthProgressDialogFactory() {
	}

	public ProgressDialog createProgressDialog(Activity activity) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(activity.getString(R.string.auth_progress));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}
}
