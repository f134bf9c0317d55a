package de.renvilio.emag.android.library.operation;

import dagger.ObjectGraph;

import de.renvilio.emag.android.signal.collection.SignalingArrayList;
import de.renvilio.emag.android.signal.collection.SignalingList;
import de.renvilio.emag.android.utils.concurrent.BackgroundExecutor;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Starts operations and keeps the list of those that run.
 */
@Singleton
public class OperationManager {

    @Inject ObjectGraph _graph;
    @Inject BackgroundExecutor _executor;

    private final SignalingArrayList<Operation<?>> _currentOperations = new SignalingArrayList<Operation<?>>();

    @Inject
    public OperationManager() {
    }

    public SignalingList<Operation<?>> getCurrentOperations() {
        return _currentOperations;
    }

    /**
     * Injects the operation, lets it take its owner and runs it in the background. Returns false,
     * without running it, when a state-changing operation already holds the owner.
     */
    public boolean start(final Operation<?> operation) {
        // Operations are built with new, so their @Inject fields are filled here before begin and
        // doWork.
        _graph.inject(operation);
        // A refused operation is never listed and none of its signals fire.
        if (!operation.begin()) {
            return false;
        }
        synchronized (_currentOperations) {
            _currentOperations.add(operation);
        }
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                // execute keeps doWork's failure in getThrowable instead of throwing it, so the
                // list cleanup below still runs.
                operation.execute();
                synchronized (_currentOperations) {
                    _currentOperations.remove(operation);
                }
                // Dispatched after leaving the list, so handlers see the list without this
                // operation.
                operation.dispatchRemoved();
            }
        });
        return true;
    }

    /**
     * Runs the operation on the calling thread; its failure is left in getThrowable().
     */
    void runNow(Operation<?> operation) {
        _graph.inject(operation);
        // Unlike start, a held owner throws IllegalStateException instead of returning false.
        if (!operation.begin()) {
            throw new IllegalStateException(operation.getOwner() + " is held by "
                    + operation.getOwner().getCurrentStateChangingOperation());
        }
        // Runs without joining the current operations list.
        operation.execute();
        operation.dispatchRemoved();
    }
}
