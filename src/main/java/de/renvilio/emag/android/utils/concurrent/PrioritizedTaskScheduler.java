/*
 * Keeps waiting tasks in a priority queue and running ones in a list, and all of this state is
 * guarded by the scheduler's monitor. submit, setExecutor and each finishing task call
 * scheduleNext, which moves queued tasks to the executor while fewer than maxConcurrent are
 * running. Each Task is also the Future the caller gets back. The Task's state goes from QUEUED to
 * RUNNING to DONE, or to CANCELLED. A preempted task goes from RUNNING back to QUEUED when its run
 * returns. get waits on the scheduler's monitor, which is woken by notifyAll.
 */
package de.renvilio.emag.android.utils.concurrent;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs submitted tasks on the BackgroundExecutor, at most maxConcurrent at a time, the greatest
 * priority first (equal priorities in submission order). With PreemptionOptions.ALLOWED a task of
 * greater priority than a running one interrupts the lowest running task, which is queued again
 * and rerun later; such tasks must be safe to rerun.
 * The executor may be null at construction (set it later with setExecutor); tasks wait until then.
 */
public class PrioritizedTaskScheduler<P extends Comparable<? super P>> {

    public enum PreemptionOptions {
        ALLOWED, NOT_ALLOWED
    }

    /**
     * While this is null, scheduleNext starts nothing and submitted tasks stay queued.
     */
    private BackgroundExecutor _executor;
    private final int _maxConcurrent;
    private final PreemptionOptions _preemptionOptions;

    private final PriorityQueue<Task> _queue = new PriorityQueue<Task>();
    private final List<Task> _running = new ArrayList<Task>();
    /**
     * Tie-breaker between equal priorities. A requeued task keeps its number, so it goes ahead of
     * later submissions of the same priority.
     */
    private long _sequence = 0;

    public PrioritizedTaskScheduler(BackgroundExecutor executor, int maxConcurrent) {
        this(executor, maxConcurrent, PreemptionOptions.NOT_ALLOWED);
    }

    public PrioritizedTaskScheduler(BackgroundExecutor executor, int maxConcurrent, PreemptionOptions preemptionOptions) {
        _executor = executor;
        // A maxConcurrent of 0 or less becomes 1.
        _maxConcurrent = Math.max(1, maxConcurrent);
        _preemptionOptions = preemptionOptions;
    }

    public synchronized void setExecutor(BackgroundExecutor executor) {
        _executor = executor;
        scheduleNext();
    }

    /**
     * Queues the task. Cancelling the returned future before the task starts drops it; cancel(true)
     * interrupts a running task.
     */
    public synchronized Future<?> submit(Runnable runnable, P priority) {
        Task task = new Task(runnable, priority, _sequence++);
        _queue.add(task);
        // Preemption is only tried when every slot is busy; otherwise scheduleNext starts the new
        // task directly.
        if (_preemptionOptions == PreemptionOptions.ALLOWED && _running.size() >= _maxConcurrent) {
            preemptFor(task);
        }
        scheduleNext();
        return task;
    }

    private void preemptFor(Task task) {
        Task lowest = null;
        for (Task running : _running) {
            // Picks the running task that sorts last in queue order, meaning the lowest priority
            // and then the latest submission. Tasks already marked preempted are skipped so one
            // arrival does not interrupt two.
            if (!running._preempted && (lowest == null || lowest.compareTo(running) < 0)) {
                lowest = running;
            }
        }
        // Only a strictly greater priority preempts. A task whose thread has not started its
        // runnable yet is left alone. The interrupt only takes effect if the runnable stops on it;
        // the task is requeued when its run returns.
        if (lowest != null && compare(task._priority, lowest._priority) > 0 && lowest._thread != null) {
            lowest._preempted = true;
            lowest._thread.interrupt();
        }
    }

    private void scheduleNext() {
        // The executor runs the tasks, so the number running never exceeds maxConcurrent.
        while (_executor != null && _running.size() < _maxConcurrent && !_queue.isEmpty()) {
            final Task task = _queue.poll();
            _running.add(task);
            task._state = State.RUNNING;
            _executor.execute(new Runnable() {
                @Override
                public void run() {
                    runTask(task);
                }
            });
        }
    }

    private void runTask(Task task) {
        synchronized (this) {
            // A task cancelled between polling and starting never runs. Its slot is freed here.
            if (task._state != State.RUNNING) {
                _running.remove(task);
                scheduleNext();
                return;
            }
            task._thread = Thread.currentThread();
        }
        Throwable failure = null;
        try {
            task._runnable.run();
        } catch (Throwable t) {
            failure = t;
        }
        synchronized (this) {
            task._thread = null;
            // Clears any interrupt left by preemption or cancel(true), so the pooled thread does
            // not carry it into the next task.
            Thread.interrupted();
            _running.remove(task);
            // A preempted run's result or failure is discarded and the task goes back to the
            // queue. A cancelled task is only removed and stays CANCELLED.
            if (task._preempted && task._state == State.RUNNING) {
                task._preempted = false;
                task._state = State.QUEUED;
                _queue.add(task);
            } else if (task._state == State.RUNNING) {
                task._failure = failure;
                task._state = State.DONE;
            }
            // Wakes get() callers, which wait on this same monitor.
            notifyAll();
            scheduleNext();
        }
    }

    /**
     * Null priorities sort below all others: compare(null, x) is -1 and compare(null, null) is 0.
     */
    private static <P extends Comparable<? super P>> int compare(P a, P b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        return a.compareTo(b);
    }

    private enum State {
        QUEUED, RUNNING, DONE, CANCELLED
    }

    private class Task implements Future<Void>, Comparable<Task> {
        final Runnable _runnable;
        final P _priority;
        final long _sequence;
        State _state = State.QUEUED;
        boolean _preempted = false;
        Thread _thread = null;
        Throwable _failure = null;

        Task(Runnable runnable, P priority, long sequence) {
            _runnable = runnable;
            _priority = priority;
            _sequence = sequence;
        }

        /**
         * Queue order: greater priority first, then earlier submission.
         */
        @Override
        public int compareTo(Task other) {
            // The arguments are reversed so the greater priority sorts first. For priorities 5 and
            // 2, compare(2, 5) is negative, so the task with 5 is polled first.
            int result = compare(other._priority, _priority);
            return result != 0 ? result : Long.compare(_sequence, other._sequence);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            synchronized (PrioritizedTaskScheduler.this) {
                // Returns false once the task is finished, so a second cancel has no effect.
                if (_state == State.DONE || _state == State.CANCELLED) {
                    return false;
                }
                if (_state == State.QUEUED) {
                    _queue.remove(this);
                } else if (mayInterruptIfRunning && _thread != null) {
                    _thread.interrupt();
                }
                _state = State.CANCELLED;
                PrioritizedTaskScheduler.this.notifyAll();
                return true;
            }
        }

        @Override
        public boolean isCancelled() {
            synchronized (PrioritizedTaskScheduler.this) {
                return _state == State.CANCELLED;
            }
        }

        @Override
        public boolean isDone() {
            synchronized (PrioritizedTaskScheduler.this) {
                return _state == State.DONE || _state == State.CANCELLED;
            }
        }

        @Override
        public Void get() throws InterruptedException, ExecutionException {
            try {
                return get(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                // With Long.MAX_VALUE milliseconds the deadline is capped far in the future, so
                // this timeout is not expected.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Void get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            // The wait is capped at Long.MAX_VALUE / 2 so that adding the current time cannot
            // overflow into a past deadline.
            long deadline = System.currentTimeMillis() + Math.min(unit.toMillis(timeout), Long.MAX_VALUE / 2);
            synchronized (PrioritizedTaskScheduler.this) {
                while (_state != State.DONE && _state != State.CANCELLED) {
                    long wait = deadline - System.currentTimeMillis();
                    if (wait <= 0) {
                        throw new TimeoutException();
                    }
                    // Loops because any state change wakes every waiter, and because a wait can
                    // end early.
                    PrioritizedTaskScheduler.this.wait(wait);
                }
                if (_state == State.CANCELLED) {
                    throw new CancellationException();
                }
                if (_failure != null) {
                    throw new ExecutionException(_failure);
                }
                return null;
            }
        }
    }
}
