/*
 * Wraps two lazily created ORMLite DAOs, one for folios and one for articles. Loading joins each
 * folio to its articles in memory, saving inserts or updates by id, and deleting a folio removes
 * its articles before the folio row.
 */
package de.renvilio.emag.android.library.operation;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import de.renvilio.emag.android.model.Article;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.persistence.PersistenceManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Loads and stores the library's folios and articles through the PersistenceManager DAOs.
 */
@Singleton
public class PersistenceUtils {

    @Inject PersistenceManager _persistenceManager;

    private Dao<Folio, String> _folioDao = null;
    private Dao<Article, String> _articleDao = null;

    @Inject
    public PersistenceUtils() {
    }

    /**
     * Synchronized so concurrent first calls create one DAO; if createDao throws, the field stays
     * null and the next call tries again.
     */
    private synchronized Dao<Folio, String> getFolioDao() throws SQLException {
        if (_folioDao == null) {
            _folioDao = _persistenceManager.createDao(Folio.class);
        }
        return _folioDao;
    }

    private synchronized Dao<Article, String> getArticleDao() throws SQLException {
        if (_articleDao == null) {
            _articleDao = _persistenceManager.createDao(Article.class);
        }
        return _articleDao;
    }

    /**
     * All stored folios, each with its stored articles in reading order.
     */
    public List<Folio> loadFolios() throws SQLException {
        List<Folio> folios = getFolioDao().queryForAll();
        Map<String, List<Article>> articlesByFolio = new HashMap<String, List<Article>>();
        for (Folio folio : folios) {
            // Every folio gets a list up front, so one with no stored articles ends up with an
            // empty list rather than null.
            articlesByFolio.put(folio.getId(), new ArrayList<Article>());
        }
        // A single query fetches all articles in ascending articleIndex order, so appending keeps
        // each folio's list in reading order.
        List<Article> articles = getArticleDao().queryBuilder().orderBy("articleIndex", true).query();
        for (Article article : articles) {
            List<Article> folioArticles = articlesByFolio.get(article.getFolioId());
            // Articles whose folioId matches no stored folio are dropped.
            if (folioArticles != null) {
                folioArticles.add(article);
            }
        }
        for (Folio folio : folios) {
            folio.setArticles(articlesByFolio.get(folio.getId()));
        }
        return folios;
    }

    public void save(Folio folio) throws SQLException {
        getFolioDao().createOrUpdate(folio);
    }

    public void save(Article article) throws SQLException {
        getArticleDao().createOrUpdate(article);
    }

    /**
     * Replaces the stored articles of the folio with the given ones.
     */
    public void saveArticles(Folio folio, List<Article> articles) throws SQLException {
        // Not wrapped in a transaction: a failure partway leaves the folio with only the articles
        // saved before it.
        deleteArticles(folio);
        for (Article article : articles) {
            save(article);
        }
    }

    public void deleteArticles(Folio folio) throws SQLException {
        Dao<Article, String> dao = getArticleDao();
        DeleteBuilder<Article, String> delete = dao.deleteBuilder();
        // The id is bound as a query argument rather than put into the SQL text.
        delete.where().eq("folioId", new SelectArg(folio.getId()));
        delete.delete();
    }

    public void delete(Folio folio) throws SQLException {
        deleteArticles(folio);
        getFolioDao().delete(folio);
    }
}
