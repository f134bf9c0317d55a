/*
 * Runs as an operation owned by its folio: it waits for the DownloadManager's turn, streams the
 * archive from the distribution service's URL into a .zip.part file, unzips it into a .part
 * directory and renames that onto the folio's directory. It then sets the root, runs FolioParse as
 * a sub-operation and saves the folio. Each progress report goes both to the folio and to the
 * operation. The done flag drives the finally block: unless every step succeeded, the part files
 * are deleted and a folio that got a root is reset and saved; the folio's progress is cleared in
 * every case.
 */
package de.renvilio.emag.android.library.operation;

import com.j256.ormlite.table.DatabaseTable;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.distribution.DistributionService;
import de.renvilio.emag.android.model.Article;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.utils.FileUtils;
import de.renvilio.emag.android.utils.HttpUtils;
import de.renvilio.emag.android.utils.StorageUtils;
import de.renvilio.emag.android.utils.factories.StreamFactory;

import org.apache.http.NameValuePair;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;

import javax.inject.Inject;

/**
 * Downloads a folio's archive, unpacks it into the folio's directory under the selected storage
 * location and parses it; the folio is then viewable. On failure or cancellation nothing of the
 * download is left and the folio is as before.
 */
@DatabaseTable(tableName = "folioDownload")
public class FolioDownload extends BaseFolioDownload<FolioDownloadProgress> {

    private static final int BUFFER_SIZE = 16 * 1024;

    @Inject DistributionService _distributionService;
    @Inject HttpUtils _httpUtils;
    @Inject StorageUtils _storageUtils;
    @Inject FileUtils _fileUtils;
    @Inject StreamFactory _streamFactory;
    @Inject PersistenceUtils _persistenceUtils;

    FolioDownload() {
    }

    public FolioDownload(Folio folio) {
        super(folio);
    }

    @Override
    public void doWork() throws Throwable {
        Folio folio = getFolio();
        // Checked before awaitTurn, so an already downloaded folio fails without queuing.
        if (folio.isDownloaded()) {
            throw new IllegalStateException(folio + " is already downloaded");
        }
        awaitTurn();

        File target = _storageUtils.getFolioDirectory(folio.getId());
        File unpacked = new File(target.getPath() + ".part");
        File archive = new File(target.getPath() + ".zip.part");
        boolean done = false;
        try {
            // Leftovers of an earlier failed attempt are removed first, so fetch and unzip start
            // from empty paths.
            _fileUtils.delete(unpacked);
            _fileUtils.delete(archive);
            _fileUtils.ensureDirExists(target.getParentFile());

            FolioDownloadProgress progress = fetch(folio, archive);
            // Cancellation is checked between the long steps, so a cancel takes effect before the
            // next one starts.
            throwIfCancelled();

            InputStream in = _streamFactory.createFileInputStream(archive);
            long extracted;
            try {
                // The stream is closed in its own finally so the archive file is not left open
                // when unzip throws.
                extracted = _fileUtils.unzip(in, unpacked);
            } finally {
                in.close();
            }
            // Keeps the total and downloaded counts and adds the extracted bytes.
            report(folio, progress.with(null, null, extracted));
            _fileUtils.delete(archive);
            throwIfCancelled();

            // The old directory is removed first, because renameTo can fail when the target
            // exists.
            _fileUtils.delete(target);
            if (!unpacked.renameTo(target)) {
                throw new IOException("Cannot move " + unpacked + " to " + target);
            }
            // The root is set before the parse, since FolioParse throws for a folio without root.
            folio.setRoot(_key, target);
            runSubOperation(new FolioParse(folio));
            _persistenceUtils.save(folio);
            // Set only after the save, so a throw in any step above runs the cleanup.
            done = true;
            DpsLog.d(DpsLogCategory.FOLIO_PROCESSING, "Downloaded %s into %s", folio, target);
        } finally {
            if (!done) {
                _fileUtils.delete(unpacked);
                _fileUtils.delete(archive);
                // The folio was not downloaded when doWork began, so a downloaded folio here got
                // its root in this run, e.g. when FolioParse failed; articles, directory and root
                // are undone and saved.
                if (folio.isDownloaded()) {
                    folio.setViewable(_key, false);
                    folio.setArticles(_key, Collections.<Article>emptyList());
                    _fileUtils.delete(target);
                    folio.setRoot(_key, null);
                    _persistenceUtils.deleteArticles(folio);
                    _persistenceUtils.save(folio);
                }
            }
            // Cleared on success too, so the folio shows no download once the operation ends.
            folio.setDownloadProgress(_key, null);
        }
    }

    /**
     * Fetches the archive into the file, reporting the downloaded bytes.
     */
    private FolioDownloadProgress fetch(Folio folio, File archive) throws IOException {
        String url = _distributionService.getFolioArchiveUrl(folio);
        HttpURLConnection connection = _httpUtils.createConnection(url, new ArrayList<NameValuePair>());
        if (connection == null) {
            throw new IOException("No connection for " + folio);
        }
        try {
            connection.connect();
            int responseCode = connection.getResponseCode();
            if (!HttpUtils.isHttpSuccessful(responseCode)) {
                throw new IOException("Download of " + folio + " failed with code " + responseCode);
            }
            // getContentLength is -1 without a length header; then the folio's listed size serves
            // as the total, e.g. -1 with a listed size of 5000000 gives 5000000.
            long total = connection.getContentLength();
            if (total <= 0) {
                total = folio.getDownloadSize();
            }
            FolioDownloadProgress progress = new FolioDownloadProgress(total);
            report(folio, progress);

            InputStream in = connection.getInputStream();
            OutputStream out = _streamFactory.createFileOutputStream(archive);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                long downloaded = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    throwIfCancelled();
                    out.write(buffer, 0, read);
                    downloaded += read;
                    progress = progress.with(null, downloaded, null);
                    // Reports only when the whole percent changes: a 50 MiB archive read in 16 KiB
                    // blocks gives about 3200 reads but at most 101 reports.
                    if (progress.getPercent() != lastPercent) {
                        lastPercent = progress.getPercent();
                        report(folio, progress);
                    }
                }
                // The final total is at least the bytes read, so a wrong or unknown total still
                // ends at 100 percent, e.g. total 1000 with 1200 read becomes 1200 of 1200.
                progress = progress.with(Math.max(total, downloaded), downloaded, null);
                report(folio, progress);
            } finally {
                out.close();
                in.close();
            }
            return progress;
        } finally {
            // Disconnects in every case, also after a failed response code.
            connection.disconnect();
        }
    }

    private void report(Folio folio, FolioDownloadProgress progress) {
        folio.setDownloadProgress(_key, progress);
        setProgress(progress);
    }
}
