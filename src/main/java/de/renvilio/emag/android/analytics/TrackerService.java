/*
 * Stores the analytics opt-in in preferences, announces changes to it through a signal, and turns
 * tracking calls into log lines. Both tracking methods return at once while the opt-in is off.
 * Otherwise they put their named arguments into an insertion-ordered map, add the shared screen,
 * stack and ten custom variables through putCommon, and hand the map to track. track drops empty
 * values and logs the rest under the ANALYTICS category.
 */
package de.renvilio.emag.android.analytics;

import com.google.common.base.Strings;

import de.renvilio.emag.android.R;
import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.signal.SignalFactory;
import de.renvilio.emag.android.utils.PreferencesService;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps the user's analytics opt-in and, while it is on, writes each tracked event to the log.
 * There is no analytics vendor.
 */
@Singleton
public class TrackerService {

	/**
	 * Read and written on each call, so the opt-in is not held in a field of this object.
	 */
	private final PreferencesService _preferencesService;
	private final SignalFactory.SignalImpl<Boolean> _trackerEnabledSignal;

	@Inject
	public TrackerService(PreferencesService preferencesService, SignalFactory signalFactory) {
		_preferencesService = preferencesService;
		_trackerEnabledSignal = signalFactory.createSignal();
	}

	/**
	 * False until the user has opted in.
	 */
	public boolean getTrackerEnabled() {
		Boolean optedIn = _preferencesService.getBoolean(R.string.preference_key_analytics_has_opted_in);
		// A preference that was never set reads as null and counts as not opted in.
		return optedIn != null && optedIn;
	}

	/**
	 * Stores the answer (so the opt-in prompt is not shown again) and dispatches it.
	 */
	public void setTrackerEnabled(boolean enabled) {
		_preferencesService.setBoolean(R.string.preference_key_analytics_has_opted_in, enabled);
		// Subscribers hear the new value after it is stored, so a handler that calls
		// getTrackerEnabled sees it.
		_trackerEnabledSignal.dispatch(enabled);
	}

	public Signal<Boolean> getTrackerEnabledSignal() {
		return _trackerEnabledSignal;
	}

	public void trackFolioPurchaseExtra(TrackEventType eventType, PurchaseType purchaseType, String productId,
			String folioTitle, String folioManifestId, String purchasePrice, String currencyCode, String transactionId,
			String screenId, String stackId, String stackTitle, String customVariable1, String customVariable2,
			String customVariable3, String customVariable4, String customVariable5, String customVariable6,
			String customVariable7, String customVariable8, String customVariable9, String customVariable10) {
		// Checked first, so nothing is built or logged while the user has not opted in.
		if (!getTrackerEnabled()) {
			return;
		}
		// Insertion order is kept, so the logged record lists the variables in the order they are
		// put here.
		Map<String, String> variables = new LinkedHashMap<String, String>();
		// A null purchase type gives a null value, which track then leaves out.
		variables.put("purchaseType", purchaseType == null ? null : purchaseType.name());
		variables.put("productId", productId);
		variables.put("folioTitle", folioTitle);
		variables.put("folioManifestId", folioManifestId);
		variables.put("purchasePrice", purchasePrice);
		variables.put("currencyCode", currencyCode);
		variables.put("transactionId", transactionId);
		putCommon(variables, screenId, stackId, stackTitle, customVariable1, customVariable2, customVariable3,
				customVariable4, customVariable5, customVariable6, customVariable7, customVariable8, customVariable9,
				customVariable10);
		track(eventType, variables);
	}

	public void trackCustom(TrackEventType eventType, String productId, String folioManifestId, String purchasePrice,
			String screenId, String stackId, String stackTitle, String customVariable1, String customVariable2,
			String customVariable3, String customVariable4, String customVariable5, String customVariable6,
			String customVariable7, String customVariable8, String customVariable9, String customVariable10) {
		if (!getTrackerEnabled()) {
			return;
		}
		Map<String, String> variables = new LinkedHashMap<String, String>();
		variables.put("productId", productId);
		variables.put("folioManifestId", folioManifestId);
		variables.put("purchasePrice", purchasePrice);
		putCommon(variables, screenId, stackId, stackTitle, customVariable1, customVariable2, customVariable3,
				customVariable4, customVariable5, customVariable6, customVariable7, customVariable8, customVariable9,
				customVariable10);
		track(eventType, variables);
	}

	private static void putCommon(Map<String, String> variables, String screenId, String stackId, String stackTitle,
			String... customVariables) {
		variables.put("screenId", screenId);
		variables.put("stackId", stackId);
		variables.put("stackTitle", stackTitle);
		// Custom variables are numbered from 1: index 0 becomes customVariable1 and the tenth
		// argument becomes customVariable10. Both callers pass ten.
		for (int i = 0; i < customVariables.length; i++) {
			variables.put("customVariable" + (i + 1), customVariables[i]);
		}
	}

	private void track(TrackEventType eventType, Map<String, String> variables) {
		// Empty variables are left out of the record.
		Map<String, String> record = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> entry : variables.entrySet()) {
			// Example: productId "p1", folioTitle "" and transactionId null give a record holding
			// productId=p1 and only the other non-empty values.
			if (!Strings.isNullOrEmpty(entry.getValue())) {
				record.put(entry.getKey(), entry.getValue());
			}
		}
		DpsLog.i(DpsLogCategory.ANALYTICS, "Tracked %s %s", eventType, record);
	}
}
