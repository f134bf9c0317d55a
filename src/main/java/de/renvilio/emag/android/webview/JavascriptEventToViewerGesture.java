/*
 * Drives a shared gesture target on the web view, which is UNKNOWN, WEBVIEW or CENTRAL, from touch
 * events reported by page script. A move stays with the web view if the script consumed it or
 * canScroll allows it. If the target is still UNKNOWN, a posted runnable hands the cached down
 * event and a synthetic move to the injected detector, then cancels the touch in the web view. End
 * events either end the detector's gesture with a cancel or replay the cached down and up. The
 * cached events come from the web view, are passed on once and are then recycled.
 */
package de.renvilio.emag.android.webview;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.folioview.gesture.FolioViewGestureDetector;

import javax.inject.Inject;

/**
 * Translates touch events reported from Javascript into gestures for the
 * central viewer gesture detector.
 *
 * How to init the gesture handler in a view controller:
 *
 * _gestureDetector = new JavascriptEventToViewerGesture(_webView);
 * _webView.addJavascriptEventHandler(_gestureDetector);
 */
public class JavascriptEventToViewerGesture implements JavascriptEventHandler
{
    /**
     * Provides the offset flags, gesture target, latest touch position and cached down and up
     * events that every decision here reads or changes.
     */
    private final DpsAbstractWebView _webView;

    @Inject
    FolioViewGestureDetector _centralGestureDetector = null;

    // -----------------------------------------
    // Init
    // -----------------------------------------
    public JavascriptEventToViewerGesture(DpsAbstractWebView webView)
    {
        // Injects _centralGestureDetector from the application graph before any event can reach
        // this handler.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        this._webView = webView;
    }

    /**
     * Returns true only when the move runs along an axis the web view is offset on, with a
     * positive scroll offset and a positive velocity on that axis.
     */
    @Override
    public boolean canScroll(final int scrollOffsetX, final int scrollOffsetY, final int vx,
            final int vy)
    {
        int absX = Math.abs(vx);
        int absY = Math.abs(vy);
        // Integer division, so any ratio below 1 becomes 0. For vx=10, vy=9 the result is 0
        // (horizontal); for vx=10, vy=19 it is 1 (vertical); vx=0 gives MAX_VALUE, which always
        // counts as vertical.
        int absYX = absX != 0 ? Math.abs(absY / absX) : Integer.MAX_VALUE;

        boolean scrollable = false;
        // && binds tighter than ||, so this is a horizontal case or a vertical case, each
        // requiring all four of its conditions.
        if (absYX < 1 && _webView.isOffsetX() && scrollOffsetX > 0 && vx > 0 || absYX >= 1
                && _webView.isOffsetY() && scrollOffsetY > 0 && vy > 0) {
            scrollable = true;
        }
        return scrollable;
    }

    /**
     * touchstart and touchmove are tested with separate ifs, and the end types are tested in an
     * else-if attached only to the touchmove test. Detector and view work in the move and end
     * paths runs in runnables posted to the main looper.
     */
    @Override
    public void onJSEvent(final String type, final int scrollOffsetX, final int scrollOffsetY,
            final int vx, final int vy, final boolean consumed)
    {

        // ---------------------------------------
        // TOUCH START (down) event
        // ---------------------------------------
        if ("touchstart".equals(type)) {

            // Log:
            DpsLog.d(DpsLogCategory.JS_BRIDGE, "Handling touchstart.");

            // WORKAROUND:
            // Can detect if down was returned by JS in ANDROID_4_0_WEBVIEW_FIX
            // mode!
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                // Done only on API 15, where it records that the script acknowledged the down.
                _webView.setDownReturned(true);
            }
        } // ---------------------------------------
        // TOUCH MOVE event
        // ---------------------------------------
        if ("touchmove".equals(type)) {

            // Log:
            DpsLog.d(DpsLogCategory.JS_BRIDGE, "Handling touchmove. consumed? %s", consumed);

            // Try to consume:
            // We have a consumer or could be a scroll so we go for the current
            // target: WebView
            if (consumed || canScroll(scrollOffsetX, scrollOffsetY, vx, vy)) {

                // Log:
                DpsLog.d(DpsLogCategory.WEBVIEW,
                        "Setting target to WEBVIEW based on touchmove event from JS.");

                // Everything stays the same:
                _webView.setGestureTarget(GestureTarget.WEBVIEW);
            }

            // Sending down to the central manager and set up the move event:
            if (!consumed && (_webView.getGestureTarget() == GestureTarget.UNKNOWN)) {

                // Handle on the main thread:
                final Handler myHandler = new Handler(Looper.getMainLooper());
                // The pointer check runs again when the runnable executes, since the detector may
                // stop handling the pointer between posting and running.
                myHandler.post(new Runnable() {

                    @Override
                    public void run()
                    {
                        // ---------------------------------------
                        // Send down to central:
                        // ---------------------------------------
                        MotionEvent origDownEvent = _webView.retrieveLatestDownEventForConsumption();
                        // If this is false, nothing is sent and the target stays unchanged.
                        if (_centralGestureDetector.isDpsHandlingPointer()) {
                            DpsLog.d(DpsLogCategory.JS_BRIDGE, "Sending move to central");

                            // Now put on central:
                            _webView.setGestureTarget(GestureTarget.CENTRAL);
                            // Null when no down event is cached; the move is still sent on its
                            // own.
                            if (origDownEvent != null) {

                                // Workaround: The original down event may have
                                // wrong location info.
                                // This amends that using raw xy:
                                origDownEvent.setLocation(origDownEvent.getRawX(),
                                        origDownEvent.getRawY());

                                // Now send on:
                                DpsLog.d(
                                        DpsLogCategory.JS_BRIDGE,
                                        "Now sending MotionEvent[%d] w/ action=%d. [%f, %f], RAW: [%f, %f]",
                                        origDownEvent.hashCode(), origDownEvent.getAction(),
                                        origDownEvent.getX(), origDownEvent.getY(),
                                        origDownEvent.getRawX(), origDownEvent.getRawY());
                                _centralGestureDetector.onTouchEvent(origDownEvent);
                                // Recycled right after delivery, so nothing may hold on to this
                                // down event.
                                origDownEvent.recycle();
                            }

                            // ---------------------------------------
                            // Send move to central:
                            // ---------------------------------------
                            final MotionEvent moveEvent = MotionEvent.obtain(0, 0,
                                    MotionEvent.ACTION_MOVE, _webView.getLatestX(),
                                    _webView.getLatestY(), 0);
                            DpsLog.d(DpsLogCategory.JS_BRIDGE,
                                    "Now sending MotionEvent[%d] w/ action=%d. [%f, %f], RAW: [%f, %f]",
                                    moveEvent.hashCode(), moveEvent.getAction(), moveEvent.getX(),
                                    moveEvent.getY(), moveEvent.getRawX(), moveEvent.getRawY());
                            // The move is built with down and event times of 0 at the web view's
                            // latest touch position.
                            _centralGestureDetector.onTouchEvent(moveEvent);

                            // ---------------------------------------
                            // ALSO cancel the touch in the WebView:
                            // ---------------------------------------
                            MotionEvent cancelDownEvent = MotionEvent.obtain(moveEvent);
                            // The copy becomes a cancel sent into the web view so its own handling
                            // of this touch ends once the detector takes over.
                            cancelDownEvent.setAction(MotionEvent.ACTION_CANCEL);
                            _webView.consumeTouchEvent(cancelDownEvent);
                            cancelDownEvent.recycle();

                            // MEMORY MANAGEMENT:
                            moveEvent.recycle();
                        }
                        else {
                            // Reached when the detector is no longer handling the pointer by the
                            // time the runnable runs.
                            DpsLog.d(DpsLogCategory.JS_BRIDGE,
                                    "WAS going to send move to central, but am too late.");
                        }
                    }
                });
            }
        }
        else if ("touchend".equals(type) || "touchcancel".equals(type) || "touchleave".equals(type)) {

            // Log:
            DpsLog.d(DpsLogCategory.JS_BRIDGE, "Handling touchend so resetting. consumed? %s",
                    consumed);

            // Handle on the main thread:
            final Handler myHandler = new Handler(Looper.getMainLooper());
            // Posted so the end is handled after any move runnable that is already queued.
            myHandler.post(new Runnable() {

                @Override
                public void run()
                {
                    // When the script consumed the touch or the web view owned the gesture, the
                    // detector only has to finish its gesture.
                    if (consumed || (_webView.getGestureTarget() == GestureTarget.WEBVIEW)) {
                        // ---------------------------------------
                        // Send up to central:
                        // ---------------------------------------
                        MotionEvent upEvent = _webView.retrieveLatestUpEventForConsumption();
                        if (upEvent != null) {

                            // Sent as a cancel so the central detector ends
                            // its gesture without acting on the up.
                            upEvent.setAction(MotionEvent.ACTION_CANCEL);

                            // Log:
                            DpsLog.d(
                                    DpsLogCategory.JS_BRIDGE,
                                    "Now sending MotionEvent[%d] w/ action=%d. [%f, %f], RAW: [%f, %f]",
                                    upEvent.hashCode(), upEvent.getAction(), upEvent.getX(),
                                    upEvent.getY(), upEvent.getRawX(), upEvent.getRawY());
                            // The up is sent as a cancel and then recycled.
                            _centralGestureDetector.onTouchEvent(upEvent);
                            upEvent.recycle();
                        }
                    }
                    else {
                        // Post once more, then send the cached down first and
                        // the up afterwards:
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            // This nested post runs after whatever is already queued on the main
                            // looper, and it replays the touch for the detector.
                            @Override
                            public void run()
                            {
                                // The cached down goes first so the detector sees a complete down
                                // and up pair. Either event may be null, and a null one is
                                // skipped.
                                MotionEvent downEvent = _webView.retrieveLatestDownEventForConsumption();
                                if (downEvent != null) {

                                    // Now put on central:
                                    _centralGestureDetector.onTouchEvent(downEvent);
                                    downEvent.recycle();
                                }

                                // Send the unconsumed up:
                                MotionEvent upEvent = _webView.retrieveLatestUpEventForConsumption();
                                if (upEvent != null) {
                                    // Sent with its original action, unlike the consumed case
                                    // where it is turned into a cancel.
                                    _centralGestureDetector.onTouchEvent(upEvent);
                                    upEvent.recycle();
                                }
                            }
                        });
                    }
                }
            });
        }
    }
}
