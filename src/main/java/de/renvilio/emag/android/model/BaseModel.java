package de.renvilio.emag.android.model;

import de.renvilio.emag.android.library.operation.Operation;
import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.signal.SignalFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the models that operations work on. At most one state-changing operation holds a model at a
 * time; it gets a key from beginStateChange and passes it to the model's changing methods.
 * Changes go out as one list of PropertyChange per batch on the changed signal.
 */
public abstract class BaseModel<T> {

    public static final String CURRENT_STATE_CHANGING_OPERATION = "currentStateChangingOperation";

    private final SignalFactory.SignalImpl<List<PropertyChange<T>>> _changedSignal;
    private Operation<?> _currentStateChangingOperation = null;
    private Object _currentKey = null;

    protected BaseModel(SignalFactory signalFactory) {
        _changedSignal = signalFactory.createSignal();
    }

    public Signal<List<PropertyChange<T>>> getChangedSignal() {
        return _changedSignal;
    }

    public synchronized Operation<?> getCurrentStateChangingOperation() {
        return _currentStateChangingOperation;
    }

    /**
     * Makes the operation the model's state-changing operation.
     *
     * @return the key for the model's changing methods, or null while another operation holds the model
     */
    public Object beginStateChange(Operation<?> operation) {
        // The check and the set happen under one lock, so two operations can never both get a key.
        Object key;
        synchronized (this) {
            if (_currentStateChangingOperation != null) {
                return null;
            }
            _currentStateChangingOperation = operation;
            // A fresh object per holding, compared by identity, so a key from an earlier holding
            // stops working once endStateChange has run.
            _currentKey = key = new Object();
        }
        // Sent outside the lock. A null old value marks a new holder; a null new value (below)
        // marks a release.
        dispatchChange(CURRENT_STATE_CHANGING_OPERATION, null, operation);
        return key;
    }

    public void endStateChange(Object key) {
        Operation<?> operation;
        synchronized (this) {
            // A null or stale key is ignored silently, whereas checkKey throws.
            if (key == null || key != _currentKey) {
                return;
            }
            operation = _currentStateChangingOperation;
            _currentStateChangingOperation = null;
            _currentKey = null;
        }
        dispatchChange(CURRENT_STATE_CHANGING_OPERATION, operation, null);
    }

    /**
     * Throws unless the key belongs to the operation that currently holds the model.
     */
    protected synchronized void checkKey(Object key) {
        if (key == null || key != _currentKey) {
            throw new IllegalStateException(getClass().getSimpleName() + " changed without the key of its operation");
        }
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    protected void dispatchChange(String propertyName, Object oldValue, Object newValue) {
        List<PropertyChange<T>> changes = new ArrayList<PropertyChange<T>>(1);
        changes.add(new PropertyChange<T>(self(), propertyName, oldValue, newValue));
        _changedSignal.dispatch(changes);
    }

    protected void dispatchChanges(List<PropertyChange<T>> changes) {
        // An empty batch dispatches nothing.
        if (!changes.isEmpty()) {
            _changedSignal.dispatch(changes);
        }
    }

    /**
     * Adds a change to the batch when the values differ and returns the new value.
     */
    protected <V> V changed(List<PropertyChange<T>> changes, String propertyName, V oldValue, V newValue) {
        // Primitive fields arrive autoboxed, so 3 against 3 adds no change. The new value is
        // returned even when nothing changed, so callers can assign unconditionally.
        if (oldValue == null ? newValue != null : !oldValue.equals(newValue)) {
            changes.add(new PropertyChange<T>(self(), propertyName, oldValue, newValue));
        }
        return newValue;
    }
}
