package de.renvilio.emag.android.debug.log;

/** Subsystem a log line belongs to; its name is the log tag suffix. */
public enum DpsLogCategory {
    ACTIVITY,
    ANALYTICS,
    AUTHENTICATION,
    BITMAP_POOLING,
    DOWNLOAD,
    ENTITLEMENT,
    FOLIO_PROCESSING,
    FOLIO_VIEW,
    HTML,
    JS_BRIDGE,
    LIBRARY,
    LOGGING,
    NETWORK,
    OPERATIONS,
    PDF,
    PERSISTENCE,
    PREVIEW_IMAGES,
    PURCHASING,
    SETTINGS,
    UTILS,
    WEBVIEW;

    /**
     * PDF gives the tag "Dps.PDF", so renaming a constant changes its tag.
     */
    public String getTag() {
        return "Dps." + name();
    }
}
