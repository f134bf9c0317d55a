/*
 * Holds one persisted section row: its id, the id of its folio, a name, and two version counters,
 * the one the server names and the one installed. The class offers getters only. Like the other
 * models, it gets its changed signal from the statically injected factory, which must be set
 * before ORMLite builds an instance.
 */
package de.renvilio.emag.android.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.renvilio.emag.android.persistence.Persistable;
import de.renvilio.emag.android.signal.SignalFactory;

import javax.inject.Inject;

/**
 * A separately downloadable section of a folio (SectionDescriptor). The served folios have none.
 */
@DatabaseTable(tableName = "section")
public class Section extends BaseModel<Section> implements Persistable {

    @Inject static SignalFactory _signalFactory = null;

    @DatabaseField(id = true, columnName = "id") String _id;
    @DatabaseField(columnName = "folioId", index = true) String _folioId;
    @DatabaseField(columnName = "name") String _name;
    @DatabaseField(columnName = "serverVersion") int _serverVersion;
    @DatabaseField(columnName = "installedVersion") int _installedVersion;

    Section() {
        super(_signalFactory);
    }

    public String getId() {
        return _id;
    }

    public String getFolioId() {
        return _folioId;
    }

    public String getName() {
        return _name;
    }

    public int getServerVersion() {
        return _serverVersion;
    }

    public int getInstalledVersion() {
        return _installedVersion;
    }
}
