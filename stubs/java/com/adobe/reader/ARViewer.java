package com.adobe.reader;

import android.content.Context;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.pdf.TetraPdfLibrary;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the PDF renderer's viewer (the library can't be had): one worker thread that runs
 * the posted runnables in order. All PageView work runs there.
 */
public class ARViewer {
    private final ExecutorService _worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ARViewerWorker");
            thread.setDaemon(true);
            return thread;
        }
    });

    public ARViewer(Context appContext, TetraPdfLibrary library) {
    }

    public void postToWorkerThread(final Runnable runnable) {
        _worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (RuntimeException e) {
                    DpsLog.e(DpsLogCategory.PDF, e, "ARViewer work item failed");
                }
            }
        });
    }

    /**
     * Hands the kept render targets back to the bitmap pool: those of one manager, or of all
     * managers for null. Runs on the worker thread, after the work already posted.
     */
    public void trimCache(final ARDocViewManager manager) {
        postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                if (manager == null) {
                    ARDocViewManager.trimAll();
                } else {
                    manager.trim();
                }
            }
        });
    }
}
