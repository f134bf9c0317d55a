package de.renvilio.emag.android.content;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import de.renvilio.emag.android.content.delegates.ContentLifecycleDelegate;
import de.renvilio.emag.android.content.delegates.IContentLifecycle;
import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.signal.SignalFactory;

/**
 * Stacks a tile's layers: the thumbnail background, the full foreground and, for PDF pages, the
 * viewport layer on top. The background shows until the foreground is ready; then the foreground
 * fades in. Ready state: PREVIEW_READY once the background is, READY once the foreground is.
 */
public class CrossfadeView extends FrameLayout implements IContent {
    /**
     * Length of the foreground fade-in; the background is hidden only when it ends.
     */
    private static final int CROSSFADE_DURATION_MS = 300;

    private final AssetView _background;
    private final AssetView _foreground;
    private final AssetView _viewport;
    private final ContentLifecycleDelegate _lifecycleDelegate;

    private final Signal.Handler<IContent> _layerReadyHandler = new Signal.Handler<IContent>() {
        @Override
        public void onDispatch(IContent layer) {
            // Layers may report readiness from another thread, and view properties may only change
            // on the main thread, so off-main dispatches are posted.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                updateState();
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateState();
                    }
                });
            }
        }
    };

    /**
     * background and viewport may be null. contentType and index are not used: the layers load
     * under their own types, and ContentFactory always passes -1 as index.
     */
    public CrossfadeView(Context context, LoadPriority.ContentType contentType, AssetView background, AssetView foreground, AssetView viewport, SignalFactory signalFactory, int index) {
        super(context);

        _background = background;
        _foreground = foreground;
        _viewport = viewport;
        _lifecycleDelegate = new ContentLifecycleDelegate(this, signalFactory);

        if (_background != null) {
            addView(_background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            _background.getLifecycleDelegate().addReadyToDisplayHandler(_layerReadyHandler);
        }
        // The foreground starts transparent so the thumbnail shows through until updateState fades
        // it in.
        _foreground.setAlpha(0f);
        addView(_foreground, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        _foreground.getLifecycleDelegate().addReadyToDisplayHandler(_layerReadyHandler);
        // The viewport is added last so it draws above the foreground; no ready handler is
        // registered for it, so it never affects this view's ready state.
        if (_viewport != null) {
            addView(_viewport, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public IContentLifecycle getLifecycleDelegate() {
        return _lifecycleDelegate;
    }

    /**
     * Called by a zooming container: visibleRect is the visible part of this view in its own
     * coordinates, zoom the scale applied to it. The viewport layer then renders that region
     * sharply; a zoom of 1 or less clears it. Does nothing for raster tiles.
     */
    public void setViewport(Rect visibleRect, float zoom) {
        if (_viewport != null) {
            _viewport.setViewport(visibleRect, zoom);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        _lifecycleDelegate.setLifecycleState(IContentLifecycle.LifecycleState.LOADED);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        _lifecycleDelegate.setLifecycleState(IContentLifecycle.LifecycleState.UNLOADED);
    }

    private void updateState() {
        boolean foregroundReady = _foreground.getReadyState() == IContentLifecycle.ReadyState.READY;
        // With no background there is no preview state: the view goes straight from NOT_READY to
        // READY.
        boolean backgroundReady = _background != null && _background.getReadyState() == IContentLifecycle.ReadyState.READY;

        if (foregroundReady && _foreground.hasBitmap()) {
            // A fade starts only while the foreground is not opaque; dispatches after the fade has
            // finished change nothing.
            if (_foreground.getAlpha() < 1f) {
                _foreground.animate().alpha(1f).setDuration(CROSSFADE_DURATION_MS).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (_background != null) {
                            // Hidden only once the fade ends, so there is no moment where neither
                            // layer covers the tile.
                            _background.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        } else {
            // Cancelling stops a running fade from raising alpha again; a cancelled animation does
            // not run its end action, so the background stays visible.
            _foreground.animate().cancel();
            _foreground.setAlpha(0f);
            if (_background != null) {
                _background.setVisibility(View.VISIBLE);
            }
        }

        // READY follows the foreground state alone, even when it has no bitmap to fade in.
        if (foregroundReady) {
            _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.READY);
        } else if (backgroundReady) {
            _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.PREVIEW_READY);
        } else {
            _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.NOT_READY);
        }
    }
}
