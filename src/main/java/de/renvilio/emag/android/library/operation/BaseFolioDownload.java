package de.renvilio.emag.android.library.operation;

import com.j256.ormlite.field.DatabaseField;

import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.signal.SignalFactory;

import java.util.concurrent.CountDownLatch;

import javax.inject.Inject;

/**
 * Base of the operations that fetch a folio's content. A download holds its folio and runs when the
 * DownloadManager gives it its turn.
 */
public abstract class BaseFolioDownload<T> extends Operation<T> {

    /**
     * Static because ORMLite builds the persisted subclasses with their no-arg constructors.
     */
    @Inject static SignalFactory _signalFactory = null;

    @Inject DownloadManager _downloadManager;

    @DatabaseField(generatedId = true, columnName = "id") long _id;
    @DatabaseField(columnName = "folioId") String _folioId;

    private Folio _folio = null;
    private final CountDownLatch _turn = new CountDownLatch(1);

    protected BaseFolioDownload() {
        // _signalFactory must be injected before any download is built, or the operation gets a
        // null factory.
        super(true, _signalFactory);
    }

    protected BaseFolioDownload(Folio folio) {
        this();
        _folio = folio;
        _folioId = folio.getId();
        setOwner(folio);
    }

    public Folio getFolio() {
        return _folio;
    }

    /**
     * Hands the download to the DownloadManager and blocks until it is its turn; throws a
     * CancellationException when the download was dropped meanwhile.
     */
    protected void awaitTurn() throws InterruptedException {
        // Registered before waiting so the manager can call proceed. cancel also opens the latch,
        // so a cancelled download never blocks here, and throwIfCancelled then tells the two cases
        // apart.
        _downloadManager.monitor(this);
        _turn.await();
        throwIfCancelled();
    }

    /**
     * Called by the DownloadManager when the download may run.
     */
    void proceed() {
        _turn.countDown();
    }

    @Override
    public void cancel() {
        super.cancel();
        // Wakes a thread waiting in awaitTurn. Counting down an open latch does nothing, so
        // proceed and cancel may both happen.
        _turn.countDown();
    }
}
