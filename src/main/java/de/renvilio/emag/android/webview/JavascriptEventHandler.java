/*
 * Receives touch events reported from page script: canScroll decides whether a move stays with the
 * web view, and onJSEvent handles each event.
 */
package de.renvilio.emag.android.webview;

public interface JavascriptEventHandler
{
    public boolean canScroll(final int scrollOffsetX, final int scrollOffsetY, final int vx,
            final int vy);

    public void onJSEvent(String type, int scrollOffsetX, int scrollOffsetY, int vx, int vy,
            boolean consumed);
}
