/*
 * Keeps stored data in step with the running app. upgradeViewer compares the viewer version string
 * saved in private shared preferences with the current one and records it when they differ.
 * upgradeDatabase wraps the given SQLiteDatabase in a fresh ORMLite connection source and drops
 * and recreates each table in the order of PERSISTED_CLASSES. A database upgrade therefore
 * discards all stored rows, whatever the old and new versions are.
 */
package de.renvilio.emag.android.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.library.operation.FolioArchive;
import de.renvilio.emag.android.library.operation.FolioDownload;
import de.renvilio.emag.android.library.operation.FolioUpdate;
import de.renvilio.emag.android.library.operation.SectionDownload;
import de.renvilio.emag.android.library.operation.SectionUpdate;
import de.renvilio.emag.android.library.preview.FolioPreviewRecord;
import de.renvilio.emag.android.model.Article;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.model.OtherFolioPart;
import de.renvilio.emag.android.model.Section;
import de.renvilio.emag.android.model.Subscription;
import de.renvilio.emag.android.utils.SharedPreferencesFactory;

import java.sql.SQLException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Brings stored data up to the running viewer and database versions. It must not depend on
 * ApplicationOpenHelper or PersistenceManager, which are being built when it is injected.
 */
@Singleton
public class UpgradeHelper {

    private static final String PREFERENCES_FILE = "viewer";
    private static final String KEY_VIEWER_VERSION = "viewerVersion";

    /** The persisted classes, as in ViewerDatabaseConfigUtil. */
    static final Class<?>[] PERSISTED_CLASSES = new Class<?>[] {
            FolioPreviewRecord.class, Folio.class, Article.class, Section.class, OtherFolioPart.class,
            SectionDownload.class, FolioDownload.class, FolioUpdate.class, FolioArchive.class,
            SectionUpdate.class, Subscription.class };

    /**
     * Field injection: upgradeViewer throws NullPointerException if it is called before the
     * injector has filled this field.
     */
    @Inject SharedPreferencesFactory _sharedPreferencesFactory;

    @Inject
    public UpgradeHelper() {
    }

    /**
     * Records the running viewer version; cheap when it is unchanged.
     */
    public void upgradeViewer() {
        SharedPreferences preferences =
                _sharedPreferencesFactory.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        String current = MainApplication.VIEWER_VERSION.toString();
        String stored = preferences.getString(KEY_VIEWER_VERSION, null);
        // On the first run the stored value is null, which differs from any version string, so the
        // version is logged and written.
        if (!current.equals(stored)) {
            DpsLog.d(DpsLogCategory.FOLIO_PROCESSING, "Viewer upgraded from %s to %s", stored, current);
            // commit writes synchronously before returning, so the next check sees the new value.
            preferences.edit().putString(KEY_VIEWER_VERSION, current).commit();
        }
    }

    /**
     * Tables are created lazily by PersistenceManager; on a new database version the old tables are
     * dropped and created with the current schema.
     */
    public void upgradeDatabase(SQLiteDatabase database, int oldVersion, int newVersion) {
        DpsLog.d(DpsLogCategory.FOLIO_PROCESSING, "Database upgrade from %d to %d", oldVersion, newVersion);
        ConnectionSource connectionSource = new AndroidConnectionSource(database);
        // Every listed table is dropped and recreated, whatever oldVersion and newVersion are, so
        // all rows in them are lost.
        for (Class<?> persistedClass : PERSISTED_CLASSES) {
            try {
                // The true flag ignores errors on drop, so a table that was never created lazily
                // does not stop the loop.
                TableUtils.dropTable(connectionSource, persistedClass, true);
                TableUtils.createTable(connectionSource, persistedClass);
            } catch (SQLException e) {
                // The first failure stops the loop. Tables earlier in the array are already
                // recreated, and later ones stay as they were.
                throw new IllegalStateException("Could not upgrade the table of " + persistedClass.getSimpleName(), e);
            }
        }
    }
}
