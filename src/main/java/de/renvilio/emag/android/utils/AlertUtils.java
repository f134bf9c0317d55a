/*
 * Builds alert dialogs on the current activity and asks before a download runs on a metered
 * network. The download check runs the positive action at once unless mobile downloads are not
 * allowed and the network is metered. In that case it posts a dialog to the UI thread and runs the
 * action from the chosen button. The neutral button stores the permission, so later calls skip the
 * dialog.
 */
package de.renvilio.emag.android.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.R;
import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.utils.concurrent.ThreadUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AlertUtils {

  @Inject
  public AlertUtils() {}

  // ---------------------------------------
  // Dependencies
  // ---------------------------------------

  @Inject
  NetworkUtils _networkUtils;

  @Inject
  PreferencesService _preferencesService;

  @Inject
  ThreadUtils _threadUtils;

  // ---------------------------------------
  // Public methods
  // ---------------------------------------

  public AlertDialog.Builder createAlertBuilder() {
    // The current activity is the dialog's context; with none, the method logs and returns null,
    // and callers must check for that.
    if (MainApplication.getCurrentActivity() != null) {
      return new AlertDialog.Builder(MainApplication.getCurrentActivity());
    }

    DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot create dialog because the currentActivity is null");
    return null;
  }

  public void warnUserIfMeteredConnectionBeforeDownload(final Runnable positiveRunnable, final Runnable negativeRunnable) {
    // With the preference false and a metered network the dialog is shown; with the preference
    // true or an unmetered network, positiveRunnable runs right away on the calling thread, not on
    // the UI thread.
    if (!_preferencesService.getBoolean(R.string.PREFERENCES_DOWNLOAD_ON_MOBILE, false) && _networkUtils.isNetworkMetered() ) {
      _threadUtils.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          // With no current activity there is no one to ask, so nothing is downloaded.
          AlertDialog.Builder builder = createAlertBuilder();
          if (builder == null) {
            return;
          }
          builder.setTitle(R.string.UI_DOWNLOAD_MOBILE_WARNING_TITLE);
          builder.setMessage(R.string.UI_DOWNLOAD_MOBILE_WARNING_MESSAGE);

          // Not cancelable, so back presses and outside touches do not close it; the dialog goes
          // away through one of its buttons.
          builder.setCancelable(false);
          builder.setPositiveButton(R.string.UI_DOWNLOAD_MOBILE_WARNING_POSITIVE_BUTTON, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
              positiveRunnable.run();
              dialog.dismiss();
            }
          });

          builder.setNeutralButton(R.string.UI_DOWNLOAD_MOBILE_WARNING_NEUTRAL_BUTTON, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
              _preferencesService.setBoolean(R.string.PREFERENCES_DOWNLOAD_ON_MOBILE, true);
              positiveRunnable.run();
              dialog.dismiss();
            }
          });

          builder.setNegativeButton(R.string.UI_DOWNLOAD_MOBILE_WARNING_NEGATIVE_BUTTON, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
              // negativeRunnable may be null, but positiveRunnable is called without a check and
              // must not be null.
              if (negativeRunnable != null) {
                negativeRunnable.run();
              }
              dialog.dismiss();
            }
          });

          builder.show();
        }

      });
    } else {
      positiveRunnable.run();
    }
  }

}
