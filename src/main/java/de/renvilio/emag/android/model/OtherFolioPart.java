/*
 * Holds a persisted folio part with its id, the id of its folio and its part type, exposed through
 * getters only. The fields are package-private and have no setters.
 */
package de.renvilio.emag.android.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.renvilio.emag.android.persistence.Persistable;
import de.renvilio.emag.android.signal.SignalFactory;

import javax.inject.Inject;

/**
 * A folio part that is neither an article nor a section. The served folios have none.
 */
@DatabaseTable(tableName = "otherFolioPart")
public class OtherFolioPart extends BaseModel<OtherFolioPart> implements Persistable {

    @Inject static SignalFactory _signalFactory = null;

    @DatabaseField(id = true, columnName = "id") String _id;
    @DatabaseField(columnName = "folioId", index = true) String _folioId;
    /**
     * New instances start as OTHER; a row read from the database replaces this with the stored
     * type.
     */
    @DatabaseField(columnName = "type") PartType _type = PartType.OTHER;

    OtherFolioPart() {
        super(_signalFactory);
    }

    public String getId() {
        return _id;
    }

    public String getFolioId() {
        return _folioId;
    }

    public PartType getType() {
        return _type;
    }
}
