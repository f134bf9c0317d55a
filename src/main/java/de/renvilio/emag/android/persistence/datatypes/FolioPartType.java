/*
 * ORMLite persister for PartType fields; ORMLite gets its one instance from the static
 * getSingleton.
 */
package de.renvilio.emag.android.persistence.datatypes;

import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.EnumStringType;

import de.renvilio.emag.android.model.PartType;

/**
 * Stores a PartType by name.
 */
public class FolioPartType extends EnumStringType {

    private static final FolioPartType _singleton = new FolioPartType();

    public static FolioPartType getSingleton() {
        return _singleton;
    }

    private FolioPartType() {
        // A STRING column, with PartType as the associated class.
        super(SqlType.STRING, new Class<?>[] { PartType.class });
    }
}
