package com.adobe.reader;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.adobe.mupdf.MuPDFCore;

import de.renvilio.emag.android.pdf.PdfPageBitmapRequest;
import de.renvilio.emag.android.pdf.TetraPdfDocument;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the asynchronous PDF page renderer (the library can't be had). It opens
 * the document on the ARViewer worker thread through the MuPDFCore stand-in, calls
 * TetraPdfDocument.onOpened() and answers every request through onPageBitmapReady with a drawn
 * page region, or with STATUS_FAILED and no bitmap. A cancelled or closed request gets no answer.
 */
public class PageView {
    private final TetraPdfDocument _document;
    private final ARDocViewManager _docViewManager = new ARDocViewManager();
    /**
     * Bumped by cancel and close; a render posted under an older value is dropped.
     */
    private final AtomicInteger _generation = new AtomicInteger();
    // Worker thread only.
    private MuPDFCore _core = null;

    public PageView(TetraPdfDocument document) {
        _document = document;
    }

    public void openDocument(final PdfPageBitmapRequest request) {
        final int generation = _generation.get();
        _document.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                if (_core == null) {
                    try {
                        _core = new MuPDFCore(null, _document.getFilePath());
                    } catch (Exception e) {
                        if (generation == _generation.get()) {
                            _document.onPageBitmapReady(request.pageNum, IPdfDocumentAdviseSink.STATUS_FAILED, null, null);
                        }
                        return;
                    }
                }
                _document.onOpened();
                render(request, generation);
            }
        });
    }

    public void getPageBitmap(final PdfPageBitmapRequest request) {
        final int generation = _generation.get();
        _document.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                render(request, generation);
            }
        });
    }

    public void cancelGetPageBitmap() {
        _generation.incrementAndGet();
    }

    public void closeDocument() {
        _generation.incrementAndGet();
        _document.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                if (_core != null) {
                    _core.onDestroy();
                    _core = null;
                }
                _docViewManager.trim();
            }
        });
    }

    /**
     * The page is scaled to declaredSize x zoomLevel; srcRect (the whole page when null) selects
     * the region, and the answered bitmap has srcRect's size.
     */
    private void render(PdfPageBitmapRequest request, int generation) {
        if (generation != _generation.get()) {
            return;
        }

        Bitmap bitmap = null;
        Rect crop = null;
        if (_core != null && request.declaredSize != null) {
            int pageW = (int) Math.round(request.declaredSize.width * request.zoomLevel);
            int pageH = (int) Math.round(request.declaredSize.height * request.zoomLevel);
            Rect src = request.srcRect != null ? request.srcRect : new Rect(0, 0, pageW, pageH);
            crop = new Rect(src);
            if (src.width() > 0 && src.height() > 0 && crop.intersect(0, 0, pageW, pageH)) {
                try {
                    bitmap = _docViewManager.getRenderTarget(src.width(), src.height());
                    _core.drawPage(bitmap, request.pageNum, pageW, pageH, src.left, src.top, src.width(), src.height(), request.isOverlay);
                } catch (RuntimeException | OutOfMemoryError e) {
                    bitmap = null;
                }
            }
        }

        if (bitmap != null) {
            _document.onPageBitmapReady(request.pageNum, IPdfDocumentAdviseSink.STATUS_OK, bitmap, crop);
        } else {
            _document.onPageBitmapReady(request.pageNum, IPdfDocumentAdviseSink.STATUS_FAILED, null, null);
        }
    }
}
