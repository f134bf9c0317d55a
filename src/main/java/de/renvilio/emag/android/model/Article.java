/*
 * Keeps one article of a folio. The ORMLite columns hold its identity, position and
 * table-of-contents metadata. The parsed descriptor, the owning Folio and a pending named anchor
 * live only in memory. updateWith needs the key from BaseModel.beginStateChange; it copies the
 * descriptor under the article's monitor, collects the differences and dispatches them after
 * releasing the lock. The descriptor, tile and anchor accessors synchronize on that same monitor,
 * while the plain metadata getters read their fields without locking.
 */
package de.renvilio.emag.android.model;

import android.net.Uri;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.renvilio.emag.android.foliomodel.Tile;
import de.renvilio.emag.android.model.vo.ArticleDescriptor;
import de.renvilio.emag.android.persistence.Persistable;
import de.renvilio.emag.android.signal.SignalFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * One article of a folio. The metadata is persisted; the tiles come from the article's Folio.xml and
 * are held only in memory (ArticleParse fills them through updateWith).
 */
@DatabaseTable(tableName = "article")
public class Article extends BaseModel<Article> implements Persistable {

    /**
     * Static because the no-argument constructor has no other way to get the factory. It must be
     * injected before the first Article is built, since BaseModel calls createSignal on it and a
     * null factory throws NullPointerException.
     */
    @Inject static SignalFactory _signalFactory = null;

    /** folio id + "/" + article id, unique over all folios. */
    @DatabaseField(id = true, columnName = "id") String _dbId;
    @DatabaseField(columnName = "articleId") String _id;
    @DatabaseField(columnName = "folioId", index = true) String _folioId;
    @DatabaseField(columnName = "articleIndex") int _index;
    @DatabaseField(columnName = "root") String _rootPath;
    @DatabaseField(columnName = "title") String _title;
    @DatabaseField(columnName = "kicker") String _kicker;
    @DatabaseField(columnName = "description") String _description;
    @DatabaseField(columnName = "author") String _author;
    @DatabaseField(columnName = "tocThumbnail") String _tocThumbnail;
    @DatabaseField(columnName = "hideFromToc") boolean _hideFromToc;
    @DatabaseField(columnName = "isAdvertisement") boolean _isAdvertisement;
    @DatabaseField(columnName = "isTrustedContent") boolean _isTrustedContent;

    private Folio _folio = null;
    private ArticleDescriptor _descriptor = null;
    private String _namedAnchor = null;

    Article() {
        super(_signalFactory);
    }

    /**
     * Derives the persisted ids from the folio: folio id f1 and article id a3 give the database id
     * f1/a3. Folio and root must both be non-null, and the root is stored as an absolute path
     * string.
     */
    public Article(Folio folio, String id, int index, File root) {
        this();
        _folio = folio;
        _folioId = folio.getId();
        _id = id;
        _dbId = _folioId + "/" + id;
        _index = index;
        _rootPath = root.getAbsolutePath();
    }

    /**
     * Takes over the parsed Folio.xml of the article. The key must be that of the operation holding
     * the article.
     */
    public void updateWith(Object key, ArticleDescriptor d) {
        // Throws IllegalStateException before any field is touched when the key is not the current
        // one.
        checkKey(key);
        List<PropertyChange<Article>> changes = new ArrayList<PropertyChange<Article>>();
        synchronized (this) {
            _title = changed(changes, "title", _title, d.title);
            _kicker = changed(changes, "kicker", _kicker, d.kicker);
            _description = changed(changes, "description", _description, d.description);
            _author = changed(changes, "author", _author, d.author);
            _tocThumbnail = changed(changes, "tocThumbnail", _tocThumbnail, d.tocThumbnail);
            // A missing Boolean in the descriptor counts as false, so the stored flag is never
            // null.
            _hideFromToc = changed(changes, "hideFromToc", _hideFromToc, d.hideFromToc != null && d.hideFromToc);
            _isAdvertisement = changed(changes, "isAdvertisement", _isAdvertisement,
                    d.isAdvertisement != null && d.isAdvertisement);
            _isTrustedContent = changed(changes, "isTrustedContent", _isTrustedContent,
                    d.isTrustedContent != null && d.isTrustedContent);
            // Added without comparison, so each call dispatches at least this entry. Its old value
            // is the previous descriptor, or null on the first parse in this process.
            changes.add(new PropertyChange<Article>(this, "tiles", _descriptor, d));
            _descriptor = d;
        }
        // Dispatched after the monitor is released, so listeners do not run while this article's
        // lock is held.
        dispatchChanges(changes);
    }

    /**
     * Sets only the back-link. Folio.setArticles calls it, and an article read from the database
     * has no folio until then.
     */
    void setFolio(Folio folio) {
        _folio = folio;
    }

    public String getId() {
        return _id;
    }

    public String getFolioId() {
        return _folioId;
    }

    public Folio getFolio() {
        return _folio;
    }

    public int getIndex() {
        return _index;
    }

    public File getRoot() {
        return new File(_rootPath);
    }

    public String getTitle() {
        return _title;
    }

    public String getKicker() {
        return _kicker;
    }

    public String getDescription() {
        return _description;
    }

    public String getAuthor() {
        return _author;
    }

    /**
     * File Uri of the ToC thumbnail, or null. Relative paths are resolved against the article folder.
     */
    public Uri getTocThumbnail() {
        String path = _tocThumbnail;
        if (path == null || path.length() == 0) {
            return null;
        }
        // A value containing a colon is taken as a complete URI with a scheme and is parsed
        // unchanged.
        if (path.contains(":")) {
            return Uri.parse(path);
        }
        // For the path images/toc.png and the root /x/a3, the result is the file Uri of
        // /x/a3/images/toc.png. A leading slash keeps the path as it is.
        File file = path.startsWith("/") ? new File(path) : new File(getRoot(), path);
        return Uri.fromFile(file);
    }

    public boolean hideFromToc() {
        return _hideFromToc;
    }

    public boolean isAdvertisement() {
        return _isAdvertisement;
    }

    public boolean isTrustedContent() {
        return _isTrustedContent;
    }

    /**
     * The parsed Folio.xml, null until ArticleParse has run in this process.
     */
    public synchronized ArticleDescriptor getDescriptor() {
        return _descriptor;
    }

    /**
     * Returns the descriptor's own list, not a copy, and null before the first updateWith.
     * getLandscapeTiles behaves the same way.
     */
    public synchronized List<Tile> getPortraitTiles() {
        return _descriptor != null ? _descriptor.portraitTiles : null;
    }

    public synchronized List<Tile> getLandscapeTiles() {
        return _descriptor != null ? _descriptor.landscapeTiles : null;
    }

    /**
     * Sets the named anchor the next HTML view of this article scrolls to.
     */
    public synchronized void setNamedAnchor(String namedAnchor) {
        _namedAnchor = namedAnchor;
    }

    /**
     * Reading and clearing under one lock means each anchor comes out once. A second call returns
     * null until setNamedAnchor runs again.
     */
    public synchronized String getAndResetNamedAnchor() {
        String anchor = _namedAnchor;
        _namedAnchor = null;
        return anchor;
    }

    @Override
    public String toString() {
        return "Article[" + _dbId + "]";
    }
}
