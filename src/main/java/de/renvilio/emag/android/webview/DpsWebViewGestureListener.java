package de.renvilio.emag.android.webview;

import android.view.GestureDetector;

import javax.inject.Inject;

/**
 * Named in the application module's injects list; content web views decide gesture ownership
 * through DpsAbstractWebView and JavascriptEventToViewerGesture.
 */
public class DpsWebViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Overrides nothing, so every callback keeps its default and returns false where one is
     * returned.
     */
    @Inject
    public DpsWebViewGestureListener() {
    }
}
