package de.renvilio.emag.android.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.renvilio.emag.android.InAppBrowserActivity;
import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.utils.ExternalIntentHandler;

/**
 * Client of the content web views: http(s) links open in the in-app browser, links with other
 * app schemes (mailto:, tel:, ...) in another app; file, data and about URLs load in place. When a
 * page has loaded into a DpsAbstractWebView, its touch reporting script is installed.
 */
public class DpsWebViewClient extends WebViewClient {

    public DpsWebViewClient() {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // Lowercased because schemes are case-insensitive. A URL without a scheme matches neither
        // check and goes to the external handler.
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            openInAppBrowser(view.getContext(), url);
            // Returning true stops this web view from loading the URL itself.
            return true;
        }
        if (isWebViewScheme(scheme)) {
            return false;
        }
        // Any other scheme is handed to another app and is not loaded here.
        MainApplication.getApplication().getApplicationGraph().get(ExternalIntentHandler.class).handleUri(uri);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // This may run more than once per page; the script's guard makes repeats harmless.
        if (view instanceof DpsAbstractWebView) {
            ((DpsAbstractWebView) view).installJavascriptTouchListener();
        }
    }

    protected void openInAppBrowser(Context context, String url) {
        Intent intent = new Intent(context, InAppBrowserActivity.class);
        intent.putExtra("url", url);
        // Starting an activity from a non-Activity context requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Schemes a web view loads itself. */
    static boolean isWebViewScheme(String scheme) {
        // A null scheme counts as loadable in place.
        if (scheme == null) {
            return true;
        }
        String s = scheme.toLowerCase();
        return s.equals("http") || s.equals("https") || s.equals("file") || s.equals("about")
                || s.equals("data") || s.equals("javascript") || s.equals("content");
    }
}
