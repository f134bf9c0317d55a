/*
 * Passes JSON between a WebView page and named JsApiService objects. The page calls out with one
 * event or an array of events. processJson records the bridge object name, and on the ready event
 * stores the version and id and activates all registered services. After that it routes each
 * action to the service named by its destination. Services reply through sendJsonUpdate, and every
 * outbound message leaves through sendToBridge as a javascript: URL loaded on the UI thread.
 */
package de.renvilio.emag.android.jsapi;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.utils.Version;
import de.renvilio.emag.android.utils.concurrent.ThreadUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsApiMediator {

    public static int MESSAGE_CHUNK_SIZE = 1024 * 1024;

    @Inject
    ThreadUtils _threadUtils;

    /**
     * Keyed by service name; LinkedHashMap keeps registration order, which is the order services
     * are activated and their init JSON is sent.
     */
    protected Map<String, JsApiService> _services = new LinkedHashMap<>();
    private String _bridgeLocation = null;
    private Version _apiVersion = null;
    private String _apiId = null;
    private Boolean _canSendPartialInput = null;
    private WebView _webView = null;

    public JsApiMediator(WebView view) {
        _webView = view;
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @JavascriptInterface
    public void out(String data) {

        try {

            // nextValue reads only the first JSON value; a top-level string or number falls
            // through both branches below and is ignored.
            Object json = new JSONTokener(data).nextValue();

            if (json instanceof JSONArray) {

                JSONArray actionJsonArray = (JSONArray) json;
                int count = actionJsonArray.length();

                // A malformed element throws out of the loop, so the remaining elements of the
                // array are skipped.
                for (int i = 0; i < count; i++) {
                    processJson(actionJsonArray.getJSONObject(i));
                }
            } else if (json instanceof JSONObject) {
                processJson((JSONObject) json);
            }
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, "Can't parse JSON data from bridge: %s", data);
        }
    }

    public void sendJsonUpdate(JSONObject updateJson, String path) {

        try {

            // Mutates the caller's object; the path tells the page where in its state the update
            // applies, such as libraryService.folioMap.
            updateJson.put("path", path);

            final JSONArray json = new JSONArray();
            json.put(updateJson);
            sendToBridge(json, "_update");
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
    }

    protected String getJsApiReadyEventType() {
        return "";
    }

    protected String getJsApiActionsEventType() {
        return "";
    }

    private void initializeServices() {

        final JSONArray servicesJson = new JSONArray();

        for (JsApiService service : _services.values()) {

            final JSONObject json = service.activate(this);

            if (json != null) {
                servicesJson.put(json);
            }
        }

        sendToBridge(servicesJson, "_initialize");
    }

    private void processJson(JSONObject json) throws JSONException {

        final JSONObject event = json.getJSONObject("event");
        final String eventType = event.getString("type");

        // BridgeInitialized only records the name of the page object that sendToBridge later calls
        // input on.
        if (eventType.equals("BridgeInitialized")) {
            _bridgeLocation = event.getString("bridgeLocation");
        } else if (eventType.equals(getJsApiReadyEventType())) {

            _apiVersion = Version.fromString(event.getString("version"));
            _apiId = event.getString("id");

            DpsLog.v(DpsLogCategory.JS_BRIDGE, "%s: version: %s id: %s",
                            getJsApiReadyEventType(), _apiVersion, _apiId);

            initializeServices();
        } else if (eventType.equals(getJsApiActionsEventType())) {

            final JSONArray actionsJson = event.getJSONArray("actions");
            final int count = actionsJson.length();

            for (int i = 0; i < count; i++) {

                final JsApiAction action = new JsApiAction(actionsJson.getJSONObject(i));

                // Actions for a destination with no registered service are dropped silently.
                if (_services.containsKey(action.getDestination())) {
                    _services.get(action.getDestination()).processAction(action);
                }
            }
        }
    }

    private boolean canSendPartialInput() {

        // Cached from the version of the first ready event and not recomputed; 1.1 gives true, 1.0
        // gives false.
        if (_canSendPartialInput == null) {
            _canSendPartialInput = _apiVersion.compareTo(new Version(1, 0)) > 0;
        }

        return _canSendPartialInput;
    }

    private void sendToBridge(JSONArray json, String command) {

        final String messageString = json.toString();

        if (canSendPartialInput() && messageString.length() > MESSAGE_CHUNK_SIZE) {
            // Partial transfer is not implemented; the message is sent whole.
        }

        _threadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With bridge location window.bridge and command _update this loads
                // javascript:window.bridge.input([{...}],'_update'); the JSON text is embedded as
                // a literal JavaScript array.
                _webView.loadUrl(String.format(Locale.US, "javascript:%s.input(%s,'%s')", _bridgeLocation, messageString, command));
            }
        });
    }

    public String getId() {
        return _apiId;
    }
}
