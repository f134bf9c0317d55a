package de.renvilio.emag.android.library.operation;

import com.j256.ormlite.field.DatabaseField;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.model.BaseModel;
import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.signal.SignalFactory;

import java.util.concurrent.CancellationException;

import javax.inject.Inject;

/**
 * A unit of background work on an owner model, started through OperationManager.start.
 * A state-changing operation holds its owner while it runs: it gets the owner's key in _key and no
 * other state-changing operation can start on that owner. T is the type of the progress reports.
 */
public abstract class Operation<T> {

    @Inject OperationManager _operationManager;

    private final boolean _isStateChanging;
    private final SignalFactory.SignalImpl<Operation<T>> _workDoneSignal;
    private final SignalFactory.SignalImpl<Operation<T>> _removedSignal;
    private final SignalFactory.SignalImpl<T> _progressSignal;

    private BaseModel<?> _owner = null;
    /** The owner's key while this operation holds it; null otherwise. */
    protected Object _key = null;
    /**
     * True only for a key this operation took itself; a key shared by runSubOperation is not
     * released here.
     */
    private boolean _ownsKey = false;

    /** Persisted with the operations that have a table. */
    @DatabaseField(columnName = "state") volatile OperationState _state = OperationState.CREATED;
    private volatile T _progress = null;
    private volatile Throwable _throwable = null;
    private volatile boolean _isDone = false;
    private volatile boolean _isCancelled = false;

    /**
     * @param isStateChanging whether the operation holds its owner while it runs
     */
    public Operation(boolean isStateChanging) {
        // Reads the SignalFactory from the application graph, so the application must be set up
        // before an operation is built.
        this(isStateChanging, MainApplication.getApplication().getApplicationGraph().get(SignalFactory.class));
    }

    protected Operation(boolean isStateChanging, SignalFactory signalFactory) {
        _isStateChanging = isStateChanging;
        _workDoneSignal = signalFactory.createSignal();
        _removedSignal = signalFactory.createSignal();
        _progressSignal = signalFactory.createSignal();
    }

    public abstract void doWork() throws Throwable;

    public void setOwner(BaseModel<?> owner) {
        _owner = owner;
    }

    public BaseModel<?> getOwner() {
        return _owner;
    }

    public boolean isStateChanging() {
        return _isStateChanging;
    }

    /**
     * Takes the owner; false when another state-changing operation holds it.
     */
    boolean begin() {
        // Nothing to take for a non-state-changing or ownerless operation, or when a parent
        // already handed over its key.
        if (!_isStateChanging || _owner == null || _key != null) {
            return true;
        }
        // null means another state-changing operation holds the owner.
        _key = _owner.beginStateChange(this);
        _ownsKey = _key != null;
        return _ownsKey;
    }

    /**
     * Runs doWork, releases the owner and dispatches the work-done signal.
     */
    void execute() {
        _state = OperationState.RUNNING;
        try {
            // A cancel before the run still passes through finally, so the state becomes CANCELLED
            // and the work-done signal fires.
            if (_isCancelled) {
                throw new CancellationException();
            }
            doWork();
        } catch (Throwable t) {
            _throwable = t;
            DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, t, "%s failed", this);
        } finally {
            // Only a bare CancellationException gives CANCELLED; any other throwable, even one
            // wrapping a cancellation, gives FAILED.
            _state = _throwable == null ? OperationState.SUCCEEDED
                    : _throwable instanceof CancellationException ? OperationState.CANCELLED : OperationState.FAILED;
            _isDone = true;
            // A shared key stays with the parent operation, which releases it when it ends.
            if (_ownsKey) {
                _ownsKey = false;
                _owner.endStateChange(_key);
            }
            // Cleared either way, so a later begin() does not mistake a stale key for a shared
            // one.
            _key = null;
        }
        // Dispatched after the owner is released, so handlers can already start another
        // state-changing operation on it.
        _workDoneSignal.dispatch(this);
    }

    void dispatchRemoved() {
        _removedSignal.dispatch(this);
    }

    /**
     * Runs the operation at once on this thread as part of this one and rethrows its failure. An
     * operation on the same owner shares this operation's key.
     */
    protected void runSubOperation(Operation<?> operation) throws Throwable {
        // Without the shared key, begin() in runNow would find the owner held by this operation
        // and runNow would throw.
        if (operation.getOwner() == _owner && _key != null) {
            operation._key = _key;
        }
        _operationManager.runNow(operation);
        // Rethrowing makes this operation fail as well; a child's CancellationException makes it
        // CANCELLED.
        if (operation.getThrowable() != null) {
            throw operation.getThrowable();
        }
    }

    public void cancel() {
        // Only sets a flag: running work stops where it calls throwIfCancelled, and an operation
        // not yet run ends CANCELLED.
        _isCancelled = true;
    }

    public boolean isCancelled() {
        return _isCancelled;
    }

    protected void throwIfCancelled() {
        if (_isCancelled) {
            throw new CancellationException(toString() + " was cancelled");
        }
    }

    public OperationState getState() {
        return _state;
    }

    public boolean isDone() {
        return _isDone;
    }

    public Throwable getThrowable() {
        return _throwable;
    }

    public T getProgress() {
        return _progress;
    }

    protected void setProgress(T progress) {
        _progress = progress;
        _progressSignal.dispatch(progress);
    }

    public Signal<Operation<T>> getWorkDoneSignal() {
        return _workDoneSignal;
    }

    public Signal<Operation<T>> getRemovedSignal() {
        return _removedSignal;
    }

    public Signal<T> getProgressSignal() {
        return _progressSignal;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + _owner + "]";
    }
}
