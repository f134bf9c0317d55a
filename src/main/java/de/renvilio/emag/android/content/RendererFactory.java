package de.renvilio.emag.android.content;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.adobe.reader.IPdfDocumentAdviseSink;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.foliomodel.Asset;
import de.renvilio.emag.android.foliomodel.Dimension;
import de.renvilio.emag.android.foliomodel.PdfAsset;
import de.renvilio.emag.android.foliomodel.ScalingBehavior;
import de.renvilio.emag.android.image.BitmapFactory;
import de.renvilio.emag.android.image.RefCountedBitmap;
import de.renvilio.emag.android.model.Article;
import de.renvilio.emag.android.pdf.PdfDocument;
import de.renvilio.emag.android.pdf.PdfLibrary;
import de.renvilio.emag.android.pdf.PdfManager;
import de.renvilio.emag.android.pdf.PdfPageBitmapRequest;
import de.renvilio.emag.android.pdf.PdfPageBitmapResponse;
import de.renvilio.emag.android.pdf.TetraPdfDocument;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Builds the renderers that turn an asset into pixels for an AssetView: raster assets are decoded
 * through the BitmapFactory, PDF pages are rendered through the PdfManager's library.
 */
@Singleton
public class RendererFactory {
    /**
     * Longest wait for an asynchronous render; after it the request is cancelled and null is
     * returned.
     */
    private static final long PDF_RENDER_TIMEOUT_MS = 10000;

    /**
     * A PDF document takes one request at a time, and the layers of a tile share their document,
     * so PDF renders run one after the other.
     */
    private static final Object PDF_RENDER_LOCK = new Object();

    private final BitmapFactory _bitmapFactory;
    private final PdfManager _pdfManager;

    public interface IRenderer {
        /**
         * Renders for a view of width x height; called off the UI thread. visibleRect (view
         * coordinates) and zoom matter only to a viewport renderer. Returns a reference the caller
         * owns and releases, or null when there is nothing to show.
         */
        RefCountedBitmap render(int width, int height, Rect visibleRect, float zoom);
    }

    @Inject
    public RendererFactory(BitmapFactory bitmapFactory, PdfManager pdfManager) {
        _bitmapFactory = bitmapFactory;
        _pdfManager = pdfManager;
    }

    /**
     * The decoded image at its own size (downsampled when it exceeds the maximum bitmap size).
     */
    public IRenderer rendererForAsset(Article article, final Asset asset) {
        return new IRenderer() {
            @Override
            public RefCountedBitmap render(int width, int height, Rect visibleRect, float zoom) {
                // width, height, visibleRect and zoom are ignored here, and the caller owns the
                // returned reference.
                return _bitmapFactory.decodeFile(asset.uri.getPath());
            }
        };
    }

    /**
     * The page fitted into the view, or with viewport the visible region of the page at zoom
     * (nothing while zoom is 1 or less).
     */
    public IRenderer rendererForPdfAsset(Article article, PdfAsset asset, boolean isOverlay, boolean viewport) {
        return new PdfRenderer(asset, isOverlay, viewport);
    }

    private class PdfRenderer implements IRenderer {
        private final PdfAsset _asset;
        private final boolean _isOverlay;
        private final boolean _viewport;

        PdfRenderer(PdfAsset asset, boolean isOverlay, boolean viewport) {
            _asset = asset;
            _isOverlay = isOverlay;
            _viewport = viewport;
        }

        @Override
        public RefCountedBitmap render(int width, int height, Rect visibleRect, float zoom) {
            // A viewport shows nothing until the page is zoomed past 1, since the page layer
            // already covers zoom 1.
            if (_viewport && (visibleRect == null || zoom <= 1f)) {
                return null;
            }

            // Without an authored size the page is assumed to have the view's size.
            Dimension declared = _asset.size != null ? _asset.size : new Dimension(width, height);
            // Scale that fits the declared page into the view: a 600x800 page in a 300x300 view
            // gives min(0.5, 0.375) = 0.375.
            double fit = Math.min((double) width / declared.width, (double) height / declared.height);

            PdfPageBitmapRequest request = new PdfPageBitmapRequest();
            request.filePath = _asset.uri.getPath();
            // The page number is 1-based in the asset and 0-based in the request.
            request.pageNum = _asset.page - 1;
            request.declaredSize = declared;
            request.windowSize = new Dimension(width, height);
            request.isOverlay = _isOverlay;
            request.scalingBehavior = ScalingBehavior.FIT;
            request.anchorZoomLevel = fit;

            Rect page;
            if (_viewport) {
                request.zoomLevel = fit * zoom;
                request.viewportRect = new Rect(visibleRect);
                // The whole page in zoomed pixels: 600x800 at fit 0.375 and zoom 2 gives 450x600.
                page = new Rect(0, 0, (int) Math.round(declared.width * request.zoomLevel), (int) Math.round(declared.height * request.zoomLevel));
                // The visible rect scaled into page pixels: (0,0,300,300) at zoom 2 gives
                // (0,0,600,600), which is then clipped to the 450x600 page.
                request.srcRect = new Rect(Math.round(visibleRect.left * zoom), Math.round(visibleRect.top * zoom),
                        Math.round(visibleRect.right * zoom), Math.round(visibleRect.bottom * zoom));
                // intersect clips srcRect in place; a region lying wholly off the page renders
                // nothing.
                if (!request.srcRect.intersect(page)) {
                    return null;
                }
            } else {
                request.zoomLevel = fit;
                // The full page at fit: 600x800 at 0.375 gives (0,0,225,300).
                request.srcRect = new Rect(0, 0, (int) Math.round(declared.width * fit), (int) Math.round(declared.height * fit));
            }
            // A page that rounds to zero width or height renders nothing.
            if (request.srcRect.isEmpty()) {
                return null;
            }

            // The lock is held across the whole render, including an asynchronous wait of up to
            // PDF_RENDER_TIMEOUT_MS, so other PDF renders queue behind it.
            synchronized (PDF_RENDER_LOCK) {
                return renderPage(request);
            }
        }
    }

    private RefCountedBitmap renderPage(PdfPageBitmapRequest request) {
        PdfLibrary library = _pdfManager.getPdfLibrary();
        // A fresh document is opened for every render and always released in finally, even when
        // rendering throws.
        PdfDocument document = library.newPdfDocument(request.filePath);
        if (document == null) {
            return null;
        }

        try {
            // TetraPdfDocument answers through a sink callback; other documents return the bitmap
            // directly.
            if (document instanceof TetraPdfDocument) {
                return renderAsync(document, request);
            }
            return document.getPageBitmapSync(request);
        } finally {
            library.releasePdfDocument(document);
        }
    }

    /**
     * Waits for the answer of the asynchronous renderer; the renderer's bitmap is copied into the
     * pool while the callback runs.
     */
    private RefCountedBitmap renderAsync(PdfDocument document, final PdfPageBitmapRequest request) {
        final PdfPageBitmapResponse response = new PdfPageBitmapResponse();
        final CountDownLatch answered = new CountDownLatch(1);

        IPdfDocumentAdviseSink sink = new IPdfDocumentAdviseSink() {
            @Override
            public void onPageBitmapReady(int pageNum, int status, Bitmap bitmap, Rect croppedPortionRect) {
                // Locking on response makes this check and the waiter's final read exclusive, so
                // no bitmap is copied after the waiter has returned.
                synchronized (response) {
                    // A late answer after a timeout is dropped: the latch is open by then.
                    if (pageNum != request.pageNum || answered.getCount() == 0) {
                        return;
                    }
                    response.pageNum = pageNum;
                    response.status = status;
                    response.cropBox = croppedPortionRect;
                    if (status == IPdfDocumentAdviseSink.STATUS_OK) {
                        // Only STATUS_OK yields a bitmap; any other status leaves refPdfBitmap
                        // null, meaning nothing to show.
                        response.refPdfBitmap = _bitmapFactory.copyAndCreateRefCountedPdfBitmap(bitmap);
                    }
                    answered.countDown();
                }
            }
        };

        // The sink is attached before the request goes out so an immediate answer is not missed,
        // and it is detached in finally whatever the outcome.
        document.attachSink(sink);
        try {
            document.getPageBitmapAsync(request);
            if (!answered.await(PDF_RENDER_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                DpsLog.e(DpsLogCategory.PDF, "PDF page %d of %s timed out", request.pageNum, request.filePath);
                document.cancelGetPageBitmap();
            }
        } catch (InterruptedException e) {
            document.cancelGetPageBitmap();
            // Restores the interrupt flag that the wait cleared, so the calling thread still sees
            // it.
            Thread.currentThread().interrupt();
        } finally {
            document.detachSink(sink);
        }

        synchronized (response) {
            // Opening the latch under the lock makes any later callback drop its answer; the
            // result is null after a timeout, an interrupt or a failure.
            answered.countDown();
            return response.refPdfBitmap;
        }
    }
}
