/*
 * Publishes folios to JavaScript as JSON objects. Subclasses call addFolioSignals for each folio
 * to observe, and that folio gets one change handler, kept in a map so removeFolioSignals and init
 * can detach it again. On any change the handler rebuilds the folio's whole JSON with getFolioJson
 * and passes it to the subclass's sendFolioUpdate, without looking at which properties changed. A
 * JSONException there is logged rather than thrown into the signal dispatch.
 */
package de.renvilio.emag.android.jsapi;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.library.operation.FolioDownload;
import de.renvilio.emag.android.library.operation.FolioDownloadProgress;
import de.renvilio.emag.android.library.operation.Operation;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.model.PropertyChange;
import de.renvilio.emag.android.signal.Signal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the services that publish folios to JavaScript. Each folio whose signals were added
 * sends its whole JSON through sendFolioUpdate whenever it changes.
 */
public abstract class FolioApiService extends JsApiService {

	/** One change handler per observed folio. */
	private final Map<Folio, Signal.Handler<List<PropertyChange<Folio>>>> _folioHandlers = new ConcurrentHashMap<>();

	/**
	 * Drops the handlers of an earlier activation.
	 */
	protected void init() {
		// Removing entries while iterating the key set works because the map is a
		// ConcurrentHashMap, whose iterators do not throw on concurrent change.
		for (Folio folio : _folioHandlers.keySet()) {
			removeFolioSignals(folio);
		}
	}

	protected void addFolioSignals(final Folio folio) {
		// A second call for the same folio is ignored, so a folio never gets two handlers and
		// never sends two updates per change.
		if (folio == null || _folioHandlers.containsKey(folio)) {
			return;
		}
		Signal.Handler<List<PropertyChange<Folio>>> handler = new Signal.Handler<List<PropertyChange<Folio>>>() {
			@Override
			public void onDispatch(List<PropertyChange<Folio>> changes) {
				try {
					sendFolioUpdate(getFolioJson(folio), folio);
				} catch (JSONException e) {
					DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
				}
			}
		};
		_folioHandlers.put(folio, handler);
		folio.getChangedSignal().add(handler);
	}

	protected void removeFolioSignals(Folio folio) {
		if (folio == null) {
			return;
		}
		// The removal returns null for a folio that was never observed, and then the signal is
		// left alone.
		Signal.Handler<List<PropertyChange<Folio>>> handler = _folioHandlers.remove(folio);
		if (handler != null) {
			folio.getChangedSignal().remove(handler);
		}
	}

	/**
	 * The folio as JavaScript sees it; null for no folio. "state" is one of downloading, busy,
	 * viewable, downloadable and purchasable.
	 */
	protected JSONObject getFolioJson(Folio folio) throws JSONException {
		if (folio == null) {
			return null;
		}
		// org.json's put drops the key when the value is null, so a field the folio lacks, such as
		// a missing date, is absent from the JSON rather than null.
		JSONObject json = new JSONObject();
		json.put("id", folio.getId());
		json.put("issueId", folio.getIssueId());
		json.put("productId", folio.getProductId());
		json.put("title", folio.getTitle());
		json.put("magazineTitle", folio.getMagazineTitle());
		json.put("issueTitle", folio.getIssueTitle());
		json.put("folioNumber", folio.getFolioNumber());
		json.put("description", folio.getDescription());
		json.put("date", formatDate(folio.getDate()));
		json.put("isFree", folio.isFree());
		json.put("price", folio.getPrice());
		json.put("entitlementType", folio.getEntitlementType());
		json.put("isEntitled", folio.isEntitled());
		json.put("isDownloadable", folio.isDownloadable());
		json.put("isViewable", folio.isViewable());

		Operation<?> operation = folio.getCurrentStateChangingOperation();
		FolioDownloadProgress progress = folio.getDownloadProgress();
		// The state goes by precedence: a running FolioDownload beats everything, any other
		// running operation gives busy, and only an idle folio is judged by viewable, then
		// downloadable. A viewable folio being downloaded is thus reported as downloading.
		String state;
		if (operation instanceof FolioDownload) {
			state = "downloading";
			// Only the downloading state carries downloadProgress, given as 0 while no progress is
			// known.
			json.put("downloadProgress", progress != null ? progress.getPercent() : 0);
		} else if (operation != null) {
			state = "busy";
		} else if (folio.isViewable()) {
			state = "viewable";
		} else if (folio.isDownloadable()) {
			state = "downloadable";
		} else {
			state = "purchasable";
		}
		json.put("state", state);
		return json;
	}

	protected abstract void sendFolioUpdate(JSONObject folioJson, Folio folio) throws JSONException;

	private static String formatDate(Date date) {
		if (date == null) {
			return null;
		}
		// A new formatter per call keeps formatters unshared, since SimpleDateFormat is not
		// thread-safe; the time is written in UTC with a literal Z.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}
}
