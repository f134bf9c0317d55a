/*
 * Stores each preview as a PNG file plus a database row, keyed by folio id, orientation and pixel
 * size. The row records the folio's preview version at write time. Lookups compare that version
 * with the folio's current one and check that the file exists; a stale entry reads as a miss and
 * is deleted on the background executor. Writes, trims and stale removals synchronize on the
 * cache, and record access on RecordManager. Reads take only the RecordManager lock and rely on
 * files being moved into place before their rows are saved.
 */
package de.renvilio.emag.android.library.preview;

import android.graphics.Bitmap;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.image.BitmapFactory;
import de.renvilio.emag.android.image.RefCountedBitmap;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.model.Orientation;
import de.renvilio.emag.android.persistence.ApplicationOpenHelper;
import de.renvilio.emag.android.utils.FileUtils;
import de.renvilio.emag.android.utils.concurrent.BackgroundExecutor;
import de.renvilio.emag.android.utils.factories.StreamFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps previews as PNG files in the cache directory, one {@link FolioPreviewRecord} row per file.
 * A record older than the folio's current preview version for its orientation counts as a miss
 * and is removed.
 */
public class DiskPreviewCache implements PreviewCache {
    /**
     * Directory for both the PNG files and their .tmp files.
     */
    private final File _cacheDirectory;
    private final RecordManager _recordManager;
    private final FileUtils _fileUtils;
    private final StreamFactory _streamFactory;
    private final BitmapFactory _bitmapFactory;
    private final BackgroundExecutor _executor;

    public DiskPreviewCache(File cacheDirectory, RecordManager recordManager, FileUtils fileUtils,
                            StreamFactory streamFactory, BitmapFactory bitmapFactory, BackgroundExecutor executor) {
        _cacheDirectory = cacheDirectory;
        _recordManager = recordManager;
        _fileUtils = fileUtils;
        _streamFactory = streamFactory;
        _bitmapFactory = bitmapFactory;
        _executor = executor;
    }

    @Override
    public RefCountedBitmap getPreview(PreviewDescriptor descriptor) {
        final FolioPreviewRecord record;
        try {
            record = _recordManager.getRecord(descriptor);
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.PREVIEW_IMAGES, e, "[Disk Preview Cache] [%s] Reading the record failed.", descriptor);
            return null;
        }
        if (record == null) {
            return null;
        }
        // A stale entry counts as a miss now; its file and row are removed later on the executor,
        // not on the calling thread.
        if (!isCurrent(record, descriptor)) {
            removeInBackground(descriptor);
            return null;
        }
        try {
            final byte[] data = readFile(record.cachedImageFile);
            return _bitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.PREVIEW_IMAGES, e, "[Disk Preview Cache] [%s] Reading %s failed.", descriptor, record.cachedImageFile);
            return null;
        }
    }

    /**
     * Decoding from bytes rather than with decodeFile, since decodeFile off the main thread aborts
     * the Robolectric host's native graphics.
     */
    private byte[] readFile(File file) throws IOException {
        final InputStream in = _streamFactory.createFileInputStream(file);
        try {
            // Sized to the file's length so a whole read needs no regrowth; the stream still grows
            // if the file changed meanwhile.
            final ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            final byte[] buffer = new byte[8192];
            int count;
            // read returns -1 only at end of stream, so short reads just loop.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Synchronized so two writes of the same preview do not share the temporary file. The file is
     * written aside and renamed, so a concurrent read never sees a partial file.
     */
    @Override
    public synchronized void cachePreview(RefCountedBitmap bitmap, PreviewDescriptor descriptor) throws IOException, SQLException {
        // Example: with record version 3, folio preview version 3 and the file present, nothing is
        // written. A record version of 2, or a missing file, rewrites the entry.
        final FolioPreviewRecord existing = _recordManager.getRecord(descriptor);
        if (existing != null && isCurrent(existing, descriptor)) {
            return;
        }
        // Example: id a/b, landscape orientation and size 300x400 give a_b_landscape_300x400.png,
        // which is written first as a_b_landscape_300x400.png.tmp.
        final String fileName = getFileName(descriptor);
        final File file = _fileUtils.createFile(_cacheDirectory, fileName);
        final File tempFile = _fileUtils.createFile(_cacheDirectory, fileName + ".tmp");
        final OutputStream out = _streamFactory.createFileOutputStream(tempFile);
        try {
            // PNG is lossless, so the quality 100 is ignored; a false return turns into an
            // IOException and no row is saved.
            if (!bitmap.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Compressing the preview failed");
            }
        } finally {
            out.close();
        }
        // On a failed rename the temporary file is deleted and the row is not updated.
        if (!tempFile.renameTo(file)) {
            tempFile.delete();
            throw new IOException("Could not move the preview to " + file);
        }
        // The row is saved only after the file is in place, with the version current at this
        // moment; if saving fails, the new file sits without an updated row.
        _recordManager.saveRecord(descriptor, getCurrentVersion(descriptor), file);
        DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[Disk Preview Cache] [%s] Cached in %s.", descriptor, file);
    }

    @Override
    public void trimCache(List<Folio> foliosToKeep) throws InterruptedException {
        final Set<String> idsToKeep = new HashSet<String>();
        // Copies the ids under the list's own lock, so callers that change the list under that
        // lock cannot change it mid-iteration.
        synchronized (foliosToKeep) {
            for (Folio folio : foliosToKeep) {
                idsToKeep.add(folio.getId());
            }
        }
        final List<FolioPreviewRecord> records;
        try {
            records = _recordManager.getRecords();
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.PREVIEW_IMAGES, e, "[Disk Preview Cache] Reading the records failed.");
            return;
        }
        for (FolioPreviewRecord record : records) {
            // Thread.interrupted clears the flag as it checks it, so an interrupt stops the trim
            // between records with an InterruptedException.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            // Only folios missing from the list lose their entries; stale versions of kept folios
            // stay until a lookup finds them.
            if (!idsToKeep.contains(record.folioId)) {
                // Locks per record so a write can run between removals.
                synchronized (this) {
                    remove(record);
                }
            }
        }
    }

    @Override
    public boolean containsPreview(PreviewDescriptor descriptor) {
        try {
            final FolioPreviewRecord record = _recordManager.getRecord(descriptor);
            // Same test as getPreview, but a stale entry is only reported as absent, not scheduled
            // for removal.
            return record != null && isCurrent(record, descriptor);
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.PREVIEW_IMAGES, e, "[Disk Preview Cache] [%s] Reading the record failed.", descriptor);
            return false;
        }
    }

    private boolean isCurrent(FolioPreviewRecord record, PreviewDescriptor descriptor) {
        // Example: a record at version 2 is current for a folio at version 2 and stale for one at
        // version 3; a deleted file makes any record stale.
        return record.version >= getCurrentVersion(descriptor)
                && record.cachedImageFile != null && record.cachedImageFile.exists();
    }

    /**
     * Re-checks under the lock, since a write may have refreshed the entry meanwhile.
     */
    private void removeInBackground(final PreviewDescriptor descriptor) {
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (DiskPreviewCache.this) {
                    try {
                        final FolioPreviewRecord record = _recordManager.getRecord(descriptor);
                        if (record != null && !isCurrent(record, descriptor)) {
                            remove(record);
                        }
                    } catch (SQLException e) {
                        DpsLog.e(DpsLogCategory.PREVIEW_IMAGES, e, "[Disk Preview Cache] [%s] Removing the stale record failed.", descriptor);
                    }
                }
            }
        });
    }

    private void remove(FolioPreviewRecord record) {
        // The file is deleted first and the result is ignored. If only the row deletion then
        // fails, a row whose file is gone reads as stale and is scheduled for removal on its next
        // getPreview lookup.
        if (record.cachedImageFile != null) {
            record.cachedImageFile.delete();
        }
        try {
            _recordManager.deleteRecord(record);
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.PREVIEW_IMAGES, e, "[Disk Preview Cache] Deleting the record of %s failed.", record.folioId);
        }
    }

    private static int getCurrentVersion(PreviewDescriptor descriptor) {
        // A null version counts as 0, so any stored record with version 0 or more is current for a
        // folio that reports none.
        final Integer version = descriptor.orientation == Orientation.LANDSCAPE
                ? descriptor.folio.getLandscapePreviewVersion() : descriptor.folio.getPortraitPreviewVersion();
        return version == null ? 0 : version;
    }

    private static String getFileName(PreviewDescriptor descriptor) {
        return descriptor.folio.getId().replaceAll("[^A-Za-z0-9._-]", "_") + "_" + descriptor.orientation.name().toLowerCase()
                + "_" + descriptor.dimensions.width + "x" + descriptor.dimensions.height + ".png";
    }

    /**
     * Reads and writes the {@link FolioPreviewRecord} rows. The table is created on first use.
     */
    public static class RecordManager {
        private final ApplicationOpenHelper _helper;
        private Dao<FolioPreviewRecord, Integer> _dao = null;

        public RecordManager(ApplicationOpenHelper helper) {
            _helper = helper;
        }

        /**
         * Not synchronized itself; every caller is a synchronized RecordManager method, and that
         * lock guards the lazy creation. If table or DAO creation throws, _dao stays null and the
         * next call retries.
         */
        private Dao<FolioPreviewRecord, Integer> getDao() throws SQLException {
            if (_dao == null) {
                final ConnectionSource connectionSource = _helper.getConnectionSource();
                TableUtils.createTableIfNotExists(connectionSource, FolioPreviewRecord.class);
                _dao = DaoManager.createDao(connectionSource, FolioPreviewRecord.class);
            }
            return _dao;
        }

        public synchronized FolioPreviewRecord getRecord(PreviewDescriptor descriptor) throws SQLException {
            // The key is width, height, folio id and orientation; queryForFirst returns null when
            // no row matches.
            return getDao().queryBuilder().where()
                    .eq("width", new SelectArg(descriptor.dimensions.width))
                    .and().eq("height", new SelectArg(descriptor.dimensions.height))
                    .and().eq("folioId", new SelectArg(descriptor.folio.getId()))
                    .and().eq("orientation", new SelectArg(descriptor.orientation))
                    .queryForFirst();
        }

        public synchronized List<FolioPreviewRecord> getRecords() throws SQLException {
            // The caller receives a new ArrayList, separate from the DAO's result list.
            return new ArrayList<FolioPreviewRecord>(getDao().queryForAll());
        }

        /**
         * Updates the row of the descriptor's key, or adds one.
         */
        public synchronized void saveRecord(PreviewDescriptor descriptor, int version, File file) throws SQLException {
            // Calls getRecord under the same lock, which Java monitors allow, so the lookup and
            // the write form one step for other RecordManager callers.
            FolioPreviewRecord record = getRecord(descriptor);
            if (record == null) {
                record = new FolioPreviewRecord();
                record.width = descriptor.dimensions.width;
                record.height = descriptor.dimensions.height;
                record.folioId = descriptor.folio.getId();
                record.orientation = descriptor.orientation;
            }
            record.version = version;
            record.cachedImageFile = file;
            // createOrUpdate updates the row found above and inserts a new record otherwise.
            getDao().createOrUpdate(record);
        }

        public synchronized void deleteRecord(FolioPreviewRecord record) throws SQLException {
            getDao().delete(record);
        }
    }
}
