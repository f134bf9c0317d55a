package de.renvilio.emag.android.placeholder;

import android.app.Activity;

/**
 * Placeholder; listed for injection only and started by nothing.
 */
public class SdcardBrowserActivity extends Activity {
}
