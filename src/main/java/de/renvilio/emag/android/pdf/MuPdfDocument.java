/*
 * Renders PDF pages synchronously with the MuPDF core into bitmaps taken from a shared pool. The
 * constructor opens the file at once; getPageBitmapSync lets one render run at a time through the
 * base class's pending flag, makes this the library's current document, then draws the requested
 * region. Closing clears the flags immediately but destroys the native core on the library's
 * worker thread.
 */
package de.renvilio.emag.android.pdf;

import android.graphics.Bitmap;

import com.adobe.mupdf.MuPDFCore;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.foliomodel.Dimension;
import de.renvilio.emag.android.image.BitmapPool;
import de.renvilio.emag.android.image.RefCountedBitmap;

public class MuPdfDocument extends PdfDocument {
    private final BitmapPool _bitmapPool;
    private MuPDFCore _muPdfCore = null;
    private int _numPages = 0;

    public MuPdfDocument(MuPdfLibrary pdfLibrary, BitmapPool bitmapPool, String filePath) {
        super(pdfLibrary, filePath);
        _bitmapPool = bitmapPool;

        // Any exception while opening leaves _opened false so later renders return null; a file
        // that opens with zero pages stays opened but is still logged as invalid.
        try {
            _muPdfCore = new MuPDFCore(null, filePath);
            _numPages = _muPdfCore.countPages();
            _opened = true;
        } catch (Exception e) {
            _opened = false;
        }

        if (!_opened || _numPages == 0) {
            DpsLog.e(DpsLogCategory.PDF, "Invalid PDF file: " + filePath);
        }
    }

    @Override
    public synchronized void close() {
        super.close();

        // Destruction is queued behind work already posted to the worker instead of running on the
        // caller's thread.
        _pdfLibrary.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                closeInternal();
            }
        });
    }

    @Override
    public void getPageBitmapAsync(PdfPageBitmapRequest pageBitmapRequest) {
    }

    @Override
    public RefCountedBitmap getPageBitmapSync(PdfPageBitmapRequest pageBitmapRequest) {
        RefCountedBitmap refBitmap = null;

        if (_opened) {
            // A second caller arriving while a render is still running gets an exception rather
            // than waiting.
            if (!_renderPending.compareAndSet(false, true)) {
                throw new UnsupportedOperationException("Prior getPageBitmap has not returned.");
            }

            _pdfLibrary.onGetPageBitmap(this);

            Dimension dim =  new Dimension(pageBitmapRequest.srcRect.width(), pageBitmapRequest.srcRect.height());

            try {
                refBitmap = _bitmapPool.getBitmap(dim, Bitmap.Config.ARGB_8888, false);
                if (refBitmap != null) {
                    // Canvas may be scaled beyond the page size on zoom in. We crop the canvas output.
                    int calcWidth = (int) Math.round(pageBitmapRequest.declaredSize.width * pageBitmapRequest.zoomLevel);
                    int calcHeight = (int) Math.round(pageBitmapRequest.declaredSize.height * pageBitmapRequest.zoomLevel);

                    _muPdfCore.drawPage(refBitmap.getBitmap(),
                                        pageBitmapRequest.pageNum,
                                        calcWidth, calcHeight,
                                        pageBitmapRequest.srcRect.left, pageBitmapRequest.srcRect.top,
                                        pageBitmapRequest.srcRect.width(), pageBitmapRequest.srcRect.height(),
                                        pageBitmapRequest.isOverlay);

                    // Drop the result if the rendering thread was interrupted meanwhile
                    if (Thread.interrupted()) {
                        // Thread.interrupted also clears the interrupt flag; the bitmap's
                        // reference is released and the caller gets null.
                        refBitmap.release();
                        refBitmap = null;
                    }
                }
            } catch(OutOfMemoryError e) {
                throw e;
            } finally {
                // Runs on success, error or interruption, so one failed render does not block the
                // next.
                _renderPending.set(false);
            }
        }

        return refBitmap;
    }

    @Override
    public void cancelGetPageBitmap() {
        // Only clears the flag; a draw already in progress still runs to completion.
        _renderPending.set(false);
    }

    private void closeInternal() {
        if (_muPdfCore != null) {
            _muPdfCore.onDestroy();
            _muPdfCore = null;
        }
    }
}
