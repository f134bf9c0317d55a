package de.renvilio.emag.android.webview;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.utils.ExternalIntentHandler;

/**
 * Keeps web navigation inside the in-app browser's web view; links with other schemes (mailto:,
 * tel:, market:, ...) go to another app.
 */
public class InAppBrowserClient extends WebViewClient {

    public InAppBrowserClient() {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // Only schemes the web view loads itself stay here, because false lets the view load the
        // URL. Any other scheme goes to ExternalIntentHandler, and true stops the view loading it.
        if (DpsWebViewClient.isWebViewScheme(uri.getScheme())) {
            return false;
        }
        MainApplication.getApplication().getApplicationGraph().get(ExternalIntentHandler.class).handleUri(uri);
        return true;
    }
}
