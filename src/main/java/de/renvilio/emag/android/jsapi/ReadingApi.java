/*
 * Publishes the folio currently shown by the view model as readingService.currentFolio. On first
 * activation it calls addFolioSignals for that folio and listens for current-folio changes. Each
 * change calls removeFolioSignals on the old folio and addFolioSignals on the new one, then
 * resends the full state, while sendFolioUpdate targets the currentFolio path.
 */
package de.renvilio.emag.android.jsapi;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.folioview.model.FolioViewModel;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.signal.ChangeSignalMessage;
import de.renvilio.emag.android.signal.Signal;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class ReadingApi extends FolioApiService {

    private FolioViewModel _folioViewModel = null;
    private Signal.Handler<ChangeSignalMessage<Folio>> _currentFolioChanged = null;

    @Inject
    public ReadingApi(FolioViewModel folioViewModel) {
        _folioViewModel = folioViewModel;
    }

    @Override
    public String getName() {
        return "readingService";
    }

    @Override
    protected JSONObject getInitJson() {

        final JSONObject json;

        try {
            json = getFolioUpdateJson(getCurrentFolio());
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            return null;
        }

        return json;
    }

    @Override
    public JSONObject onActivate() {

        init();

        // Called before the change handler is registered, so the starting folio is covered from
        // activation on.
        addFolioSignals(getCurrentFolio());

        _folioViewModel.getCurrentFolioChangedSignal().add(_currentFolioChanged);

        return super.onActivate();
    }

    @Override
    protected void sendFolioUpdate(JSONObject folioJson, Folio folio) throws JSONException {

        final JSONObject json = new JSONObject();
        json.put("update", folioJson);

        // The path ignores the folio argument, since only the current folio is published:
        // readingService.currentFolio.
        sendUpdate(json, "currentFolio");
    }

    @Override
    protected void init() {

        super.init();

        _currentFolioChanged = new Signal.Handler<ChangeSignalMessage<Folio>>() {
            @Override
            public void onDispatch(ChangeSignalMessage<Folio> message) {
                onCurrentFolioChanged(message.getOldValue(), message.getNewValue());
            }
        };
    }

    private Folio getCurrentFolio() {
        return _folioViewModel.getCurrentFolio();
    }

    private void onCurrentFolioChanged(Folio oldFolio, Folio newFolio) {

        removeFolioSignals(oldFolio);

        // A change to no folio only calls removeFolioSignals on the old one; the page gets no
        // update.
        if (newFolio != null) {
            addFolioSignals(newFolio);

            try {
                // No key, so the path is readingService and the payload replaces currentFolio as a
                // whole.
                sendUpdate(getFolioUpdateJson(newFolio));
            } catch (JSONException e) {
                DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            }
        }
    }

    private JSONObject getFolioUpdateJson(Folio currentFolio) throws JSONException {

        JSONObject json = new JSONObject();
        // Produces {"path": "readingService", "update": {"currentFolio": ...}}; sendJsonUpdate
        // later sets path again to the same value.
        json.put("path", getName());

        final JSONObject updateJson = new JSONObject();
        updateJson.put("currentFolio", getFolioJson(currentFolio));

        json.put("update", updateJson);
        return json;
    }
}
