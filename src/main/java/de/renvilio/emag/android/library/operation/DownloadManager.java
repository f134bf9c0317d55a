package de.renvilio.emag.android.library.operation;

import de.renvilio.emag.android.model.Folio;

/**
 * A handler for the download and archival of Folios.
 */
public interface DownloadManager {

    /**
     * Takes over tracking of the given download.
     */
    public void monitor(BaseFolioDownload<?> folioDownload);


    public void informOfArchive(Folio folio);


    public void clearDownloadQueueExceptTop();

}
