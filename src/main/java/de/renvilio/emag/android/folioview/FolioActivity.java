/*
 * Resolves the folio named by the intent extra from LibraryModel, makes it the FolioViewModel's
 * current folio, and keeps the content container in step with the folio's focused article.
 * showFocusedArticle swaps the content; it runs once in onCreate and again on the UI thread
 * whenever the folio reports a scrollPosition or articles change. It asks ContentFactory for a
 * view of the article's first portrait tile and pairs it with a ContentReadyHandler that toggles
 * the progress view. onDestroy removes the subscription and the content and resets the current
 * folio.
 */
package de.renvilio.emag.android.folioview;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.R;
import de.renvilio.emag.android.content.ContentFactory;
import de.renvilio.emag.android.content.ContentReadyHandler;
import de.renvilio.emag.android.content.HtmlAssetView;
import de.renvilio.emag.android.content.IContent;
import de.renvilio.emag.android.content.delegates.IContentLifecycle;
import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.foliomodel.Tile;
import de.renvilio.emag.android.folioview.controller.FolioViewUtils;
import de.renvilio.emag.android.folioview.gesture.FolioViewGestureDetector;
import de.renvilio.emag.android.folioview.model.FolioViewModel;
import de.renvilio.emag.android.folioview.toc.TocListView;
import de.renvilio.emag.android.folioview.view.FolioDrawerLayout;
import de.renvilio.emag.android.library.model.LibraryModel;
import de.renvilio.emag.android.model.Article;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.model.PropertyChange;
import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.utils.DpsFragmentActivity;
import de.renvilio.emag.android.utils.concurrent.ThreadUtils;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Shows one folio: the focused article's first tile, with the table of contents as the left
 * drawer. Started with the folio's id in the extra {@link #EXTRA_FOLIO_ID}.
 */
public class FolioActivity extends DpsFragmentActivity {
    public static final String EXTRA_FOLIO_ID = "folioId";
    private static final int MENU_ITEM_TOC = 1;

    @Inject LibraryModel _libraryModel;
    @Inject FolioViewModel _folioViewModel;
    @Inject FolioViewUtils _folioViewUtils;
    @Inject FolioViewGestureDetector _gestureDetector;
    @Inject ContentFactory _contentFactory;
    @Inject ThreadUtils _threadUtils;

    private Folio _folio = null;
    private FolioDrawerLayout _drawerLayout;
    private TocListView _tocListView;
    private FrameLayout _contentContainer;
    private View _progressView;
    private Article _shownArticle = null;
    private IContent _content = null;
    private ContentReadyHandler _contentReadyHandler = null;

    /**
     * One shared instance, so every change posts the same task.
     */
    private final Runnable _showFocusedArticleRunnable = new Runnable() {
        @Override
        public void run() {
            showFocusedArticle();
        }
    };

    /**
     * The NavigationController moves the folio by its focus index; the change may arrive on any
     * thread.
     */
    private final Signal.Handler<List<PropertyChange<Folio>>> _folioChangeHandler = new Signal.Handler<List<PropertyChange<Folio>>>() {
        @Override
        public void onDispatch(List<PropertyChange<Folio>> changes) {
            for (PropertyChange<Folio> change : changes) {
                // The first matching change posts the task and ends the loop; showFocusedArticle
                // reads the focus itself, so the rest of the batch adds nothing.
                if ("scrollPosition".equals(change.getPropertyName()) || "articles".equals(change.getPropertyName())) {
                    _threadUtils.runOnUiThread(_showFocusedArticleRunnable);
                    return;
                }
            }
        }
    };

    /**
     * A progress indicator covers the content until it is ready to display.
     */
    private final ContentReadyHandler.ContentReadyListener _contentReadyListener = new ContentReadyHandler.ContentReadyListener() {
        @Override
        public void onShowContent(Object key) {
            // Identity comparison with the article shown now ignores callbacks for content that
            // has since been replaced.
            if (key == _shownArticle) {
                _progressView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onHideContent(Object key) {
            if (key == _shownArticle) {
                _progressView.setVisibility(View.VISIBLE);
            }
        }
    };

    public FolioActivity() {
        // Injection runs in the constructor, so the @Inject fields are set before onCreate uses
        // them.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String folioId = getIntent().getStringExtra(EXTRA_FOLIO_ID);
        // A missing extra or an id unknown to the library finishes the activity before any layout
        // is set, leaving the views null.
        _folio = folioId != null ? _libraryModel.getFolios().get(folioId) : null;
        if (_folio == null) {
            DpsLog.w(DpsLogCategory.FOLIO_VIEW, "No folio with id %s. Finishing.", folioId);
            finish();
            return;
        }
        // The ToC reads the current folio while the layout is inflated.
        _folioViewModel.setCurrentFolio(_folio);
        setContentView(R.layout.activity_folio);
        setTitle(_folio.getTitle());

        _drawerLayout = (FolioDrawerLayout) findViewById(R.id.folio_drawer_layout);
        _contentContainer = (FrameLayout) findViewById(R.id.folio_content);
        _progressView = findViewById(R.id.folio_content_progress);
        _tocListView = (TocListView) findViewById(R.id.folio_toc);
        _tocListView.setDrawerLayout(_drawerLayout);

        // Subscribed before the first showFocusedArticle; the handler is removed in onDestroy.
        _folio.getChangedSignal().add(_folioChangeHandler);
        showFocusedArticle();
    }

    @Override
    protected void onDestroy() {
        // The early finish in onCreate leaves _folio and the views unset, hence the guard.
        if (_folio != null) {
            _folio.getChangedSignal().remove(_folioChangeHandler);
            removeContent();
            _tocListView.onDestroy();
            // Clears the view model only if it still holds this folio, so a different folio set
            // there since is kept.
            if (_folioViewModel.getCurrentFolio() == _folio) {
                _folioViewModel.setCurrentFolio(null);
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_ITEM_TOC, Menu.NONE, R.string.toc_handle_toc).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // _drawerLayout is null after an early finish; the item then falls through to the default
        // handling.
        if (item.getItemId() == MENU_ITEM_TOC && _drawerLayout != null) {
            if (_drawerLayout.isDrawerVisible(Gravity.LEFT)) {
                _drawerLayout.closeDrawers();
            } else {
                _drawerLayout.openDrawer(Gravity.LEFT);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Touches reach the central gesture detector after the views. HTML content forwards the
     * touches its page does not use itself, and touches in the open drawer are the drawer's.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The views get the event first and their result is returned unchanged; the gesture
        // detector only observes.
        final boolean handled = super.dispatchTouchEvent(event);
        if (_drawerLayout != null && !(_content instanceof HtmlAssetView) && !_drawerLayout.isDrawerVisible(Gravity.LEFT)) {
            _gestureDetector.onTouchEvent(event);
        }
        return handled;
    }

    private void showFocusedArticle() {
        // A queued runnable may still arrive after the activity began finishing.
        if (isFinishing() || _folio == null) {
            return;
        }
        final Article article = _folioViewUtils.getFocusedArticle(_folio);
        // When an earlier attempt produced no view, _content is null, so the same article is tried
        // again.
        if (article == _shownArticle && _content != null) {
            return;
        }
        removeContent();
        _shownArticle = article;
        // Hidden at first; the listener makes it visible only through onHideContent for this
        // article.
        _progressView.setVisibility(View.GONE);
        if (article == null) {
            return;
        }
        final List<Tile> tiles = article.getPortraitTiles();
        // An article with a null or empty tile list passes a null tile to the factory.
        final Tile tile = tiles != null && !tiles.isEmpty() ? tiles.get(0) : null;
        _content = _contentFactory.contentForTile(article, tile, this);
        // Anything that is not a View, null included, cannot join the container; _shownArticle
        // stays set with _content null.
        if (!(_content instanceof View)) {
            DpsLog.w(DpsLogCategory.FOLIO_VIEW, "Article %s has no content to show.", article.getId());
            _content = null;
            return;
        }
        _contentContainer.addView((View) _content, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Content loads once attached; the handler tells the listener at once if it is already ready.
        _contentReadyHandler = new ContentReadyHandler(article, Collections.singletonList(_content), _contentReadyListener,
                IContentLifecycle.ReadyState.READY, _threadUtils);
    }

    private void removeContent() {
        if (_contentReadyHandler != null) {
            // Disabled first so no ready callback arrives for removed content.
            _contentReadyHandler.setEnabled(false);
            _contentReadyHandler = null;
        }
        if (_content != null) {
            _contentContainer.removeView((View) _content);
            _content = null;
        }
        // Clearing _shownArticle makes the next showFocusedArticle rebuild content even for the
        // same article.
        _shownArticle = null;
    }
}
