/*
 * Opens unconnected HttpURLConnection objects from URL strings.
 */
package de.renvilio.emag.android.net;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class HttpUrlConnectionFactory {
    @Inject
    public HttpUrlConnectionFactory() {

    }

    /**
     * Returns null rather than throwing when the string is not a valid URL or opening fails, after
     * logging under NETWORK, so callers must null-check. openConnection only prepares the
     * connection; no network traffic happens here.
     */
    public HttpURLConnection createConnection(String url) {
        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) (new URL(url)).openConnection();
        } catch (MalformedURLException e) {
            DpsLog.e(DpsLogCategory.NETWORK, e);
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.NETWORK, e);
        }

        return connection;
    }

}
