/*
 * Base for PDF backends, with state held in static fields shared by every instance: a
 * path-to-document map and the document rendered last. Documents are ref-counted; the library
 * keeps one extra reference on the current document, so it stays open after its users release it
 * until another document renders or resources are released.
 */
package de.renvilio.emag.android.pdf;

import android.content.Context;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class PdfLibrary {
    protected static boolean _initialized = false;
    protected static Context _appContext = null;

    protected static PdfDocument _currentPdf = null;

    protected static ConcurrentHashMap<String, PdfDocument> _pdfDocMap = null;

    public PdfLibrary(Context appContext) {
        if (appContext == null) {
            throw new NullPointerException("context was null");
        }

        _appContext = appContext;
        // Each construction replaces the map, dropping the entries of any earlier instance.
        _pdfDocMap = new ConcurrentHashMap<String, PdfDocument>();
    }

    public abstract PdfDocument newPdfDocument(String filePath);
    public abstract void postToWorkerThread(Runnable workItem);

    public synchronized void releasePdfDocument(PdfDocument pdfDoc) {
        if (_initialized && pdfDoc != null) {
            // Only the release that brings the count to zero closes the document and removes it
            // from the map.
            if (pdfDoc.Release() == 0) {
                DpsLog.d(DpsLogCategory.PDF, "PdfLibrary.releasePdfDocument: %s", pdfDoc.getFilePath());
                pdfDoc.close();
                _pdfDocMap.remove(pdfDoc.getFilePath());
            }
        }
    }

    public synchronized void onGetPageBitmap(PdfDocument pdfDoc) {
        DpsLog.d(DpsLogCategory.PDF, "PdfLibrary.onGetPageBitmap: %s", pdfDoc.getFilePath());

        // Release the previously rendered document before switching to the new one.
        releasePdfDocument(_currentPdf);

        _currentPdf = pdfDoc;
        _currentPdf.AddRef();
    }

    public synchronized void releaseResources() {
        if (_initialized) {
            releasePdfDocument(_currentPdf);
            _currentPdf = null;

            // Typically, there shouldn't be any elements in _pdfDocMap.
            if (!_pdfDocMap.isEmpty()) {
                DpsLog.w(DpsLogCategory.PDF, "PdfLibrary.releaseResources: PdfDocument leak(%d) is detected", _pdfDocMap.size());

                Iterator<Map.Entry<String, PdfDocument>> iter = _pdfDocMap.entrySet().iterator();

                while (iter.hasNext()) {
                    Map.Entry<String, PdfDocument> entry = iter.next();
                    PdfDocument pdfDoc = entry.getValue();

                    pdfDoc.close();
                }

                _pdfDocMap.clear();
            }
        }
    }

    public PdfDocument getCurrentPdf() {
        return _currentPdf;
    }
}
