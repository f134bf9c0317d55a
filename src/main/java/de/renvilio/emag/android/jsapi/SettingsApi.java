/*
 * Exposes a settings service to JavaScript under the name settingsService. getInitJson reports
 * whether analytics tracking is enabled, and call opens the native settings screen when asked for
 * displaySettingsDialog. onActivate subscribes to the tracker's enabled signal, so each later
 * change is pushed to JavaScript as an analytics update.
 */
package de.renvilio.emag.android.jsapi;

import android.app.Activity;
import android.content.Intent;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.analytics.TrackerService;
import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.library.settings.SettingsActivity;
import de.renvilio.emag.android.signal.Signal;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsApi extends JsApiService
{
	private TrackerService	_trackerService;
	private Signal.Handler<Boolean>	_changeHandler = null;

	@Inject
	public SettingsApi(final TrackerService trackerService)
	{
		_trackerService = trackerService;
	}

	@Override
	public String getName()
	{
		return "settingsService";
	}

	@Override
	protected JSONObject getInitJson()
	{
		// Builds {path: settingsService, update: {analytics: {update: {isEnabled, isSupported:
		// true}}}}; a JSONException is logged and yields null instead of a partial object.
		JSONObject init = null;
		try
		{
			init = new JSONObject();
			JSONObject update = new JSONObject();

			init.put("path", getName());

			JSONObject tracker = new JSONObject();
			tracker.put("isEnabled", _trackerService.getTrackerEnabled());
			tracker.put("isSupported", true);

			JSONObject analytics = new JSONObject();
			analytics.put("update", tracker);
			update.put("analytics", analytics);

			init.put("update", update);
		} catch (JSONException e)
		{
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			init = null;
		}

		return init;
	}

	@Override
	protected void call(JsApiAction action)
	{
		try
		{
			// A missing method key throws JSONException, which is only logged as a warning below.
			String methodName = action.data.getString("method");

			if (methodName.equals("displaySettingsDialog"))
			{
				Activity currentActivity = MainApplication.getCurrentActivity();
				Intent intent = new Intent(currentActivity, SettingsActivity.class);
				// REORDER_TO_FRONT brings an existing SettingsActivity in the task forward instead
				// of stacking a second one; request code 0 is used for the result.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				currentActivity.startActivityForResult(intent, 0);
			}
			else
			{
				DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
			}

		} catch (JSONException e)
		{
			DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
		}
	}

	@Override
	public JSONObject onActivate()
	{
		// Each dispatch sends {path: settingsService, update: {isEnabled}} through sendUpdate with
		// the analytics key, a flatter shape than the one getInitJson nests.
		_changeHandler = new Signal.Handler<Boolean>()
		{
			@Override
			public void onDispatch(Boolean enabled)
			{
				JSONObject message = new JSONObject();
				JSONObject update = new JSONObject();

				try
				{
					message.put("path", SettingsApi.this.getName());
					update.put("isEnabled", enabled);
					message.put("update", update);

					sendUpdate(message, "analytics");
				} catch (JSONException e)
				{
					DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
				}
			}
		};

		_trackerService.getTrackerEnabledSignal().add(_changeHandler);

		return super.onActivate();
	}
}
