/*
 * Checks the app's bundled assets for optional HTML content. The banner and the HTML library each
 * count as present when their asset folder lists an index.html entry. A failure to list the folder
 * is logged and treated as absent.
 */
package de.renvilio.emag.android.utils;

import android.content.Context;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;

import java.io.IOException;
import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AssetUtils {

  // ---------------------------------------
  // Instance variables
  // ---------------------------------------

  private Context _context;

  // ---------------------------------------
  // Constructors
  // ---------------------------------------

  @Inject
  public AssetUtils(final Context context) {
    _context = context;
  }

  // ---------------------------------------
  // Public methods
  // ---------------------------------------

  public boolean evaluateBannerAvailability() {
    try {
      // AssetManager.list returns only the names directly inside the folder, so an index.html
      // inside a subfolder does not count.
      String[] entitlementFiles = _context.getAssets().list("banner");
      for (String file : entitlementFiles) {
        if ("index.html".equals(file)) {
          return true;
        }
      }
    } catch (IOException ex) {
      DpsLog.e(DpsLogCategory.WEBVIEW, "Unable to evaluate existence of EntitlementBanner. No Banner will be shown.");
    }

    return false;
  }

  public boolean isHtmlLibraryAvailable() {

    try {
      // Same check as the banner, written as a contains lookup on the listed names.
      return Arrays.asList(_context.getAssets().list("library")).contains("index.html");
    } catch (IOException ex) {
      DpsLog.e(DpsLogCategory.WEBVIEW, "Unable to evaluate existence of HTML library.");
    }

    return false;
  }

}
