/*
 * Maps one subscription row keyed by product id, with start and end dates that stay null when the
 * row has none, exposed through getters only.
 */
package de.renvilio.emag.android.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.renvilio.emag.android.persistence.Persistable;
import de.renvilio.emag.android.signal.SignalFactory;

import java.util.Date;

import javax.inject.Inject;

/**
 * A subscription product the user holds. Nothing creates one: there is no store.
 */
@DatabaseTable(tableName = "subscription")
public class Subscription extends BaseModel<Subscription> implements Persistable {

    /**
     * Must be injected before ORMLite builds an instance, because the constructor passes it to
     * BaseModel, which calls createSignal on it.
     */
    @Inject static SignalFactory _signalFactory = null;

    @DatabaseField(id = true, columnName = "productId") String _productId;
    @DatabaseField(columnName = "startDate") Date _startDate;
    @DatabaseField(columnName = "endDate") Date _endDate;

    Subscription() {
        super(_signalFactory);
    }

    public String getProductId() {
        return _productId;
    }

    public Date getStartDate() {
        return _startDate;
    }

    public Date getEndDate() {
        return _endDate;
    }
}
