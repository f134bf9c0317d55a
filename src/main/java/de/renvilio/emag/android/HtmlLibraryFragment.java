/*
 * Library screen fragment that shows the HTML library layout and, on each resume, may show the
 * analytics opt-in prompt. Its services are injected from the application graph in the
 * constructor, so they are ready before any lifecycle callback runs.
 */
package de.renvilio.emag.android;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.renvilio.emag.android.analytics.TrackerServiceUtils;
import de.renvilio.emag.android.configuration.SettingsService;
import de.renvilio.emag.android.utils.PreferencesService;

import javax.inject.Inject;

public class HtmlLibraryFragment extends Fragment {

	@Inject
	PreferencesService _preferencesService;
	@Inject
	SettingsService _settingsService;
	@Inject
	TrackerServiceUtils _trackerServiceUtils;

	/**
	 * Injection relies on MainApplication.onCreate having already built the graph. Retaining the
	 * instance keeps the fragment and its injected fields across configuration changes.
	 */
	public HtmlLibraryFragment() {
		MainApplication.getApplication().getApplicationGraph().inject(this);
		this.setRetainInstance(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		Boolean showOptInPrompt = _settingsService.getBoolean("Analytics/ShowOptInDialog");
		// A null setting counts as off. A null preference means the user has never answered, so
		// the prompt is shown again on every resume until an answer is stored.
		if (showOptInPrompt!=null&&showOptInPrompt&&_preferencesService.getBoolean(R.string.preference_key_analytics_has_opted_in)==null){
			_trackerServiceUtils.showEnableUsageTrackerPrompt(getActivity());
		}

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_html_library, container, false);
	}    
}
