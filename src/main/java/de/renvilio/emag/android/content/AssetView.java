package de.renvilio.emag.android.content;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.content.delegates.ContentLifecycleDelegate;
import de.renvilio.emag.android.content.delegates.IContentLifecycle;
import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.foliomodel.Asset;
import de.renvilio.emag.android.foliomodel.RasterAsset;
import de.renvilio.emag.android.image.RefCountedBitmap;
import de.renvilio.emag.android.signal.SignalFactory;
import de.renvilio.emag.android.utils.concurrent.BackgroundExecutor;

import javax.inject.Inject;

/**
 * Shows one asset. While attached to a window it loads the asset through its renderer on the
 * BackgroundExecutor and draws the result fitted into its bounds (left/top); a viewport layer
 * draws its region over the visible rect instead. Detaching releases the bitmap.
 * The ready state becomes READY once a load has finished, also when it yielded nothing, so a
 * broken asset does not hold up its page.
 */
public class AssetView extends View implements IContent {
    /**
     * Results computed on the BackgroundExecutor are posted back here, so the fields are only
     * touched on the UI thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    @Inject
    BackgroundExecutor _backgroundExecutor;

    private final Asset _asset;
    private final RendererFactory.IRenderer _renderer;
    private final LoadPriority.ContentType _contentType;
    private final ContentLifecycleDelegate _lifecycleDelegate;
    private final Paint _paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect _destRect = new Rect();

    // The following fields are used on the UI thread only.
    private RefCountedBitmap _bitmap = null;
    private Rect _bitmapViewport = null;
    /**
     * Incremented by every load and every detach. A result is used only if it still carries the
     * current number.
     */
    private int _loadGeneration = 0;
    private Rect _visibleRect = null;
    private float _zoom = 1f;

    public AssetView(Context context, Asset asset, RendererFactory.IRenderer renderer, LoadPriority.ContentType contentType, SignalFactory signalFactory) {
        super(context);
        MainApplication.getApplication().getApplicationGraph().inject(this);

        _asset = asset;
        _renderer = renderer;
        _contentType = contentType;
        _lifecycleDelegate = new ContentLifecycleDelegate(this, signalFactory);
    }

    @Override
    public IContentLifecycle getLifecycleDelegate() {
        return _lifecycleDelegate;
    }

    IContentLifecycle.ReadyState getReadyState() {
        return _lifecycleDelegate.getReadyState();
    }

    boolean hasBitmap() {
        return _bitmap != null;
    }

    /**
     * For the viewport layer: the visible rect in view coordinates and the zoom applied to the
     * view. A zoom of 1 or less clears the layer.
     */
    void setViewport(Rect visibleRect, float zoom) {
        // Copied, so later changes to the caller's rect do not affect a pending load.
        _visibleRect = visibleRect != null ? new Rect(visibleRect) : null;
        _zoom = zoom;
        load();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // LOADED is set on attach. READY follows only when a load has posted its result.
        _lifecycleDelegate.setLifecycleState(IContentLifecycle.LifecycleState.LOADED);
        load();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Discards any load still running, whose bitmap is then released in onLoaded.
        _loadGeneration++;
        setBitmap(null, null);
        _lifecycleDelegate.setLifecycleState(IContentLifecycle.LifecycleState.UNLOADED);
        _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.NOT_READY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A decoded image does not depend on the view size.
        if (_bitmap == null || !(_asset instanceof RasterAsset)) {
            load();
        }
    }

    private void load() {
        // Retried from onAttachedToWindow or onSizeChanged once the view is attached and laid out.
        if (!isAttachedToWindow() || getWidth() == 0 || getHeight() == 0) {
            return;
        }

        final int generation = ++_loadGeneration;
        // The size and viewport are captured on the UI thread, so the background task never reads
        // the mutable fields.
        final int width = getWidth();
        final int height = getHeight();
        final Rect visibleRect = _visibleRect;
        final float zoom = _zoom;

        _backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RefCountedBitmap bitmap = null;
                try {
                    bitmap = _renderer.render(width, height, visibleRect, zoom);
                } catch (RuntimeException e) {
                    DpsLog.e(DpsLogCategory.FOLIO_VIEW, e, "Loading %s failed", _asset);
                }
                if (bitmap == null) {
                    DpsLog.d(DpsLogCategory.FOLIO_VIEW, "No bitmap for %s (%s)", _asset, _contentType);
                }

                final RefCountedBitmap result = bitmap;
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        onLoaded(generation, result, visibleRect);
                    }
                });
            }
        });
    }

    private void onLoaded(int generation, RefCountedBitmap bitmap, Rect visibleRect) {
        // A newer load or a detach made this result stale.
        if (generation != _loadGeneration) {
            if (bitmap != null) {
                // Released so a stale result does not keep its reference.
                bitmap.release();
            }
            return;
        }

        // Only the viewport layer draws into the rect it was rendered for. Other types are fitted
        // into the view.
        setBitmap(bitmap, _contentType == LoadPriority.ContentType.TILE_VIEWPORT ? visibleRect : null);
        _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.READY);
    }

    private void setBitmap(RefCountedBitmap bitmap, Rect viewport) {
        // The previous bitmap is released before being replaced; setBitmap(null, null) only frees
        // it.
        if (_bitmap != null) {
            _bitmap.release();
        }
        _bitmap = bitmap;
        _bitmapViewport = viewport;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (_bitmap == null) {
            return;
        }

        if (_bitmapViewport != null) {
            _destRect.set(_bitmapViewport);
        } else {
            int bitmapWidth = _bitmap.getBitmap().getWidth();
            int bitmapHeight = _bitmap.getBitmap().getHeight();
            // The smaller ratio keeps the aspect ratio. A 600x600 bitmap in a 300x400 view gives
            // scale 0.5 and a destination of 0,0,300,300.
            float scale = Math.min((float) getWidth() / bitmapWidth, (float) getHeight() / bitmapHeight);
            _destRect.set(0, 0, Math.round(bitmapWidth * scale), Math.round(bitmapHeight * scale));
        }
        // A null source rect draws the whole bitmap.
        canvas.drawBitmap(_bitmap.getBitmap(), null, _destRect, _paint);
    }
}
