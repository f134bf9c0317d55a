package de.renvilio.emag.android.folioview.controller;

import de.renvilio.emag.android.foliomodel.Dimension;
import de.renvilio.emag.android.model.Article;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.model.Orientation;
import de.renvilio.emag.android.signal.collection.SignalingList;
import de.renvilio.emag.android.utils.DeviceUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Helpers of the folio view.
 */
@Singleton
public class FolioViewUtils {
    /**
     * Static, so all instances share one DeviceUtils. It must be injected before getDisplaySpace
     * is called.
     */
    @Inject static DeviceUtils _deviceUtils;

    @Inject
    public FolioViewUtils() {
    }

    /**
     * The article at the folio's focus index, clamped to the article list; null for a folio
     * without articles.
     */
    public Article getFocusedArticle(Folio folio) {
        final SignalingList<Article> articles = folio.getArticles();
        if (articles.size() == 0) {
            return null;
        }
        // Clamps a stale focus index. With 5 articles, index 7 gives 4 and -1 gives 0.
        final int index = Math.max(0, Math.min(articles.size() - 1, folio.getScrollPosition().getFocusIndex()));
        return articles.get(index);
    }

    /**
     * The index of the article in its folio's article list, or -1.
     */
    public static int getArticleIndex(Folio folio, Article article) {
        final SignalingList<Article> articles = folio.getArticles();
        for (int i = 0; i < articles.size(); i++) {
            // Compares identity, not equals, so an equal article from another list gives -1.
            if (articles.get(i) == article) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The display space of the current orientation, in pixels.
     */
    public Dimension getDisplaySpace() {
        return _deviceUtils.getCurrentOrientation() == Orientation.LANDSCAPE
                ? _deviceUtils.getLandscapeDisplaySpace() : _deviceUtils.getPortraitDisplaySpace();
    }
}
