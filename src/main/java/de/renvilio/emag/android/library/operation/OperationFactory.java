package de.renvilio.emag.android.library.operation;

/**
 * Creation of operations. Operations are built with new and started by OperationManager.start.
 */
public class OperationFactory {
}
