/*
 * PDF backend built on MuPDF that owns one worker thread and hands out shared, ref-counted
 * documents keyed by file path.
 */
package de.renvilio.emag.android.pdf;

import android.content.Context;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.image.BitmapPool;

import javax.inject.Inject;

public class MuPdfLibrary extends PdfLibrary {
    @Inject
    static BitmapPool _bitmapPool;

    private static MuPdfWorkerThread _workerThread = null;

    public MuPdfLibrary(Context appContext) {
        super(appContext);

        // Enables the base class's release methods, which do nothing until this flag is set.
        _initialized = true;

        Object readySignal = new Object();
        _workerThread = new MuPdfWorkerThread(readySignal);
        _workerThread.start();

        synchronized(readySignal) {
            try {
                // Blocks until the thread has built its handler, so posts made right after
                // construction are not dropped; checking isReady before each wait covers a notify
                // that fires first. An interrupt ends the wait early.
                while (!_workerThread.isReady()) {
                    readySignal.wait();
                }
            } catch (InterruptedException e) { }
        }
    }

    @Override
    public synchronized MuPdfDocument newPdfDocument(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            throw new IllegalArgumentException("PDF filePath argument is invalid.");
        }

        MuPdfDocument pdfDoc = (MuPdfDocument) _pdfDocMap.get(filePath);
        // A repeat request for the same path returns the cached instance with one more reference;
        // each call needs a matching releasePdfDocument.
        if (pdfDoc == null) {
            DpsLog.d(DpsLogCategory.PDF, "PdfLibrary.newPdfDocument %s", filePath);
            pdfDoc = new MuPdfDocument(this, _bitmapPool, filePath);
            _pdfDocMap.put(filePath, pdfDoc);
        }

        pdfDoc.AddRef();
        return pdfDoc;
    }

    @Override
    public void postToWorkerThread(Runnable workItem) {
        _workerThread.post(workItem);
    }
}
