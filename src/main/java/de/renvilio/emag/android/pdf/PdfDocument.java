/*
 * Base for a PDF document shared through a library: it keeps a reference count, a list of result
 * listeners, an opened flag and a flag that allows one page render at a time. Subclasses set the
 * pending flag when a render starts; onPageBitmapReady, close or a cancel clears it.
 */
package de.renvilio.emag.android.pdf;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.adobe.reader.IPdfDocumentAdviseSink;

import de.renvilio.emag.android.image.RefCountedBitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PdfDocument {
    protected final PdfLibrary _pdfLibrary;
    protected final String _filePath;
    protected int _refCount = 0;
    protected List<IPdfDocumentAdviseSink> _sinkList = new ArrayList<IPdfDocumentAdviseSink>();
    protected AtomicBoolean _renderPending = new AtomicBoolean(false);

    /**
     * Volatile so threads that read it without the lock see a close at once.
     */
    protected volatile boolean _opened = false;

    public PdfDocument(PdfLibrary pdfLibrary, String filePath) {
        _pdfLibrary = pdfLibrary;
        _filePath = filePath;
    }

    public synchronized void AddRef() {
        _refCount++;
    }

    /**
     * Throws when the count is already zero, so an extra release fails immediately; returns the
     * new count.
     */
    public synchronized int Release() {
        if (_refCount <= 0)
            throw new UnsupportedOperationException("Invalid refCount in PdfDocument.Release().");

        _refCount--;
        return _refCount;
    }

    public synchronized void attachSink(IPdfDocumentAdviseSink sink) {
        // Null and already attached sinks are ignored, so attaching twice still yields one
        // callback.
        if (sink != null && !_sinkList.contains(sink)) {
            _sinkList.add(sink);
        }
    }

    public synchronized void detachSink(IPdfDocumentAdviseSink sink) {
        if (sink != null && _sinkList.contains(sink)) {
            _sinkList.remove(sink);
        }
    }

    public boolean open() {
        // No operation.
        return true;
    }

    public boolean isOpened() {
        return _opened;
    }

    public synchronized void close() {
        // Unblock the worker thread.
        _renderPending.set(false);
        _opened = false;
    }

    public String getFilePath() {
        return _filePath;
    }

    public abstract void getPageBitmapAsync(PdfPageBitmapRequest request);
    public abstract RefCountedBitmap getPageBitmapSync(PdfPageBitmapRequest request);
    public abstract void cancelGetPageBitmap();

    public void onPageBitmapReady(int pageNum, int status, Bitmap bitmap, Rect croppedPortionRect) {
        // Unblock the worker thread as soon as possible.
        _renderPending.set(false);

        // Notify subscribers.
        List<IPdfDocumentAdviseSink> clone;
        synchronized(this) {
            // Sinks are called on a copy and outside the lock, so a sink may attach or detach
            // during its callback.
            clone = new ArrayList<IPdfDocumentAdviseSink>(_sinkList);
        }

        for (IPdfDocumentAdviseSink sink : clone) {
            sink.onPageBitmapReady(pageNum, status, bitmap, croppedPortionRect);
        }
    }
}
