/*
 * Keeps waiting downloads on a stack and at most one in _running. Monitor pushes a download to the
 * top and tries to start one. Each download's work-done handler then clears the slot and starts
 * the next. Cancelled entries are discarded when they reach the top, and proceed and cancel are
 * called outside the lock. The constructor ignores its argument.
 */
package de.renvilio.emag.android.library.operation;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.signal.Signal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs one folio download at a time; of the waiting ones the most recently monitored goes next.
 */
public class StackDownloadManager implements DownloadManager {

    private final LinkedList<BaseFolioDownload<?>> _stack = new LinkedList<BaseFolioDownload<?>>();
    private BaseFolioDownload<?> _running = null;

    public StackDownloadManager(MainApplication app) {
    }

    @Override
    public void monitor(BaseFolioDownload<?> folioDownload) {
        addDoneHandler(folioDownload);
        synchronized (this) {
            // Removing first keeps one entry per download and moves a re-monitored one to the top:
            // with stack [B, A], monitor(A) gives [A, B].
            _stack.remove(folioDownload);
            _stack.addFirst(folioDownload);
        }
        startNext();
    }

    private <T> void addDoneHandler(BaseFolioDownload<T> folioDownload) {
        folioDownload.getWorkDoneSignal().addOnce(new Signal.Handler<Operation<T>>() {
            @Override
            public void onDispatch(Operation<T> operation) {
                synchronized (StackDownloadManager.this) {
                    // Removes the finished download wherever it sits, and frees the slot only if
                    // this download held it.
                    _stack.remove(operation);
                    if (_running == operation) {
                        _running = null;
                    }
                }
                startNext();
            }
        });
    }

    /**
     * Cancels the downloads of the folio, waiting or running.
     */
    @Override
    public void informOfArchive(Folio folio) {
        List<BaseFolioDownload<?>> cancelled = new ArrayList<BaseFolioDownload<?>>();
        synchronized (this) {
            for (Iterator<BaseFolioDownload<?>> it = _stack.iterator(); it.hasNext();) {
                BaseFolioDownload<?> download = it.next();
                if (download.getFolio() == folio) {
                    it.remove();
                    cancelled.add(download);
                }
            }
            if (_running != null && _running.getFolio() == folio) {
                // The running download is only cancelled here; it keeps the slot until its
                // work-done handler clears it.
                cancelled.add(_running);
            }
        }
        for (BaseFolioDownload<?> download : cancelled) {
            download.cancel();
        }
    }

    /**
     * Cancels every waiting download but the one that runs, or the next one when none runs.
     */
    @Override
    public void clearDownloadQueueExceptTop() {
        List<BaseFolioDownload<?>> cancelled;
        synchronized (this) {
            // Example: with nothing running and stack [C, B, A], C is kept and B and A are
            // cancelled. With a download running, top is null, remove(null) finds nothing, and all
            // waiting ones are cancelled.
            BaseFolioDownload<?> top = _running == null ? _stack.peekFirst() : null;
            cancelled = new ArrayList<BaseFolioDownload<?>>(_stack);
            cancelled.remove(top);
            _stack.removeAll(cancelled);
        }
        for (BaseFolioDownload<?> download : cancelled) {
            download.cancel();
        }
    }

    private void startNext() {
        BaseFolioDownload<?> next = null;
        synchronized (this) {
            if (_running == null) {
                // Cancelled candidates are popped and dropped until a live one is found or the
                // stack is empty.
                while (!_stack.isEmpty() && next == null) {
                    BaseFolioDownload<?> candidate = _stack.removeFirst();
                    if (!candidate.isCancelled()) {
                        next = candidate;
                    }
                }
                _running = next;
            }
        }
        if (next != null) {
            next.proceed();
        }
    }
}
