/*
 * ORMLite persister for OperationState fields; the private constructor leaves getSingleton's
 * instance as the only one.
 */
package de.renvilio.emag.android.persistence.datatypes;

import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.EnumStringType;

import de.renvilio.emag.android.library.operation.OperationState;

/**
 * Stores an OperationState by name.
 */
public class OperationType extends EnumStringType {

    private static final OperationType _singleton = new OperationType();

    public static OperationType getSingleton() {
        return _singleton;
    }

    private OperationType() {
        // The name goes into a STRING column; OperationState is the associated class.
        super(SqlType.STRING, new Class<?>[] { OperationState.class });
    }
}
