/*
 * Opens the app's SQLite database through OrmLite with schema version 7 and table config from a
 * raw resource. The constructor allows only one instance and registers two custom data persisters.
 * onCreate creates no tables, because PersistenceManager.createDao creates them on first use.
 * onUpgrade passes migration to the injected UpgradeHelper.
 */
package de.renvilio.emag.android.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.DataPersisterManager;
import com.j256.ormlite.support.ConnectionSource;

import de.renvilio.emag.android.R;
import de.renvilio.emag.android.persistence.datatypes.FolioPartType;
import de.renvilio.emag.android.persistence.datatypes.OperationType;

import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Der OpenHelper ist für die Erzeugung und die Verwaltung der SqlLite Datenbank verantwortlich.
 */
@Singleton
public class ApplicationOpenHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "de.renvilio.emag.android.db";
    /**
     * Raising this makes the next open of an older database call onUpgrade with the old and new
     * versions.
     */
    private static final int DATABASE_VERSION = 7;


    @Inject
    UpgradeHelper _upgradeHelper;

    @Inject
    public ApplicationOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);

        // The counter is raised before the check, so a second construction sees 2, lowers it back
        // to 1 and throws. Nothing else lowers it, so the first instance stays the only one.
        if (_instanceCount.incrementAndGet() != 1) {
            _instanceCount.decrementAndGet();
            throw new IllegalStateException("Only one instance of ApplicationOpenHelper should exist. Use Dagger Injection!");
        }

        DataPersisterManager.registerDataPersisters(FolioPartType.getSingleton());
        DataPersisterManager.registerDataPersisters(OperationType.getSingleton());
    }

    private static final AtomicInteger _instanceCount = new AtomicInteger(0);

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Needs field injection to have finished before the database is first opened, since
        // _upgradeHelper is set after construction.
        _upgradeHelper.upgradeDatabase(database, oldVersion, newVersion);
    }

}
