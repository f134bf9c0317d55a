package de.renvilio.emag.android.webview;

import android.webkit.JavascriptInterface;

import java.util.List;

/**
 * The object page script reports touch events to (as "dpsTouchBridge"). Calls arrive on the web
 * view's JavaScript thread and are handed to the web view's JavascriptEventHandlers there.
 */
public class DpsWebViewJavascriptInterface {

    public static final String NAME = "dpsTouchBridge";

    private final DpsAbstractWebView _webView;

    public DpsWebViewJavascriptInterface(DpsAbstractWebView webView) {
        _webView = webView;
    }

    /**
     * Runs on the web view's bridge thread, not the UI thread, so handlers must post any view work
     * to the main thread.
     */
    @JavascriptInterface
    public void onTouchEvent(String type, int scrollOffsetX, int scrollOffsetY, int vx, int vy, boolean consumed) {
        List<JavascriptEventHandler> handlers = _webView.getJavascriptEventHandlers();
        // Iterates a snapshot: handlers added or removed during the loop take effect from the next
        // event.
        for (JavascriptEventHandler handler : handlers) {
            handler.onJSEvent(type, scrollOffsetX, scrollOffsetY, vx, vy, consumed);
        }
    }
}
