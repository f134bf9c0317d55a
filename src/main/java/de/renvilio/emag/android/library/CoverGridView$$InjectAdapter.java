/*
 * Lets Dagger fill the four injected fields of CoverGridView on an instance that already exists.
 * attach looks up the bindings for DeviceUtils, SettingsService, LibraryModel and AssetUtils by
 * their key strings. getDependencies lists them as members dependencies, and injectMembers assigns
 * an instance from each. No supertype binding is requested, because all of the injected fields are
 * declared in CoverGridView itself.
 */
package de.renvilio.emag.android.library;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.renvilio.emag.android.configuration.SettingsService;
import de.renvilio.emag.android.library.model.LibraryModel;
import de.renvilio.emag.android.utils.AssetUtils;
import de.renvilio.emag.android.utils.DeviceUtils;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding<CoverGridView>} implementation which satisfies
 * Dagger's requirements for field injection on CoverGridView.
 * Do not use in client code, and note that this class' name and function is subject to change.
 */
@SuppressWarnings("all")
public final class CoverGridView$$InjectAdapter extends Binding<CoverGridView>
		implements MembersInjector<CoverGridView> {
	private Binding<DeviceUtils> _deviceUtils;
	private Binding<SettingsService> _settingsService;
	private Binding<LibraryModel> _libraryModel;
	private Binding<AssetUtils> _assetUtils;

	public CoverGridView$$InjectAdapter() {
		// A null provide key means this binding only injects members and never constructs a
		// CoverGridView; the view builds itself and asks the graph to inject it.
		super(null, "members/de.renvilio.emag.android.library.CoverGridView", false, CoverGridView.class);
	}

	@Override
	public void attach(Linker linker) {
		_deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("de.renvilio.emag.android.utils.DeviceUtils", CoverGridView.class);
		_settingsService = (Binding<SettingsService>) linker.requestBinding("de.renvilio.emag.android.configuration.SettingsService", CoverGridView.class);
		_libraryModel = (Binding<LibraryModel>) linker.requestBinding("de.renvilio.emag.android.library.model.LibraryModel", CoverGridView.class);
		_assetUtils = (Binding<AssetUtils>) linker.requestBinding("de.renvilio.emag.android.utils.AssetUtils", CoverGridView.class);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(_deviceUtils);
		injectMembersBindings.add(_settingsService);
		injectMembersBindings.add(_libraryModel);
		injectMembersBindings.add(_assetUtils);
	}

	@Override
	public void injectMembers(CoverGridView object) {
		// Each get() call happens at injection time, so attach must already have run.
		object._deviceUtils = _deviceUtils.get();
		object._settingsService = _settingsService.get();
		object._libraryModel = _libraryModel.get();
		object._assetUtils = _assetUtils.get();
	}
}
