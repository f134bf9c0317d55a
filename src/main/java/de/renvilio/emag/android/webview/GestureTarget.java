package de.renvilio.emag.android.webview;

/**
 * Who owns the current touch gesture over a web view.
 */
public enum GestureTarget {
    /** Not decided yet (set on every down). */
    UNKNOWN,
    /** The page or the web view scrolls or consumes the gesture. */
    WEBVIEW,
    /** The central viewer gesture detector handles it (article or page swipe). */
    CENTRAL
}
