/*
 * Builds the library screen and keeps preview caching in step with the folios it shows. The
 * constructor injects the dependencies, asks the library model to update and retains the instance,
 * so the injected objects and the view model's filter survive a configuration change while the
 * view is rebuilt. Each onCreateView builds a CoverAdapter over the view model's displayable
 * folios, restores the search text, subscribes to the view model's changed signal and primes the
 * preview provider. onDestroyView undoes the subscription and the caching. Sign-in requests from
 * the host activity go straight to the library model.
 */
package de.renvilio.emag.android;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.renvilio.emag.android.auth.ISignInHandler;
import de.renvilio.emag.android.library.CoverAdapter;
import de.renvilio.emag.android.library.CoverGridView;
import de.renvilio.emag.android.library.model.LibraryModel;
import de.renvilio.emag.android.library.model.LibraryViewModel;
import de.renvilio.emag.android.library.operation.SignIn;
import de.renvilio.emag.android.library.preview.FolioPreviewProvider;
import de.renvilio.emag.android.library.settings.SettingsActivity;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The native library: a search field above the grid of covers of the displayable folios. It
 * handles sign-in for LibraryActivity, keeps the previews of the displayed folios cached and offers
 * the settings screen in the options menu.
 */
public class NativeLibraryFragment extends Fragment implements ISignInHandler {

	@Inject
	LibraryModel _libraryModel;
	@Inject
	LibraryViewModel _libraryViewModel;
	@Inject
	FolioPreviewProvider _previewProvider;
	@Inject
	DeviceUtils _deviceUtils;

	/**
	 * Item id that onCreateOptionsMenu gives the settings entry and that onOptionsItemSelected
	 * compares against; any other id falls through to the superclass.
	 */
	private static final int MENU_SETTINGS = 1;

	private CoverAdapter _adapter = null;

	/**
	 * Reruns updatePreviewCaching on each dispatch of the view model's changed signal. It is a
	 * final field, so the same instance is added in onCreateView and removed in onDestroyView.
	 */
	private final Signal.Handler<Void> _displayableFoliosChangedHandler = new Signal.Handler<Void>() {
		@Override
		public void onDispatch(Void message) {
			updatePreviewCaching();
		}
	};

	public NativeLibraryFragment() {
		MainApplication.getApplication().getApplicationGraph().inject(this);
		// The catalog is fetched once the view model exists, so it sees the update finish.
		_libraryModel.update();
		// Retained across configuration changes, so onCreateView and onDestroyView run again for
		// each new view while the fields here persist.
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_native_library, container, false);

		_adapter = new CoverAdapter(getActivity(), _libraryViewModel, _previewProvider,
				_libraryViewModel.getDisplayableFolios());
		CoverGridView gridView = (CoverGridView) view.findViewById(R.id.library_grid);
		gridView.setAdapter(_adapter);

		EditText searchField = (EditText) view.findViewById(R.id.library_search);
		String constraint = _libraryViewModel.getFilterConstraint();
		// The stored text is restored before the watcher is added below, so restoring it does not
		// start a second filter pass.
		if (constraint != null) {
			searchField.setText(constraint);
		}
		searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The filter recomputes the model's list; the adapter follows its changed signal.
				_libraryViewModel.setFilterConstraint(s.toString());
				_adapter.getFilter().filter(s);
			}
		});

		_libraryViewModel.getChangedSignal().add(_displayableFoliosChangedHandler);
		// Prefetching favours the orientation at the time the view is built; after a rotation, the
		// rebuilt view sets it again.
		_previewProvider.setHighPriorityPrefetchingOrientation(_deviceUtils.getCurrentOrientation());
		// Caches the currently known list right away; later changes reach the provider through the
		// handler added above.
		updatePreviewCaching();
		_libraryViewModel.updateDisplayableFoliosAsync();
		return view;
	}

	@Override
	public void onDestroyView() {
		// The handler is removed before caching stops, so no dispatch restarts caching for a view
		// that is gone.
		_libraryViewModel.getChangedSignal().remove(_displayableFoliosChangedHandler);
		_adapter.onDestroy();
		_previewProvider.stopCachingAndClearMemoryCache();
		super.onDestroyView();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.settings_title).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_SETTINGS) {
			startActivity(new Intent(getActivity(), SettingsActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public SignIn signIn(String username, String password) {
		return _libraryModel.signIn(username, password);
	}

	/**
	 * Prefetches and caches, in memory and on disk, the previews of the folios shown now.
	 */
	private void updatePreviewCaching() {
		List<Folio> folios = _libraryViewModel.getDisplayableFolios();
		// A null list leaves the provider's current sets unchanged.
		if (folios != null) {
			// Each set gets its own copy of the list, so the provider's two sets and the view
			// model's list are separate objects.
			_previewProvider.setFoliosToCacheInMemory(new ArrayList<Folio>(folios));
			_previewProvider.setFoliosToCacheOnDisk(new ArrayList<Folio>(folios));
		}
	}
}
