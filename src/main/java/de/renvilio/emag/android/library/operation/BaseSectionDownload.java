package de.renvilio.emag.android.library.operation;

import com.j256.ormlite.field.DatabaseField;

import de.renvilio.emag.android.signal.SignalFactory;

import javax.inject.Inject;

/**
 * Base of the operations on a folio section. The fulfillment server serves no sections, so these
 * operations fail when run.
 */
public abstract class BaseSectionDownload extends Operation<Void> {

    /**
     * Static because ORMLite builds the persisted subclasses with their no-arg constructors.
     */
    @Inject static SignalFactory _signalFactory = null;

    @DatabaseField(generatedId = true, columnName = "id") long _id;
    @DatabaseField(columnName = "sectionId") String _sectionId;

    protected BaseSectionDownload() {
        // _signalFactory must be injected before any subclass instance is built.
        super(true, _signalFactory);
    }

    @Override
    public void doWork() throws Throwable {
        // Every subclass that keeps this doWork fails when run.
        throw new UnsupportedOperationException("The fulfillment server serves no sections");
    }
}
