package de.renvilio.emag.android.utils.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs work off the UI thread. The pool grows as needed, because some tasks (queued downloads) wait
 * for their turn.
 */
@Singleton
public class BackgroundExecutor implements Executor {

    /**
     * The pool is unbounded. A task that finds no idle thread gets a new one, so waiting tasks
     * never block others. Threads are daemons, and idle ones are reclaimed.
     */
    private final ExecutorService _executor =
            Executors.newCachedThreadPool(ThreadUtils.getNamedThreadFactory("BackgroundExecutor"));

    @Inject
    public BackgroundExecutor() {
    }

    @Override
    public void execute(Runnable command) {
        _executor.execute(command);
    }
}
