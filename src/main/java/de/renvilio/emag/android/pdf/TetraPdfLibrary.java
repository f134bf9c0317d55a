/*
 * Loads the native Adobe Reader library from the app's lib directory and, only if that succeeds,
 * initializes the reader app and creates one ARViewer kept in a static field. newPdfDocument gives
 * back one shared document per file path, adding a reference on each call. It returns null when
 * native initialization failed. postToWorkerThread and trimCache forward to the viewer and do
 * nothing without one.
 */
package de.renvilio.emag.android.pdf;

import android.content.Context;

import com.adobe.reader.ARApp;
import com.adobe.reader.ARDocViewManager;
import com.adobe.reader.ARViewer;
import com.adobe.reader.JNIInitializer;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;

public class TetraPdfLibrary extends PdfLibrary {

    /**
     * Static, so every instance shares it and a later constructor replaces it; it stays null when
     * native initialization fails.
     */
    private static ARViewer _arViewer = null;

    public TetraPdfLibrary(Context context) {
        super(context);

        String soFilename =  context.getApplicationInfo().dataDir + "/lib/libAdobeReader.so";
        _initialized = JNIInitializer.ensureInit(soFilename);

        if (_initialized) {
            ARApp.init(_appContext);
            // jedes PdfDocument bekommt denselben ARViewer ??
            _arViewer = new ARViewer(_appContext, this);
        } else {
            DpsLog.e(DpsLogCategory.PDF, "PdfLibrary initialization failed.");
        }
    }

    @Override
    public synchronized PdfDocument newPdfDocument(String filePath) {
        // Throws for a null or empty path even when the library is not initialized.
        if (filePath == null || filePath.isEmpty())
            throw new IllegalArgumentException("PDF filePath argument is invalid.");

        PdfDocument doc = null;

        if (_initialized) {
            ARApp.getBitmapPool().onNewPDFDocument();

            doc = _pdfDocMap.get(filePath);
            if (doc == null) {
                DpsLog.d(DpsLogCategory.PDF, "PdfLibrary.newPdfDocument %s", filePath);
                doc = new TetraPdfDocument(this, filePath);
                _pdfDocMap.put(filePath, doc);
            }

            // Counted on every call, including cache hits: two calls for the same path return the
            // same object holding two references.
            doc.AddRef();
        }

        return doc;
    }

    @Override
    public void postToWorkerThread(Runnable runnable) {
        if (_arViewer != null)
            _arViewer.postToWorkerThread(runnable);
    }

    @Override
    public synchronized void releaseResources() {
        super.releaseResources();

        // Trims the viewer cache with a null manager before the bitmap pool is released.
        trimCache(null);
        ARApp.getBitmapPool().releaseResource();
    }

    public synchronized void trimCache(ARDocViewManager manager) {
        if (_arViewer != null)
            _arViewer.trimCache(manager);
    }

}
