package de.renvilio.emag.android.jsapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One element of an actions event:
 * {@code {"destination":"<service name>","action":"add"|"call","data":{"method":..., ...}}}.
 */
public class JsApiAction {

	private final String _destination;

	/** "add" or "call"; empty when the element has none. */
	public String action;

	/** The payload; an empty object when the element has none. */
	public JSONObject data;

	public JsApiAction(JSONObject actionJson) throws JSONException {
		// getString throws JSONException when "destination" is missing, so such an element fails
		// construction. A missing "action" or "data" only falls back to a default.
		_destination = actionJson.getString("destination");
		action = actionJson.optString("action", "");
		JSONObject payload = actionJson.optJSONObject("data");
		data = payload != null ? payload : new JSONObject();
	}

	public String getDestination() {
		return _destination;
	}

	@Override
	public String toString() {
		return "JsApiAction[" + _destination + " " + action + " " + data + "]";
	}
}
