/*
 * Singleton factory injected into InAppBrowserFragment; each call returns a new InAppBrowserClient
 * for a web view.
 */
package de.renvilio.emag.android.webview;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class WebViewClientFactory
{
    @Inject
    public WebViewClientFactory()
    {

    }

    public InAppBrowserClient createInAppBrowserClient()
    {
        return new InAppBrowserClient();
    }

}
