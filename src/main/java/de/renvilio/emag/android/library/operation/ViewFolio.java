/*
 * Runs in the background and, not being state-changing, holds no key on the folio. It checks that
 * the folio is viewable and parses, on this thread, each article that lacks a descriptor. Only
 * then does it post the reader launch to the UI thread.
 */
package de.renvilio.emag.android.library.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.folioview.FolioActivity;
import de.renvilio.emag.android.model.Article;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.utils.concurrent.ThreadUtils;

import javax.inject.Inject;

/**
 * Opens a viewable folio in the reader. Articles not parsed in this process (after a restart only
 * their metadata is stored) are parsed first.
 */
public class ViewFolio extends Operation<Void> {

    public static final String EXTRA_FOLIO_ID = "folioId";

    @Inject ThreadUtils _threadUtils;

    private final Folio _folio;

    public ViewFolio(Folio folio) {
        super(false);
        _folio = folio;
        // Sets the folio as owner; as a non-state-changing operation it takes no key for it.
        setOwner(folio);
    }

    public Folio getFolio() {
        return _folio;
    }

    @Override
    public void doWork() throws Throwable {
        if (!_folio.isViewable()) {
            throw new IllegalStateException(_folio + " is not viewable");
        }
        // Iterates an array taken from the article list rather than the list itself.
        for (Article article : _folio.getArticles().toArray(new Article[0])) {
            if (article.getDescriptor() == null) {
                // runSubOperation rethrows a parse failure, so the first failing article ends the
                // loop and no reader starts.
                runSubOperation(new ArticleParse(article, _folio.isRightBinding()));
            }
        }
        _threadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = MainApplication.getCurrentActivity();
                Context context = activity != null ? activity : MainApplication.getAppContext();
                Intent intent = new Intent(context, FolioActivity.class);
                intent.putExtra(EXTRA_FOLIO_ID, _folio.getId());
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-activity context such as the application context.
                if (activity == null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
    }
}
