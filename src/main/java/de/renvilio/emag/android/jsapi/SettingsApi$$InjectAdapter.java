package de.renvilio.emag.android.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.renvilio.emag.android.analytics.TrackerService;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<SettingsApi>} implementation which satisfies
 * Dagger's requirements for field injection on SettingsApi, and provides it to
 * the injector for constructor injection.
 * Do not use in client code, and note that this class' name and function is subject to change.
 */
@SuppressWarnings("all")
public final class SettingsApi$$InjectAdapter extends Binding<SettingsApi> implements MembersInjector<SettingsApi>,
		Provider<SettingsApi> {
	private Binding<TrackerService> trackerService;
	private Binding<JsApiService> supertype;

	public SettingsApi$$InjectAdapter() {
		// A non-null provide key means this adapter also constructs SettingsApi through its
		// @Inject constructor.
		super("de.renvilio.emag.android.jsapi.SettingsApi", "members/de.renvilio.emag.android.jsapi.SettingsApi", false,
				SettingsApi.class);
	}

	@Override
	public void attach(Linker linker) {
		trackerService = (Binding<TrackerService>) linker.requestBinding("de.renvilio.emag.android.analytics.TrackerService", SettingsApi.class);
		supertype = (Binding<JsApiService>) linker.requestBinding("members/de.renvilio.emag.android.jsapi.JsApiService", SettingsApi.class, false,
				true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// Constructor arguments go into the first set. Superclass members go into the second.
		getBindings.add(trackerService);
		injectMembersBindings.add(supertype);
	}

	@Override
	public SettingsApi get() {
		// Construct first, then inject members, so superclass fields are set before the instance
		// is handed out.
		SettingsApi result = new SettingsApi(trackerService.get());
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(SettingsApi object) {
		// Only superclass members are injected, because SettingsApi declares no @Inject fields.
		supertype.injectMembers(object);
	}
}
