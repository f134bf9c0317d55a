/*
 * Builds a ready-to-show web tile in its constructor. It sets the file-access switches from
 * isTrustedContent, hands the page the reading mediator and the gesture handler, and installs a
 * link-handling client that also reports readiness. It then marks the view LOADED and starts
 * loading the asset's file URL. Readiness leaves only through the lifecycle delegate, whose signal
 * fires when the client sets READY. Attaching and detaching add and remove two activity-signal
 * handlers, so pause and resume reach the web view only while it is in a window.
 */
package de.renvilio.emag.android.content;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import de.renvilio.emag.android.content.delegates.ContentLifecycleDelegate;
import de.renvilio.emag.android.content.delegates.IContentLifecycle;
import de.renvilio.emag.android.foliomodel.HtmlAsset;
import de.renvilio.emag.android.jsapi.ReadingApiMediator;
import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.signal.SignalFactory;
import de.renvilio.emag.android.utils.ActivityLifecycleService;
import de.renvilio.emag.android.webview.DpsAbstractWebView;
import de.renvilio.emag.android.webview.DpsWebViewClient;
import de.renvilio.emag.android.webview.JavascriptEventToViewerGesture;

import java.io.File;

/**
 * Shows an HTML tile: loads the asset file (at namedAnchor, if given), carries the reading JS API
 * bridge (window.readingBridge) and hands page touches to the viewer's gestures. Links are handled
 * by DpsWebViewClient (http(s) opens the in-app browser). Trusted content's scripts may also read
 * other local files and make cross-origin requests. The web view pauses and resumes with its
 * activity while attached. READY once the page has finished loading (or failed).
 */
public class HtmlAssetView extends DpsAbstractWebView implements IContent {
    public static final String BRIDGE_NAME = "readingBridge";

    private final HtmlAsset _asset;
    private final ContentLifecycleDelegate _lifecycleDelegate;
    private final ActivityLifecycleService _activityLifecycleService;
    private final ReadingApiMediator _readingApiMediator;
    private final JavascriptEventToViewerGesture _gestureHandler;

    private final Signal.Handler<Activity> _activityPausedHandler = new Signal.Handler<Activity>() {
        @Override
        public void onDispatch(Activity activity) {
            // Identity check against the view's own context, so a pause reported for any other
            // activity leaves this web view running.
            if (activity == getContext()) {
                onPause();
            }
        }
    };

    private final Signal.Handler<Activity> _activityResumedHandler = new Signal.Handler<Activity>() {
        @Override
        public void onDispatch(Activity activity) {
            if (activity == getContext()) {
                onResume();
            }
        }
    };

    public HtmlAssetView(Context context, HtmlAsset asset, LoadPriority.ContentType contentType, String namedAnchor, boolean isTrustedContent, SignalFactory signalFactory, ActivityLifecycleService activityLifecycleService) {
        super(context);

        _asset = asset;
        _activityLifecycleService = activityLifecycleService;
        _lifecycleDelegate = new ContentLifecycleDelegate(this, signalFactory);

        getSettings().setAllowFileAccess(true);
        // Plain file access is always on so the asset itself can load from its file URL; only the
        // two wider permissions depend on isTrustedContent.
        getSettings().setAllowFileAccessFromFileURLs(isTrustedContent);
        getSettings().setAllowUniversalAccessFromFileURLs(isTrustedContent);

        _readingApiMediator = new ReadingApiMediator(this);
        addJavascriptInterface(_readingApiMediator, BRIDGE_NAME);
        _gestureHandler = new JavascriptEventToViewerGesture(this);
        addJavascriptEventHandler(_gestureHandler);

        setWebViewClient(new DpsWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished may run more than once, for example after navigation within the
                // page; the delegate dispatches only on a real state change, so handlers hear
                // READY once.
                _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.READY);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failed sub-resources such as an image leave the state alone; only a failed main
                // document counts as finished, so a broken page still reaches READY instead of
                // holding its tile at NOT_READY.
                if (request.isForMainFrame()) {
                    _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.READY);
                }
            }
        });

        String url = Uri.fromFile(new File(_asset.uri.getPath())).toString();
        // A null or empty anchor leaves the bare file URL; an anchor "intro" appends "#intro", so
        // the page opens at that fragment.
        if (namedAnchor != null && !namedAnchor.isEmpty()) {
            url += "#" + namedAnchor;
        }
        // LOADED is set here, before loading starts, and not on attach; the ready state stays
        // NOT_READY until the client above reports the page.
        _lifecycleDelegate.setLifecycleState(IContentLifecycle.LifecycleState.LOADED);
        loadUrl(url);
    }

    @Override
    public IContentLifecycle getLifecycleDelegate() {
        return _lifecycleDelegate;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribed only while attached; detaching removes both handlers again, so a detached
        // view is neither paused nor resumed.
        _activityLifecycleService.getActivityPausedSignal().add(_activityPausedHandler);
        _activityLifecycleService.getActivityResumedSignal().add(_activityResumedHandler);
    }

    @Override
    protected void onDetachedFromWindow() {
        _activityLifecycleService.getActivityPausedSignal().remove(_activityPausedHandler);
        _activityLifecycleService.getActivityResumedSignal().remove(_activityResumedHandler);
        super.onDetachedFromWindow();
    }
}
