package de.renvilio.emag.android.utils.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ThreadUtils {

    /**
     * Bound to the main looper, so this can be constructed on any thread.
     */
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());

    @Inject
    public ThreadUtils() {
    }

    /**
     * Daemon threads named name-1, name-2, ...
     */
    public static ThreadFactory getNamedThreadFactory(final String name) {
        return new ThreadFactory() {
            // Atomic because a pool may create threads from several threads at once.
            private final AtomicInteger _count = new AtomicInteger(0);

            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name + "-" + _count.incrementAndGet());
                // Daemon threads do not keep the process from exiting.
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs at once when called on the main thread, else posts to it.
     */
    public void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            // Runs synchronously, so it may run before runnables posted earlier.
            runnable.run();
        } else {
            _mainHandler.post(runnable);
        }
    }

    /**
     * Posts to the main thread after the delay; with removePending, earlier posts of the same
     * runnable that have not run yet are dropped first.
     */
    public void postOnUiThread(Runnable runnable, long delayMillis, boolean removePending) {
        if (removePending) {
            // Matches only this same Runnable instance.
            _mainHandler.removeCallbacks(runnable);
        }
        _mainHandler.postDelayed(runnable, delayMillis);
    }
}
