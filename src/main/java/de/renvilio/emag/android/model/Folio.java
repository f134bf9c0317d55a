/*
 * Models one library issue. ORMLite persists its catalog fields, entitlement and download state,
 * while the article list, scroll position and download progress live only in memory. Catalog data
 * arrives through updateWith and setEntitlement, which need no key. setRoot, setViewable, the
 * keyed setArticles and setDownloadProgress first call checkKey, so they work only for the
 * operation that obtained the key from beginStateChange. Each setter computes its changes under
 * the folio's monitor and dispatches them on the changed signal afterwards; the article list uses
 * its own lock and signals.
 */
package de.renvilio.emag.android.model;

import com.google.common.base.Strings;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.renvilio.emag.android.foliomodel.SupportedOrientations;
import de.renvilio.emag.android.library.operation.FolioDownloadProgress;
import de.renvilio.emag.android.model.vo.FolioDescriptor;
import de.renvilio.emag.android.persistence.Persistable;
import de.renvilio.emag.android.signal.SignalFactory;
import de.renvilio.emag.android.signal.collection.SignalingArrayList;
import de.renvilio.emag.android.signal.collection.SignalingList;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * One issue of the library. The catalog fields come from the fulfillment server (updateWith); the
 * content state (root, articles, viewable) is changed only by the operation holding the folio.
 */
@DatabaseTable(tableName = "folio")
public class Folio extends BaseModel<Folio> implements Persistable {

    /**
     * Static because ORMLite builds folios with the no-arg constructor, which creates the signals.
     */
    @Inject static SignalFactory _signalFactory = null;

    @DatabaseField(id = true, columnName = "id") String _id;
    @DatabaseField(columnName = "issueId") String _issueId;
    @DatabaseField(columnName = "productId") String _productId;
    @DatabaseField(columnName = "magazineTitle") String _magazineTitle;
    @DatabaseField(columnName = "folioNumber") String _folioNumber;
    @DatabaseField(columnName = "issueTitle") String _issueTitle;
    @DatabaseField(columnName = "description") String _description;
    @DatabaseField(columnName = "subpath") String _subpath;
    @DatabaseField(columnName = "price") String _price;
    @DatabaseField(columnName = "entitlementType") String _entitlementType;
    @DatabaseField(columnName = "isFree") boolean _isFree;
    @DatabaseField(columnName = "date") Date _date;
    @DatabaseField(columnName = "lastUpdated") Date _lastUpdated;
    /**
     * The latest version the catalog reports, or 0 when the descriptor gives none.
     */
    @DatabaseField(columnName = "version") int _version;
    @DatabaseField(columnName = "formatVersion") String _formatVersion;
    @DatabaseField(columnName = "orientation") SupportedOrientations _orientation;
    @DatabaseField(columnName = "rightBinding") boolean _isRightBinding;
    @DatabaseField(columnName = "narrow") int _narrowDimension;
    @DatabaseField(columnName = "wide") int _wideDimension;
    @DatabaseField(columnName = "downloadSize") long _downloadSize;
    @DatabaseField(columnName = "portraitPreviewVersion") Integer _portraitPreviewVersion;
    @DatabaseField(columnName = "landscapePreviewVersion") Integer _landscapePreviewVersion;
    /** Type of the user's entitlement for the product, null when not entitled. */
    @DatabaseField(columnName = "entitledType") String _entitledType;
    /**
     * Null means not downloaded; isDownloaded, isDownloadable and getRoot all test this field.
     */
    @DatabaseField(columnName = "root") String _rootPath;
    /**
     * A copy of _version taken when a root is set, and 0 after the root is cleared. It can
     * therefore differ from getVersion once the catalog reports a newer version.
     */
    @DatabaseField(columnName = "installedVersion") int _installedVersion;
    @DatabaseField(columnName = "isViewable") boolean _isViewable;

    /**
     * Not persisted. setArticles locks this list rather than the folio, and getArticles hands out
     * the live list.
     */
    private final SignalingArrayList<Article> _articles;
    private final ScrollPosition _scrollPosition = new ScrollPosition();
    /**
     * Not persisted, so it starts as null in every process.
     */
    private FolioDownloadProgress _downloadProgress = null;

    /**
     * Position of the reader in the folio: the index of the focused article in getArticles().
     */
    public class ScrollPosition {
        /**
         * Written under the ScrollPosition's own monitor, not the folio's.
         */
        private int _focusIndex = 0;

        public int getFocusIndex() {
            return _focusIndex;
        }

        /**
         * Reports through the enclosing folio's signal, so listeners see the Folio as source with
         * the property scrollPosition. Setting the same index, say 2 over 2, dispatches nothing.
         */
        public void setFocusIndex(int focusIndex) {
            int old;
            synchronized (this) {
                old = _focusIndex;
                _focusIndex = focusIndex;
            }
            if (old != focusIndex) {
                dispatchChange("scrollPosition", old, focusIndex);
            }
        }
    }

    /**
     * Every construction path must pass through here, because the final article list is created
     * only in this constructor.
     */
    Folio() {
        super(_signalFactory);
        _articles = new SignalingArrayList<Article>();
    }

    public Folio(String id) {
        this();
        _id = id;
    }

    /**
     * Takes over the catalog fields of the descriptor and dispatches the changed ones.
     */
    public void updateWith(FolioDescriptor d) {
        List<PropertyChange<Folio>> changes = new ArrayList<PropertyChange<Folio>>();
        synchronized (this) {
            _issueId = changed(changes, "issueId", _issueId, d.issueId);
            _productId = changed(changes, "productId", _productId, d.productId);
            _magazineTitle = changed(changes, "magazineTitle", _magazineTitle, d.magazineTitle);
            _folioNumber = changed(changes, "folioNumber", _folioNumber, d.folioNumber);
            _issueTitle = changed(changes, "issueTitle", _issueTitle, d.issueTitle);
            _description = changed(changes, "description", _description, d.description);
            _subpath = changed(changes, "subpath", _subpath, d.subpath);
            _price = changed(changes, "price", _price, d.price);
            _entitlementType = changed(changes, "entitlementType", _entitlementType, d.entitlementType);
            // A null Boolean counts as false.
            _isFree = changed(changes, "isFree", _isFree, d.isFree != null && d.isFree);
            _date = changed(changes, "date", _date, d.date);
            _lastUpdated = changed(changes, "lastUpdated", _lastUpdated, d.lastUpdated);
            // A null serverVersion becomes 0. The int is boxed for changed, so equal numbers
            // compare equal through equals and add no entry.
            _version = changed(changes, "version", _version, d.serverVersion != null ? d.serverVersion : 0);
            _formatVersion = changed(changes, "formatVersion", _formatVersion,
                    d.formatVersion != null ? d.formatVersion.toString() : null);
            _orientation = changed(changes, "orientation", _orientation, d.orientation);
            _isRightBinding = changed(changes, "isRightBinding", _isRightBinding,
                    d.isRightBinding != null && d.isRightBinding);
            // Without target dimensions, the previous narrow and wide values stay and no change is
            // recorded for them.
            if (d.targetDimensions != null) {
                _narrowDimension = changed(changes, "narrowDimension", _narrowDimension, d.targetDimensions.narrowDimension);
                _wideDimension = changed(changes, "wideDimension", _wideDimension, d.targetDimensions.wideDimension);
            }
            // A missing size becomes 0.
            _downloadSize = changed(changes, "downloadSize", _downloadSize, d.downloadSize != null ? d.downloadSize : 0L);
            _portraitPreviewVersion = changed(changes, "portraitPreviewVersion", _portraitPreviewVersion, d.portraitPreviewVersion);
            _landscapePreviewVersion = changed(changes, "landscapePreviewVersion", _landscapePreviewVersion, d.landscapePreviewVersion);
        }
        dispatchChanges(changes);
    }

    /**
     * Sets the type of the user's entitlement for this folio's product; null when not entitled.
     */
    public void setEntitlement(String entitlementType) {
        List<PropertyChange<Folio>> changes = new ArrayList<PropertyChange<Folio>>();
        synchronized (this) {
            boolean wasEntitled = _entitledType != null;
            _entitledType = changed(changes, "entitledType", _entitledType, entitlementType);
            // isEntitled is derived, not stored, and gets an entry only when entitlement starts or
            // ends. Going from null to A adds both entries, A to B adds only entitledType, and A
            // to null adds both.
            changed(changes, "isEntitled", wasEntitled, entitlementType != null);
        }
        dispatchChanges(changes);
    }

    /**
     * Sets or clears (null) the unpacked content folder.
     */
    public void setRoot(Object key, File root) {
        // Throws IllegalStateException without changing anything when the key is not the current
        // one. setViewable, setArticles and setDownloadProgress check the same way.
        checkKey(key);
        List<PropertyChange<Folio>> changes = new ArrayList<PropertyChange<Folio>>();
        synchronized (this) {
            boolean wasDownloaded = _rootPath != null;
            _rootPath = changed(changes, "root", _rootPath, root != null ? root.getAbsolutePath() : null);
            // Recorded without a change entry of its own: the installed version follows the
            // catalog version at the moment the root is set.
            _installedVersion = root != null ? _version : 0;
            // Setting a root on a folio without one adds both root and isDownloaded. Replacing one
            // root with another adds only root.
            changed(changes, "isDownloaded", wasDownloaded, root != null);
        }
        dispatchChanges(changes);
    }

    public void setViewable(Object key, boolean viewable) {
        checkKey(key);
        boolean old;
        synchronized (this) {
            old = _isViewable;
            _isViewable = viewable;
        }
        // Only a real change, for example false to true, is dispatched.
        if (old != viewable) {
            dispatchChange("isViewable", old, viewable);
        }
    }

    /**
     * Replaces the articles (in reading order); the list's remove and add signals fire.
     */
    public void setArticles(Object key, List<Article> articles) {
        checkKey(key);
        setArticles(articles);
        // Always sent after the list signals, with null as the old value, even when the new list
        // holds the same articles.
        dispatchChange("articles", null, articles);
    }

    /**
     * Fills the articles of a folio loaded from the database.
     */
    public void setArticles(List<Article> articles) {
        // Locks the list, not the folio, so this overload never waits on the folio's monitor and
        // needs no key.
        synchronized (_articles) {
            _articles.clear();
            for (Article article : articles) {
                // Back-links are set before addAll, so listeners of the add signal already see
                // getFolio return this folio. Articles removed by clear keep their old link.
                article.setFolio(this);
            }
            _articles.addAll(articles);
        }
    }

    public void setDownloadProgress(Object key, FolioDownloadProgress progress) {
        checkKey(key);
        FolioDownloadProgress old;
        synchronized (this) {
            old = _downloadProgress;
            _downloadProgress = progress;
        }
        // Dispatched on every call, even when the same progress object is set again, so each
        // progress report reaches listeners.
        dispatchChange("downloadProgress", old, progress);
    }

    public String getId() {
        return _id;
    }

    public String getIssueId() {
        return _issueId;
    }

    public String getProductId() {
        return _productId;
    }

    public String getMagazineTitle() {
        return _magazineTitle;
    }

    public String getFolioNumber() {
        return _folioNumber;
    }

    public String getIssueTitle() {
        return _issueTitle;
    }

    /**
     * The issue title, or the magazine title when the issue has none.
     */
    public String getTitle() {
        // An empty issue title falls back to the magazine title just as a null one does.
        return Strings.isNullOrEmpty(_issueTitle) ? _magazineTitle : _issueTitle;
    }

    public String getDescription() {
        return _description;
    }

    public String getSubpath() {
        return _subpath;
    }

    public String getPrice() {
        return _price;
    }

    /**
     * The type of the user's entitlement when entitled, else the type the catalog names.
     */
    public String getEntitlementType() {
        return _entitledType != null ? _entitledType : _entitlementType;
    }

    public boolean isFree() {
        return _isFree;
    }

    public boolean isEntitled() {
        return _entitledType != null;
    }

    /**
     * True when the user may download the folio and it is not downloaded yet.
     */
    public boolean isDownloadable() {
        // A free folio that is not downloaded gives true even without entitlement. Once a root is
        // set, it gives false.
        return (_isFree || isEntitled()) && !isDownloaded();
    }

    public boolean isDownloaded() {
        return _rootPath != null;
    }

    /**
     * True when the content is downloaded and parsed, so the reader can open it.
     */
    public boolean isViewable() {
        return _isViewable;
    }

    /**
     * A stage folio is a rendition published under a subpath for review.
     */
    public boolean isStage() {
        return !Strings.isNullOrEmpty(_subpath);
    }

    public boolean isRightBinding() {
        return _isRightBinding;
    }

    public Date getDate() {
        return _date;
    }

    public Date getLastUpdated() {
        return _lastUpdated;
    }

    public int getVersion() {
        return _version;
    }

    public int getInstalledVersion() {
        return _installedVersion;
    }

    public String getFormatVersion() {
        return _formatVersion;
    }

    public SupportedOrientations getOrientation() {
        return _orientation;
    }

    public int getNarrowDimension() {
        return _narrowDimension;
    }

    public int getWideDimension() {
        return _wideDimension;
    }

    public long getDownloadSize() {
        return _downloadSize;
    }

    public Integer getPortraitPreviewVersion() {
        return _portraitPreviewVersion;
    }

    public Integer getLandscapePreviewVersion() {
        return _landscapePreviewVersion;
    }

    /**
     * The folder of the unpacked content, null when not downloaded.
     */
    public File getRoot() {
        // The field is read once so a concurrent setRoot cannot make it null between the test and
        // the File.
        String path = _rootPath;
        return path != null ? new File(path) : null;
    }

    public SignalingList<Article> getArticles() {
        return _articles;
    }

    public ScrollPosition getScrollPosition() {
        return _scrollPosition;
    }

    public synchronized FolioDownloadProgress getDownloadProgress() {
        return _downloadProgress;
    }

    @Override
    public String toString() {
        // Uses getTitle, so the magazine title appears when the issue title is empty.
        return "Folio[" + _id + " " + getTitle() + "]";
    }
}
