/*
 * Creates ORMLite DAOs on the helper's connection, creating each model table on first use and
 * attaching the shared object cache.
 */
package de.renvilio.emag.android.persistence;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PersistenceManager {

    @Inject
    public PersistenceManager() {
    }

    @Inject
    ModelObjectCache _modelObjectCache;

    @Inject
    ApplicationOpenHelper _helper;

    public <T, ID> Dao<T, ID> createDao(Class<T> modelClass, Class<ID> idClass) throws SQLException {
        ConnectionSource connectionSource = _helper.getConnectionSource();
        // Tables are only created here, because the helper's onCreate creates none.
        TableUtils.createTableIfNotExists(connectionSource, modelClass);
        Dao<T, ID> dao = DaoManager.createDao(connectionSource, modelClass);
        // Every DAO shares one cache, so loaded entities pass through ModelObjectCache.put.
        dao.setObjectCache(_modelObjectCache);
        return dao;
    }

    public <T> Dao<T, String> createDao(Class<T> modelClass) throws SQLException {
        // Shortcut for models whose id type is String.
        return createDao(modelClass, String.class);
    }

}
