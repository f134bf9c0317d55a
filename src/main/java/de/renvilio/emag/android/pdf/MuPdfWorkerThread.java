/*
 * Runs a looper thread that executes posted Runnables one at a time, in posting order. After
 * creating its handler it sets the ready flag and notifies the signal object its creator waits on.
 */
package de.renvilio.emag.android.pdf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;

public class MuPdfWorkerThread extends Thread {
    private Handler _handler = null;
    private boolean _ready = false;
    private Object _readySignal = null;

    public MuPdfWorkerThread(Object readySignal) {
        _readySignal = readySignal;
    }

    public synchronized boolean isReady() {
        return _ready;
    }

    public synchronized void post(Runnable workItem) {
        // Items posted before run has created the handler are logged and dropped.
        if (_handler == null) {
            DpsLog.e(DpsLogCategory.PDF, "MuPdfWorkerThread._handler is null");
        } else {
            Message msg = _handler.obtainMessage();
            msg.what = 0;
            msg.obj = workItem;
            _handler.sendMessage(msg);
        }
    }

    @Override
    public void run() {
        setName("MuPdfWorkerThread");
        // Must precede the handler creation, since a no-argument Handler attaches to the current
        // thread's looper.
        Looper.prepare();

        _handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // Code 0 is the only one posted; any other code is ignored.
                case 0:
                    Runnable workItem = (Runnable) msg.obj;
                    workItem.run();
                    break;
                }
            }
        };

        _ready = true;

        synchronized (_readySignal) {
            _readySignal.notify();
        }

        // Runs until Looper.quit() is invoked.
        Looper.loop();
    }
}
