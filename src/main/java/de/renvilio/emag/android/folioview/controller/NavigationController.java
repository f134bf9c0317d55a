package de.renvilio.emag.android.folioview.controller;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.model.Article;
import de.renvilio.emag.android.model.Folio;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Moves the open folio to an article by setting the folio's focus index. The ToC reads it, and the
 * folio activity shows the article on the folio's "scrollPosition" change.
 */
@Singleton
public class NavigationController {

    public enum SetFolioPositionOptions {
        /**
         * Show the article from its start rather than a remembered position.
         */
        RESET_ARTICLE_POSITION
    }

    @Inject
    public NavigationController() {
    }

    /**
     * Call on the UI thread.
     *
     * @return false if the article is not part of its folio
     */
    public boolean setFolioPosition(Article article, SetFolioPositionOptions options) {
        final Folio folio = article.getFolio();
        // An article without a folio is treated like one missing from its folio's list.
        final int index = folio == null ? -1 : FolioViewUtils.getArticleIndex(folio, article);
        if (index < 0) {
            DpsLog.w(DpsLogCategory.FOLIO_VIEW, "Article %s is not in its folio.", article.getId());
            return false;
        }
        DpsLog.d(DpsLogCategory.FOLIO_VIEW, "setFolioPosition(%s, %s): index %d", article.getId(), options, index);
        // Nothing else is updated here. Observers of the scroll position move the view and the
        // ToC.
        folio.getScrollPosition().setFocusIndex(index);
        return true;
    }
}
