package de.renvilio.emag.android.jsapi;

import com.google.common.base.Strings;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for a named service that any number of mediators share. The active flag belongs to the
 * service, not to each mediator.
 */
public abstract class JsApiService {

    // The service active flag.
    protected boolean _active = false;

    // A set of concurrent running web js api mediators.
    protected Set<JsApiMediator> _mediators = new CopyOnWriteArraySet<>();

    /**
     * Runs only on the first activation. Subclasses override it to hook up listeners and then
     * return the initial state.
     */
    public JSONObject onActivate() {

        return getInitJson();
    }

    /**
     * Every call registers the mediator and returns the current state for it. The set ignores a
     * mediator that is already registered.
     */
    public JSONObject activate(JsApiMediator mediator) {

        _mediators.add(mediator);

        // Only the first activation runs onActivate, and later mediators get getInitJson directly.
        if (!_active) {
            _active = true;
            return onActivate();
        }

        return getInitJson();
    }

    public void processAction(JsApiAction action) {

        // Action names are matched case-sensitively. Unknown names are logged and skipped.
        if (action.action.equals("add")) {
            add(action);
        } else if (action.action.equals("call")) {
            call(action);
        } else {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, "Unknown JS action: %s", action.action);
        }
    }

    /**
     * Gets the client service name.
     * @return A string with the service name.
     */
    public abstract String getName();

    /**
     * Gets a json representing the initial state.
     * @return A json object.
     */
    protected abstract JSONObject getInitJson();

    /**
     * The initial state of a service that only announces itself: {"path": name}.
     * @return A json object, null if it can't be built.
     */
    protected JSONObject getPathOnlyJson() {
        try {
            return new JSONObject().put("path", getName());
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            return null;
        }
    }

    protected void add(JsApiAction action) {

    }

    protected void call(JsApiAction action) {

    }

    /**
     * Sends an update to the active mediators.
     * @param json A json.
     */
    protected void sendUpdate(JSONObject json) {
        sendUpdate(json, null);
    }

    /**
     * Sends an update to the active mediators.
     * @param json A json.
     * @param key A service relative path.
     */
    protected void sendUpdate(JSONObject json, String key) {

        // Nothing is sent until some mediator has activated this service.
        if (_active) {

            String path = getName();

            if (!Strings.isNullOrEmpty(key)) {
                // With name "libraryService" and key "folioMap" the path is
                // "libraryService.folioMap". A null or empty key leaves the bare name.
                path = path + "." + key;
            }

            // CopyOnWriteArraySet iterates a snapshot, so mediators added during the loop cause no
            // ConcurrentModificationException.
            for (JsApiMediator mediator : _mediators) {
                mediator.sendJsonUpdate(json, path);
            }
        }
    }
}
