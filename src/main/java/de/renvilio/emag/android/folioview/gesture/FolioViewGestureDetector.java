package de.renvilio.emag.android.folioview.gesture;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.folioview.controller.FolioViewUtils;
import de.renvilio.emag.android.folioview.controller.NavigationController;
import de.renvilio.emag.android.folioview.model.FolioViewModel;
import de.renvilio.emag.android.model.Article;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.signal.collection.SignalingList;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The central detector of folio-level gestures. A horizontal swipe turns to the next or previous
 * article (reversed for right-bound folios). A gesture that first moves vertically is given up and
 * left to the content. Distances only are used, since events forwarded from HTML content carry no
 * times.
 */
@Singleton
public class FolioViewGestureDetector {
    /**
     * A swipe must cover this fraction of the display width.
     */
    private static final float SWIPE_WIDTH_FRACTION = 0.15f;

    private final NavigationController _navigationController;
    private final FolioViewModel _folioViewModel;
    private final FolioViewUtils _folioViewUtils;
    /**
     * Scaled touch slop in pixels. Movement below it counts as no gesture in either direction.
     */
    private final int _touchSlop;

    /**
     * _tracking holds only from a down to its up or cancel, so moves without a down are ignored.
     * _gaveUp sticks until the gesture ends.
     */
    private boolean _tracking = false;
    private boolean _gaveUp = false;
    private float _downX;
    private float _downY;

    @Inject
    public FolioViewGestureDetector(NavigationController navigationController, FolioViewModel folioViewModel, FolioViewUtils folioViewUtils) {
        _navigationController = navigationController;
        _folioViewModel = folioViewModel;
        _folioViewUtils = folioViewUtils;
        _touchSlop = ViewConfiguration.get(MainApplication.getAppContext()).getScaledTouchSlop();
    }

    /**
     * True while this detector may still take the current gesture; false once it has left the
     * gesture to the content, until that gesture ends.
     */
    public boolean isDpsHandlingPointer() {
        return !_gaveUp;
    }

    /**
     * Call on the main thread.
     *
     * @return true if the event ended a swipe that turned the article
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                _tracking = true;
                // A new down clears a give-up left over from a gesture whose up never came.
                _gaveUp = false;
                _downX = event.getX();
                _downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (_tracking && !_gaveUp) {
                    final float dx = Math.abs(event.getX() - _downX);
                    final float dy = Math.abs(event.getY() - _downY);
                    // Gives up only once vertical travel passes both the slop and the horizontal
                    // travel. With slop 8, dy 10 and dx 4 gives up, while dy 10 and dx 12 keeps
                    // tracking.
                    if (dy > _touchSlop && dy > dx) {
                        _gaveUp = true;
                    }
                }
                return false;
            case MotionEvent.ACTION_UP:
                // Short-circuits, so a given-up gesture never reaches onSwipeEnd. Reset follows in
                // every case.
                final boolean turned = _tracking && !_gaveUp && onSwipeEnd(event.getX() - _downX, event.getY() - _downY);
                reset();
                return turned;
            case MotionEvent.ACTION_CANCEL:
                reset();
                return false;
            default:
                return false;
        }
    }

    private void reset() {
        _tracking = false;
        _gaveUp = false;
    }

    private boolean onSwipeEnd(float dx, float dy) {
        // A display width of 1080 gives 162 px. The slop wins only on very narrow displays.
        final float minDistance = Math.max(_touchSlop, _folioViewUtils.getDisplaySpace().width * SWIPE_WIDTH_FRACTION);
        // The swipe must also be more than twice as wide as tall, so dx 200 with dy 100 fails.
        if (Math.abs(dx) < minDistance || Math.abs(dx) <= 2 * Math.abs(dy)) {
            return false;
        }
        final Folio folio = _folioViewModel.getCurrentFolio();
        if (folio == null) {
            return false;
        }
        // Swiping to the left goes forward, unless the folio reads from right to left.
        int step = dx < 0 ? 1 : -1;
        if (folio.isRightBinding()) {
            step = -step;
        }
        final SignalingList<Article> articles = folio.getArticles();
        final Article focused = _folioViewUtils.getFocusedArticle(folio);
        // Steps from the clamped focus. Before the first or past the last article, nothing turns.
        final int target = focused == null ? -1 : FolioViewUtils.getArticleIndex(folio, focused) + step;
        if (target < 0 || target >= articles.size()) {
            return false;
        }
        DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Swipe turns to article %d of %d.", target, articles.size());
        // Returns false if the target article is not found in its folio.
        return _navigationController.setFolioPosition(articles.get(target), NavigationController.SetFolioPositionOptions.RESET_ARTICLE_POSITION);
    }
}
