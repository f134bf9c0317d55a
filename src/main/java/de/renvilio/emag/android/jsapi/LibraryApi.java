/*
 * Publishes the library's folio collection to the page as the libraryService state. On first
 * activation it attaches add and remove handlers to the model's folio map and calls
 * addFolioSignals for each existing folio, and getInitJson sends the whole map. Afterwards, added
 * or removed folios go out as add or remove patches under folioMap, and sendFolioUpdate targets
 * folioMap['id']. JsApiService calls onActivate only on the first activation of this singleton, so
 * handlers are registered once.
 */
package de.renvilio.emag.android.jsapi;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.library.model.LibraryModel;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.signal.collection.SignalingMap;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class LibraryApi extends FolioApiService {

    private Signal.Handler<List<Folio>> _folioRemovedHandler = null;
    private Signal.Handler<List<Folio>> _folioAddedHandler = null;
    private LibraryModel _libraryModel = null;

    @Inject
    LibraryApi(LibraryModel model) {
        _libraryModel = model;
    }

    @Override
    public String getName() {
        return "libraryService";
    }

    @Override
    public JSONObject onActivate() {

        // init must run first so the handlers registered below are not null.
        init();

        final SignalingMap<String, Folio> folioMap = _libraryModel.getFolios();

        // With a null map no handlers are attached, so later additions or removals are not
        // reported.
        if (folioMap != null) {

            folioMap.getAddSignal().add(_folioAddedHandler);
            folioMap.getRemoveSignal().add(_folioRemovedHandler);

            // Add any existing folio signals.
            for (Folio folio : folioMap.values()) {
                addFolioSignals(folio);
            }
        }

        return super.onActivate();
    }

    @Override
    protected JSONObject getInitJson() {

        final JSONObject json;

        try {

            json = new JSONObject();
            json.put("path", getName());

            final JSONObject update = new JSONObject();
            final JSONArray folioMapJson = new JSONArray();
            final SignalingMap<String, Folio> folios = _libraryModel.getFolios();
            // Iterates the clone() result rather than the live map; a null map gives an empty
            // folioMap array.
            final Map<String, Folio> folioMap = folios != null ? folios.clone() : null;

            if (folioMap != null) {
                for (Folio folio : folioMap.values()) {
                    folioMapJson.put(getFolioJson(folio));
                }
            }

            update.put("folioMap", folioMapJson);
            json.put("update", update);
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            // Null makes initializeServices leave this service out of the _initialize message.
            return null;
        }

        return json;
    }

    @Override
    protected void init() {

        super.init();

        _folioAddedHandler = new Signal.Handler<List<Folio>>() {
            @Override
            public void onDispatch(List<Folio> folios) {
                onFolioAdded(folios);
            }
        };

        _folioRemovedHandler = new Signal.Handler<List<Folio>>() {
            @Override
            public void onDispatch(List<Folio> folios) {
                onFolioRemoved(folios);
            }
        };
    }

    @Override
    protected void sendFolioUpdate(JSONObject folioJson, Folio folio) throws JSONException {

        final JSONObject json = new JSONObject();
        json.put("update", folioJson);

        // For folio id abc the path becomes libraryService.folioMap['abc'] and the payload
        // {"update": folioJson}.
        sendUpdate(json, "folioMap['" + folio.getId() + "']");
    }

    private void sendFolioMapUpdate(JSONObject updateJson) throws JSONException {
        sendUpdate(updateJson, "folioMap");
    }

    private void onFolioAdded(List<Folio> folios) {

        try {

            final JSONObject updateJson = new JSONObject();
            final JSONArray folioJsonArray = new JSONArray();

            // The whole batch goes out as one add patch; an empty list still sends an empty add
            // array, and a failure midway leaves addFolioSignals already called for earlier folios
            // with no update sent.
            for (Folio folio : folios) {
                addFolioSignals(folio);
                folioJsonArray.put(getFolioJson(folio));
            }

            updateJson.put("add", folioJsonArray);

            sendFolioMapUpdate(updateJson);
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
    }

    private void onFolioRemoved(List<Folio> folios) {

        try {

            final JSONObject updateJson = new JSONObject();
            final JSONArray removeJsonArray = new JSONArray();

            for (Folio folio : folios) {
                removeFolioSignals(folio);
                // Removals carry ids only, giving {"remove": [id, ...]} under
                // libraryService.folioMap.
                removeJsonArray.put(folio.getId());
            }

            updateJson.put("remove", removeJsonArray);

            sendFolioMapUpdate(updateJson);
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
    }

}
