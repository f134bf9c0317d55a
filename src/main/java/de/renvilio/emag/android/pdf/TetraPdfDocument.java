/*
 * Renders pages asynchronously through a PageView. While the document is not opened, a request
 * goes to openDocument; once onOpened has been called, requests go to getPageBitmap.
 * getPageBitmapSync always returns null.
 */
package de.renvilio.emag.android.pdf;

import com.adobe.reader.ARDocViewManager;
import com.adobe.reader.PageView;

import de.renvilio.emag.android.image.RefCountedBitmap;

public class TetraPdfDocument extends PdfDocument {
    private final PageView _pageView = new PageView(this);

    public TetraPdfDocument(TetraPdfLibrary pdfLibrary, String filePath) {
        super(pdfLibrary, filePath);
    }

    @Override
    public synchronized void close() {
        super.close();
        _pageView.closeDocument();
    }

    public void postToWorkerThread(Runnable workItem) {
        if (_pdfLibrary == null) {
            throw new IllegalStateException("_pdfLibrary is null");
        }

        _pdfLibrary.postToWorkerThread(workItem);
    }

    @Override
    public void getPageBitmapAsync(PdfPageBitmapRequest pageBitmapRequest) {
        // The library is locked before the document, in the order its releasePdfDocument takes
        // them, so a release on another thread cannot deadlock with this.
        synchronized (_pdfLibrary) {
            synchronized (this) {
                // A request made before the previous one finishes throws rather than queueing.
                if (!_renderPending.compareAndSet(false, true)) {
                    throw new UnsupportedOperationException("Prior getPageBitmap has not returned.");
                }

                // Makes the library hold a reference to this document, releasing the one rendered
                // before it.
                _pdfLibrary.onGetPageBitmap(this);

                if (!_opened) {
                    _pageView.openDocument(pageBitmapRequest);
                } else {
                    _pageView.getPageBitmap(pageBitmapRequest);
                }
            }
        }
    }

    @Override
    public RefCountedBitmap getPageBitmapSync(PdfPageBitmapRequest pageBitmapRequest) {
        return null;
    }

    @Override
    public void cancelGetPageBitmap() {
        // getAndSet cancels in the page view only when a render was pending, so a repeated cancel
        // does nothing.
        if (_renderPending.getAndSet(false)) {
            _pageView.cancelGetPageBitmap();
        }
    }

    public void trimCache(ARDocViewManager docViewManager) {
        if (_pdfLibrary != null) {
            // The cast holds because the constructor accepts only a TetraPdfLibrary.
            TetraPdfLibrary tetraLibrary = (TetraPdfLibrary) _pdfLibrary;
            tetraLibrary.trimCache(docViewManager);
        }
    }

    public void onOpened() {
        _opened = true;
    }

    public PageView getPageView() {
        return _pageView;
    }
}
