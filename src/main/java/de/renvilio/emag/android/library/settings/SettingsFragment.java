/*
 * Builds the settings view. Two switches write straight to the tracker service and the
 * preferences, and a storage row opens a selector dialog. A sign-out button is visible only while
 * the library model reports signed in. The fragment listens to the model's changed signal from
 * view creation until the view is destroyed, and it updates the button on the UI thread.
 */
package de.renvilio.emag.android.library.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.R;
import de.renvilio.emag.android.analytics.TrackerService;
import de.renvilio.emag.android.library.model.LibraryModel;
import de.renvilio.emag.android.model.PropertyChange;
import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.utils.PreferencesService;

import java.util.List;

import javax.inject.Inject;

/**
 * Usage statistics and download-over-mobile switches, the download location and, while signed in,
 * signing out.
 */
public class SettingsFragment extends Fragment {

	@Inject
	TrackerService _trackerService;
	@Inject
	PreferencesService _preferencesService;
	@Inject
	LibraryModel _libraryModel;

	/**
	 * Null while no view exists; both the handler and updateSignOutButton check it.
	 */
	private View _signOutButton;

	private final Signal.Handler<List<PropertyChange<LibraryModel>>> _libraryChangedHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>>() {
		@Override
		public void onDispatch(List<PropertyChange<LibraryModel>> changes) {
			for (PropertyChange<LibraryModel> change : changes) {
				// Only the signed-in property matters here; other property changes are ignored.
				if (change.getPropertyName().equals("isSignedIn") && _signOutButton != null) {
					// Signals may fire off the UI thread.
					_signOutButton.post(new Runnable() {
						@Override
						public void run() {
							// updateSignOutButton checks for null again, since the view may be
							// destroyed between posting and running.
							updateSignOutButton();
						}
					});
				}
			}
		}
	};

	public SettingsFragment() {
		// Fields are injected here, so they are set before onCreateView uses them.
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings, container, false);

		Switch analyticsSwitch = (Switch) view.findViewById(R.id.settings_analytics);
		analyticsSwitch.setChecked(_trackerService.getTrackerEnabled());
		analyticsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				_trackerService.setTrackerEnabled(isChecked);
			}
		});

		Switch mobileSwitch = (Switch) view.findViewById(R.id.settings_download_on_mobile);
		// An unset preference reads as false, so downloads over mobile start switched off.
		mobileSwitch.setChecked(_preferencesService.getBoolean(R.string.PREFERENCES_DOWNLOAD_ON_MOBILE, false));
		mobileSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				_preferencesService.setBoolean(R.string.PREFERENCES_DOWNLOAD_ON_MOBILE, isChecked);
			}
		});

		view.findViewById(R.id.settings_storage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is shown through this fragment's manager under the given tag.
				new StorageSelectorFragment().show(getFragmentManager(), "storageSelector");
			}
		});

		_signOutButton = view.findViewById(R.id.settings_sign_out);
		_signOutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_libraryModel.signOut();
			}
		});
		// Sets the visibility once from the current state; later changes arrive through the
		// handler.
		updateSignOutButton();
		// Registered after the button exists, so the handler always has a button to post to while
		// registered.
		_libraryModel.getChangedSignal().add(_libraryChangedHandler);
		return view;
	}

	@Override
	public void onDestroyView() {
		// Removed together with the view, pairing with the add in onCreateView, so each created
		// view registers the handler once.
		_libraryModel.getChangedSignal().remove(_libraryChangedHandler);
		_signOutButton = null;
		super.onDestroyView();
	}

	private void updateSignOutButton() {
		if (_signOutButton != null) {
			_signOutButton.setVisibility(_libraryModel.isSignedIn() ? View.VISIBLE : View.GONE);
		}
	}
}
