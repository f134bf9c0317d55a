/*
 * Runs as an operation owned by its folio and removes the folio's downloaded content. It first
 * informs the DownloadManager, then clears the viewable flag and articles, deletes the stored
 * articles and the folio's directory, and saves the folio with no root, so the folio stays listed
 * and can be downloaded again.
 */
package de.renvilio.emag.android.library.operation;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.renvilio.emag.android.model.Article;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.signal.SignalFactory;
import de.renvilio.emag.android.utils.FileUtils;

import java.io.File;
import java.util.Collections;

import javax.inject.Inject;

/**
 * Removes the downloaded content of a folio; the folio stays in the library and can be downloaded
 * again.
 */
@DatabaseTable(tableName = "folioArchive")
public class FolioArchive extends Operation<Void> {

    /**
     * Static because ORMLite builds archives with the no-arg constructor.
     */
    @Inject static SignalFactory _signalFactory = null;

    @Inject DownloadManager _downloadManager;
    @Inject FileUtils _fileUtils;
    @Inject PersistenceUtils _persistenceUtils;

    @DatabaseField(generatedId = true, columnName = "id") long _id;
    @DatabaseField(columnName = "folioId") String _folioId;

    private Folio _folio = null;

    FolioArchive() {
        super(true, _signalFactory);
    }

    public FolioArchive(Folio folio) {
        this();
        _folio = folio;
        _folioId = folio.getId();
        setOwner(folio);
    }

    public Folio getFolio() {
        return _folio;
    }

    @Override
    public void doWork() throws Throwable {
        _downloadManager.informOfArchive(_folio);
        // The root is read before setRoot clears it so the directory can still be deleted; with no
        // root the delete is skipped.
        File root = _folio.getRoot();
        _folio.setViewable(_key, false);
        _folio.setArticles(_key, Collections.<Article>emptyList());
        _persistenceUtils.deleteArticles(_folio);
        if (root != null) {
            _fileUtils.delete(root);
        }
        _folio.setRoot(_key, null);
        _persistenceUtils.save(_folio);
    }
}
