/*
 * Stores one content view's ready and lifecycle states and fans ready-state changes out through a
 * signal built by the given factory. Each dispatch passes the owner rather than the delegate, so
 * handlers can tell which content changed.
 */
package de.renvilio.emag.android.content.delegates;

import de.renvilio.emag.android.content.IContent;
import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.signal.SignalFactory;

/**
 * The IContentLifecycle of a content view: it holds the states its owner sets and dispatches the
 * owner on every ready-state change.
 */
public class ContentLifecycleDelegate implements IContentLifecycle {
    private final IContent _owner;
    private final SignalFactory.SignalImpl<IContent> _readyToDisplaySignal;
    /**
     * Volatile so a state written on one thread is seen by readers on others; both start at the
     * least-loaded values.
     */
    private volatile ReadyState _readyState = ReadyState.NOT_READY;
    private volatile LifecycleState _lifecycleState = LifecycleState.UNLOADED;

    public ContentLifecycleDelegate(IContent owner, SignalFactory signalFactory) {
        _owner = owner;
        _readyToDisplaySignal = signalFactory.createSignal();
    }

    @Override
    public ReadyState getReadyState() {
        return _readyState;
    }

    public void setReadyState(ReadyState readyState) {
        // Setting the current state again is a no-op and dispatches nothing.
        if (_readyState != readyState) {
            _readyState = readyState;
            _readyToDisplaySignal.dispatch(_owner);
        }
    }

    @Override
    public LifecycleState getLifecycleState() {
        return _lifecycleState;
    }

    public void setLifecycleState(LifecycleState lifecycleState) {
        // Unlike the ready state, lifecycle changes notify no one.
        _lifecycleState = lifecycleState;
    }

    @Override
    public void addReadyToDisplayHandler(Signal.Handler<IContent> handler) {
        _readyToDisplaySignal.add(handler);
    }

    @Override
    public void removeReadyToDisplayHandler(Signal.Handler<IContent> handler) {
        _readyToDisplaySignal.remove(handler);
    }
}
