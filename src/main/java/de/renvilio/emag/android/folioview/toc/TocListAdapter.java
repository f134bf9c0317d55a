/*
 * Feeds a ListView with table-of-contents rows for a SignalingList of articles. It keeps a
 * filtered copy that leaves out articles hidden from the ToC and is reversed for right-bound
 * folios. The list's add, remove and reorder signals and each article's changed signal all lead to
 * one runnable, which rebuilds the copy and calls notifyDataSetChanged through
 * _threadUtils.postOnUiThread. updateFilteredArticles also subscribes every current article, and
 * onDestroy drops the list and article subscriptions, so it has to be called once the list is
 * gone.
 */
package de.renvilio.emag.android.folioview.toc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.R;
import de.renvilio.emag.android.model.Article;
import de.renvilio.emag.android.model.PropertyChange;
import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.signal.collection.SignalingList;
import de.renvilio.emag.android.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class TocListAdapter extends BaseAdapter {

    /**
     * Only these properties change what a row shows or whether an article is listed;
     * _articleChangeHandler ignores changes to any other property.
     */
    private static final String[] DATA_SET_CHANGE_PROPERTIES = new String[]{
            "title",
            "kicker",
            "tocThumbnail",
            "hideFromToc"
    };
    @Inject
    ThreadUtils _threadUtils;

    private final SignalingList<Article> _articles;
    private final List<Article> _filteredArticles = new ArrayList<Article>();
    private final LayoutInflater _layoutInflater;
    private final boolean _isRightBinding;
    /**
     * Both handlers share this runnable, so every list or article change ends in the same full
     * rebuild followed by a refresh of the attached list.
     */
    private final Runnable _updateArticlesRunnable = new Runnable() {
        @Override
        public void run() {
            updateFilteredArticles();
            notifyDataSetChanged();
        }
    };
    private final Signal.Handler<List<Article>> _articleListChangeHandler = new Signal.Handler<List<Article>>() {
        @Override
        public void onDispatch(List<Article> articles) {
            // A removed article must not keep the adapter; the rebuild subscribes the current ones.
            for (Article article : articles) {
                article.getChangedSignal().remove(_articleChangeHandler);
            }
            _threadUtils.postOnUiThread(_updateArticlesRunnable, 0l, true);
        }
    };
    private final Signal.Handler<List<PropertyChange<Article>>> _articleChangeHandler = new Signal.Handler<List<PropertyChange<Article>>>() {
        @Override
        public void onDispatch(List<PropertyChange<Article>> changes) {
            for (PropertyChange<Article> change : changes) {
                final String property = change.getPropertyName();

                // One matching property in a batch is enough: the handler returns after posting,
                // so a batch changing both title and kicker posts the rebuild once.
                for (String dataSetChangeProperty : DATA_SET_CHANGE_PROPERTIES) {
                    if (dataSetChangeProperty.equals(property)) {
                        _threadUtils.postOnUiThread(_updateArticlesRunnable, 0l, true);
                        return;
                    }
                }
            }
        }
    };

    public TocListAdapter(Context context, SignalingList<Article> articles, boolean isRightBinding) {
        if (context == null) {
            throw new IllegalArgumentException("Expected a non-null context.");
        }
        if (articles == null) {
            throw new IllegalArgumentException("Expected a non-null list of articles.");
        }
        // Injection comes before any subscription, because both handlers use _threadUtils.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _articles = articles;
        _layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _isRightBinding = isRightBinding;

        articles.getAddSignal().add(_articleListChangeHandler);
        articles.getRemoveSignal().add(_articleListChangeHandler);
        articles.getReorderSignal().add(_articleListChangeHandler);

        // The first build runs directly rather than through the posted runnable, so getCount is
        // correct as soon as the constructor returns.
        updateFilteredArticles();
    }

    public void onDestroy() {
        // remove handlers to prevent memory leaks
        _articles.getAddSignal().remove(_articleListChangeHandler);
        _articles.getRemoveSignal().remove(_articleListChangeHandler);
        _articles.getReorderSignal().remove(_articleListChangeHandler);

        // Unsubscribes the articles still in the list; articles removed earlier already lost the
        // handler in _articleListChangeHandler.
        final Article[] articles = new Article[_articles.size()];
        _articles.toArray(articles);
        for (Article article : articles) {
            article.getChangedSignal().remove(_articleChangeHandler);
        }

    }

    @Override
    public int getCount() {
        return _filteredArticles.size();
    }

    @Override
    public Object getItem(int position) {
        // Valid positions run from 0 to getCount() - 1, so on an empty list every position throws.
        if (position < 0 || position > _filteredArticles.size() - 1) {
            throw new IllegalArgumentException("Requested item that doesn't exist!");
        }
        return _filteredArticles.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (position < 0 || position > _filteredArticles.size() - 1) {
            throw new IllegalArgumentException("Requested id for item that doesn't exist!");
        }
        // The id is the row position itself, so ids shift whenever the filtered list is rebuilt.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TocListItemView view;

        if (convertView != null) {
            view = (TocListItemView) convertView;
        } else {
            view = (TocListItemView) _layoutInflater.inflate(R.layout.toc_list_item, parent, false);
        }

        view.setArticle(_filteredArticles.get(position));

        return view;
    }

    private void updateFilteredArticles() {
        _filteredArticles.clear();

        final Article[] articles = new Article[_articles.size()];
        _articles.toArray(articles);
        for (Article article : articles) {
            article.getChangedSignal().add(_articleChangeHandler);
            // Hidden articles stay subscribed, so clearing hideFromToc on one brings it back into
            // the list.
            if (!article.hideFromToc()) {
                _filteredArticles.add(article);
            }
        }
        // Reversal follows filtering: with articles A, B, C and B hidden, a right-bound folio
        // lists C, A.
        if (_isRightBinding) {
            Collections.reverse(_filteredArticles);
        }
    }
}
