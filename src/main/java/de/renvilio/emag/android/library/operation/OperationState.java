package de.renvilio.emag.android.library.operation;

/**
 * Life cycle of an operation; persisted through persistence.datatypes.OperationType.
 */
public enum OperationState {
    /**
     * Stored in the database; renaming or reordering constants can mismatch rows already stored.
     */
    CREATED, RUNNING, SUCCEEDED, FAILED, CANCELLED
}
