package de.renvilio.emag.android.analytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import de.renvilio.emag.android.R;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Asks the user once whether usage may be tracked.
 */
@Singleton
public class TrackerServiceUtils {

	@Inject
	TrackerService _trackerService;

	private AlertDialog _prompt = null;

	@Inject
	public TrackerServiceUtils() {
	}

	/**
	 * Shows the opt-in dialog on the activity unless it is already showing; the answer is stored by
	 * TrackerService, which ends the prompting.
	 */
	public void showEnableUsageTrackerPrompt(Activity activity) {
		// A null activity does nothing, and a second call while the dialog shows keeps that single
		// dialog.
		if (activity == null || (_prompt != null && _prompt.isShowing())) {
			return;
		}
		// Not cancelable, so the dialog only ends through one of the two buttons, each of which
		// stores an answer.
		_prompt = new AlertDialog.Builder(activity)
				.setTitle(R.string.analytics_opt_in_title)
				.setMessage(R.string.analytics_opt_in_message)
				.setCancelable(false)
				.setPositiveButton(R.string.analytics_opt_in_allow, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						_trackerService.setTrackerEnabled(true);
					}
				})
				.setNegativeButton(R.string.analytics_opt_in_deny, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						_trackerService.setTrackerEnabled(false);
					}
				})
				.create();
		_prompt.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Cleared on dismiss, so this singleton can show a new prompt later.
				_prompt = null;
			}
		});
		_prompt.show();
	}
}
