package de.renvilio.emag.android.library.operation;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Update of a downloaded folio to a newer server version. Folios are served in one version, so it
 * fails when run; archive and download again instead.
 */
@DatabaseTable(tableName = "folioUpdate")
public class FolioUpdate extends BaseFolioDownload<FolioDownloadProgress> {

    /**
     * ORMLite builds rows of folioUpdate through this no-arg constructor.
     */
    FolioUpdate() {
    }

    @Override
    public void doWork() throws Throwable {
        // Always throws, so a started update ends FAILED and releases its owner in execute.
        throw new UnsupportedOperationException("Folios are served in one version");
    }
}
