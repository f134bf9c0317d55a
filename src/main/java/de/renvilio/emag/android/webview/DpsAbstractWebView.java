package de.renvilio.emag.android.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base web view for article and overlay HTML. It records the touches it receives (copies of the
 * latest down and up, the latest position), keeps who owns the current gesture, and reports the
 * page's touch events (with scroll offsets, velocity and whether the page consumed them) to its
 * JavascriptEventHandlers. Its client is a DpsWebViewClient; a subclass that sets another client
 * should extend DpsWebViewClient or call installJavascriptTouchListener() when a page has loaded.
 */
@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
public abstract class DpsAbstractWebView extends WebView {

    /**
     * Reports each touch event to the bridge after the page's own listeners ran: type, window
     * scroll offsets, finger movement since the previous event, and event.defaultPrevented.
     */
    static final String TOUCH_LISTENER_SCRIPT = "(function(){"
            + "if(window.__dpsTouchInstalled||!window." + DpsWebViewJavascriptInterface.NAME + ")return;"
            + "window.__dpsTouchInstalled=true;var lx=0,ly=0;"
            + "function report(e){var t=(e.changedTouches&&e.changedTouches[0])||{clientX:lx,clientY:ly};"
            + "var vx=0,vy=0;if(e.type==='touchmove'){vx=Math.round(t.clientX-lx);vy=Math.round(t.clientY-ly);}"
            + "lx=t.clientX;ly=t.clientY;"
            + DpsWebViewJavascriptInterface.NAME + ".onTouchEvent(e.type,Math.round(window.pageXOffset),"
            + "Math.round(window.pageYOffset),vx,vy,!!e.defaultPrevented);}"
            + "['touchstart','touchmove','touchend','touchcancel','touchleave'].forEach(function(n){"
            + "window.addEventListener(n,report,false);});})();";

    private final List<JavascriptEventHandler> _javascriptEventHandlers = new CopyOnWriteArrayList<JavascriptEventHandler>();
    // Reset to UNKNOWN on every down and set by gesture code to decide who gets the rest of the
    // gesture.
    private volatile GestureTarget _gestureTarget = GestureTarget.UNKNOWN;
    // Copies owned by this view and guarded by its lock. They are recycled when replaced or on
    // destroy, unless handed out first.
    private MotionEvent _latestDownEvent;
    private MotionEvent _latestUpEvent;
    private volatile float _latestX;
    private volatile float _latestY;
    private volatile boolean _downReturned;

    public DpsAbstractWebView(Context context) {
        super(context);
        init();
    }

    public DpsAbstractWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // Registered before any page loads, because a page sees only the interfaces added before
        // it loaded.
        addJavascriptInterface(new DpsWebViewJavascriptInterface(this), DpsWebViewJavascriptInterface.NAME);
        setWebViewClient(new DpsWebViewClient());
    }

    public void addJavascriptEventHandler(JavascriptEventHandler handler) {
        // Null and duplicates are ignored. The copy-on-write list lets the bridge thread iterate
        // while the UI thread adds or removes.
        if (handler != null && !_javascriptEventHandlers.contains(handler)) {
            _javascriptEventHandlers.add(handler);
        }
    }

    public void removeJavascriptEventHandler(JavascriptEventHandler handler) {
        _javascriptEventHandlers.remove(handler);
    }

    List<JavascriptEventHandler> getJavascriptEventHandlers() {
        return _javascriptEventHandlers;
    }

    /** Installs the page's touch reporting; safe to call more than once per page. */
    public void installJavascriptTouchListener() {
        // The script's flag lives on the page's window, so repeat calls on one page do nothing,
        // and each new page installs afresh. Listeners on window in the bubble phase run after the
        // page's own, so defaultPrevented reflects them. vx and vy are the movement since the
        // previous event, for touchmove only: x going from 100 to 112.6 gives vx 13. Without the
        // bridge the flag stays unset, so a later call can still install.
        evaluateJavascript(TOUCH_LISTENER_SCRIPT, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        recordTouchEvent(event);
        // While the central detector owns the gesture, the web view gets no further events and so
        // does not scroll. A down always passes because it starts a new gesture.
        if (_gestureTarget == GestureTarget.CENTRAL && event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            // The page was sent a cancel when the central detector took the gesture.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** Feeds an event to the web view itself, bypassing the recording. */
    public boolean consumeTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    // Shares its lock with the retrieve methods and destroy.
    private synchronized void recordTouchEvent(MotionEvent event) {
        _latestX = event.getX();
        _latestY = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            _gestureTarget = GestureTarget.UNKNOWN;
            _downReturned = false;
            _latestDownEvent = replace(_latestDownEvent, event);
            // A down drops the previous up, so a stored up always belongs to the current gesture.
            _latestUpEvent = replace(_latestUpEvent, null);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            _latestUpEvent = replace(_latestUpEvent, event);
            break;
        default:
            break;
        }
    }

    private static MotionEvent replace(MotionEvent old, MotionEvent event) {
        if (old != null) {
            old.recycle();
        }
        // Keeps a copy, because the framework recycles the delivered event after dispatch. A
        // recycled copy must not be used again.
        return event == null ? null : MotionEvent.obtain(event);
    }

    /** Hands over the copy of the latest down (null if none or already taken); the caller recycles it. */
    public synchronized MotionEvent retrieveLatestDownEventForConsumption() {
        MotionEvent event = _latestDownEvent;
        // Cleared so that replace or destroy never recycles a copy that was handed out.
        _latestDownEvent = null;
        return event;
    }

    /** Hands over the copy of the latest up (null if none or already taken); the caller recycles it. */
    public synchronized MotionEvent retrieveLatestUpEventForConsumption() {
        MotionEvent event = _latestUpEvent;
        _latestUpEvent = null;
        return event;
    }

    public float getLatestX() {
        return _latestX;
    }

    public float getLatestY() {
        return _latestY;
    }

    public GestureTarget getGestureTarget() {
        return _gestureTarget;
    }

    public void setGestureTarget(GestureTarget gestureTarget) {
        _gestureTarget = gestureTarget;
    }

    public boolean isDownReturned() {
        return _downReturned;
    }

    public void setDownReturned(boolean downReturned) {
        _downReturned = downReturned;
    }

    /** Whether the page is wider than the view, so it can scroll horizontally. */
    public boolean isOffsetX() {
        // A positive scroll offset also counts, so a scrolled view reports an offset even if its
        // content no longer exceeds it.
        return computeHorizontalScrollRange() > computeHorizontalScrollExtent() || getScrollX() > 0;
    }

    /** Whether the page is taller than the view, so it can scroll vertically. */
    public boolean isOffsetY() {
        return computeVerticalScrollRange() > computeVerticalScrollExtent() || getScrollY() > 0;
    }

    @Override
    public void destroy() {
        synchronized (this) {
            // Copies are recycled and handlers dropped before the view is destroyed, so late
            // bridge calls reach no handler.
            _latestDownEvent = replace(_latestDownEvent, null);
            _latestUpEvent = replace(_latestUpEvent, null);
        }
        _javascriptEventHandlers.clear();
        super.destroy();
    }
}
