/*
 * Shows one ToC row with the article's thumbnail, kicker and title, and a highlighted background
 * while the row is checked. setArticle moves the change subscription from the previous article to
 * the new one and fills the views at once. Any later change to that article posts an
 * UpdateRunnable that fills them again on the UI thread. The layout must contain child views with
 * the ids toc_thumbnail, kicker and title, which are looked up on every sync.
 */
package de.renvilio.emag.android.folioview.toc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.R;
import de.renvilio.emag.android.image.BitmapFactory;
import de.renvilio.emag.android.image.RefCountedBitmap;
import de.renvilio.emag.android.model.Article;
import de.renvilio.emag.android.model.PropertyChange;
import de.renvilio.emag.android.signal.Signal;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

public class TocListItemView extends LinearLayout implements Checkable {

    private static final int CHECKED_ITEM_COLOR;

    static {
        final MainApplication application = MainApplication.getApplication();
        // This is read once when the class loads, from MainApplication's resources, so the
        // application must exist before the first row is created.
        CHECKED_ITEM_COLOR = application.getResources().getColor(R.color.toc_background_active);
    }

    @Inject
    BitmapFactory _bitmapFactory;
    private final Signal.Handler<List<PropertyChange<Article>>> _propertyChangedHandler = new Signal.Handler<List<PropertyChange<Article>>>() {
        @Override
        public void onDispatch(List<PropertyChange<Article>> ignored) {
            // The handler reacts to any property, unlike the adapter. View.post runs the refresh
            // on the UI thread, whichever thread fired the signal.
            post(new UpdateRunnable(TocListItemView.this));
        }
    };

    private Article _article = null;
    private boolean _isChecked = false;

    public TocListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((MainApplication) context.getApplicationContext()).getApplicationGraph().inject(this);
    }

    public void setArticle(Article article) {
        if (article == null) {
            throw new IllegalArgumentException("Expected non-null article!");
        }

        // A recycled row must stop listening to the article it showed before, or that article's
        // changes would redraw a row now showing another one.
        if (_article != null) {
            _article.getChangedSignal().remove(_propertyChangedHandler);
        }
        _article = article;
        _article.getChangedSignal().add(_propertyChangedHandler);
        syncWithArticle();
    }

    public Article getArticle() {
        return _article;
    }

    private void syncWithArticle() {
        // These defaults blank the row: without an article or thumbnail, setImageBitmap(null)
        // clears any image left from a recycled row.
        Bitmap thumbnail = null;
        String kicker = "";
        String title = "";

        if (_article != null) {
            final Uri tocThumbnailUri = _article.getTocThumbnail();
            if (tocThumbnailUri != null) {
                // The file is decoded again on every sync, for example after each title change.
                final RefCountedBitmap bitmap = _bitmapFactory.decodeFile(tocThumbnailUri.getPath());
                if (bitmap != null) {
                    thumbnail = bitmap.getBitmap();
                }
            }

            kicker = _article.getKicker();
            title = _article.getTitle();
        }

        final ImageView thumbnailImage = ((ImageView) findViewById(R.id.toc_thumbnail));
        thumbnailImage.setImageBitmap(thumbnail);

        final TextView kickerText = ((TextView) findViewById(R.id.kicker));
        kickerText.setText(kicker);
        kickerText.setContentDescription(kicker);

        final TextView titleText = ((TextView) findViewById(R.id.title));
        titleText.setText(title);
        titleText.setContentDescription(title);
    }

    @Override
    public void setChecked(boolean checked) {
        // An unchecked row shows the layout behind it.
        setBackgroundColor(checked ? CHECKED_ITEM_COLOR : Color.TRANSPARENT);
        _isChecked = checked;
    }

    @Override
    public boolean isChecked() {
        return _isChecked;
    }

    @Override
    public void toggle() {
        setChecked(!_isChecked);
    }

    /**
     * The class is static and holds the view only weakly, so a queued update does not keep a
     * discarded row alive; once the view is collected, run does nothing.
     */
    static class UpdateRunnable implements Runnable {
        final WeakReference<TocListItemView> _view;

        public UpdateRunnable(TocListItemView view) {
            _view = new WeakReference<TocListItemView>(view);
        }

        @Override
        public void run() {
            final TocListItemView view = _view.get();
            if (view != null) {
                view.syncWithArticle();
            }
        }
    }
}
