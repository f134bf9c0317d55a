/*
 * Displays the current folio's table of contents as a single-choice list and keeps the checked row
 * in line with the reading position. The constructor takes the folio from the injected
 * FolioViewModel, builds a TocListAdapter over its articles and checks the focused article.
 * setDrawerLayout repeats that check when the drawer opens or starts to be dragged, and a tap
 * navigates to the tapped article and closes the drawer. onDestroy must be called to release the
 * adapter's subscriptions.
 */
package de.renvilio.emag.android.folioview.toc;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.R;
import de.renvilio.emag.android.folioview.controller.FolioViewUtils;
import de.renvilio.emag.android.folioview.controller.NavigationController;
import de.renvilio.emag.android.folioview.model.FolioViewModel;
import de.renvilio.emag.android.folioview.view.FolioDrawerLayout;
import de.renvilio.emag.android.model.Article;
import de.renvilio.emag.android.model.Folio;

import javax.inject.Inject;

public class TocListView extends ListView {

    @Inject
    FolioViewUtils _folioViewUtils;
    @Inject
    NavigationController _navController;
    @Inject
    FolioViewModel _viewModel;

    private Folio _folio = null;
    private final TocListAdapter _adapter;
    private FolioDrawerLayout _drawerLayout = null;

    public TocListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MainApplication.getApplication().getApplicationGraph().inject(this);

        // Injection must come first, since _viewModel is null before it; without a current folio,
        // construction fails.
        _folio = _viewModel.getCurrentFolio();

        if (_folio == null) {
            throw new IllegalStateException("Folio must be set before creating the ToC");
        }

        _adapter = new TocListAdapter(context, _folio.getArticles(), _folio.isRightBinding());
        setAdapter(_adapter);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The article is read from the row view rather than from the position, which stays
                // correct when the adapter lists a right-bound folio in reverse.
                Article article = ((TocListItemView) view).getArticle();

                _navController.setFolioPosition(article,
                        NavigationController.SetFolioPositionOptions.RESET_ARTICLE_POSITION);

                if (_drawerLayout != null) {
                    _drawerLayout.closeDrawers();
                }

            }
        });
        setContentDescription(getResources().getString(R.string.toc_handle_toc));
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        updateSelectedArticle(_folio.getScrollPosition().getFocusIndex());
    }

    public void setDrawerLayout(FolioDrawerLayout drawerLayout) {
        _drawerLayout = drawerLayout;
        _drawerLayout.setDrawerListener(new FolioDrawerLayout.DpsDrawerListener() {
            @Override
            public void onDrawerOpening(int drawerGravity) {
                updateSelectedArticle(_folio.getScrollPosition().getFocusIndex());
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                switch (newState) {
                    case DrawerLayout.STATE_DRAGGING:
                        // Dragging the left drawer while it is still hidden refreshes the checked
                        // row before it comes into view.
                        if (!_drawerLayout.isDrawerVisible(Gravity.LEFT)) {
                            updateSelectedArticle(_folio.getScrollPosition().getFocusIndex());
                        }
                        break;
                }
            }
        });
    }

    private void updateSelectedArticle(int index) {
        final Article[] allArticles = new Article[_folio.getArticles().size()];
        _folio.getArticles().toArray(allArticles);

        // This clamps the focus index to the article range: with 5 articles, 9 becomes 4 and -2
        // becomes 0. The folio needs at least one article, because index 0 is read even then.
        final int indexWithinLimits = Math.max(0, Math.min(allArticles.length - 1, index));
        final int adapterCount = _adapter.getCount();

        // step back to the nearest article that is listed in the ToC
        int currentPosition = indexWithinLimits;
        Article article = allArticles[currentPosition];
        // If articles 3 and 2 are ads or hidden, this stops at 1; at index 0 it stops whatever
        // that article is.
        while ((article.isAdvertisement() || article.hideFromToc()) && currentPosition > 0) {
            article = allArticles[--currentPosition];
        }

        final String id = article.getId();
        int position;
        for (position = 0; position < adapterCount; position++) {
            final Article adapterArticle = (Article) _adapter.getItem(position);
            if (adapterArticle.getId() == id) {
                break;
            }
        }

        // With no matching row, for example when only hidden articles precede the focus, the first
        // row is used.
        if (position == adapterCount) {
            position = 0;
        }

        // In single-choice mode, setItemChecked reaches TocListItemView.setChecked, and
        // setSelection moves the list to that row.
        setItemChecked(position, true);
        setSelection(position);
    }

    public void onDestroy() {
        _adapter.onDestroy();
    }
}
