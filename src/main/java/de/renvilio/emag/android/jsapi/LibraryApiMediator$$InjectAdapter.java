/*
 * Lets Dagger inject the eight service fields of a LibraryApiMediator and then the inherited
 * JsApiMediator fields. attach resolves one binding per service type plus a members binding for
 * the superclass, and getDependencies lists them all as members dependencies. injectMembers reads
 * each binding and assigns it before delegating to the superclass binding.
 */
package de.renvilio.emag.android.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binder} of the dependencies of class {@link LibraryApiMediator}.
 */
public final class LibraryApiMediator$$InjectAdapter extends Binding<LibraryApiMediator> implements MembersInjector<LibraryApiMediator> {
    /**
     * One binding per injected field of LibraryApiMediator; attach must run before getDependencies
     * or injectMembers, which read them.
     */
    private Binding<AnalyticsApi> _analyticsApi;
    private Binding<AuthenticationApi> _authenticationApi;
    private Binding<ConfigurationApi> _configurationApi;
    private Binding<DeviceApi> _deviceApi;
    private Binding<DialogApi> _dialogApi;
    private Binding<LibraryApi> _libraryApi;
    private Binding<SettingsApi> _settingsApi;
    private Binding<TransactionApi> _transactionApi;
    private Binding<JsApiMediator> supertype;

    public LibraryApiMediator$$InjectAdapter() {
        // Null provide key: the mediator is built by hand from a WebView and only members-injected
        // here.
        super(null, "members/de.renvilio.emag.android.jsapi.LibraryApiMediator", false, LibraryApiMediator.class);
    }

    @Override
    public void attach(Linker linker) {

        _authenticationApi = (Binding<AuthenticationApi>)linker.requestBinding("de.renvilio.emag.android.jsapi.AuthenticationApi", LibraryApiMediator.class);
        _libraryApi = (Binding<LibraryApi>)linker.requestBinding("de.renvilio.emag.android.jsapi.LibraryApi", LibraryApiMediator.class);
        _transactionApi = (Binding<TransactionApi>)linker.requestBinding("de.renvilio.emag.android.jsapi.TransactionApi", LibraryApiMediator.class);
        _dialogApi = (Binding<DialogApi>)linker.requestBinding("de.renvilio.emag.android.jsapi.DialogApi", LibraryApiMediator.class);
        _deviceApi = (Binding<DeviceApi>)linker.requestBinding("de.renvilio.emag.android.jsapi.DeviceApi", LibraryApiMediator.class);
        _settingsApi = (Binding<SettingsApi>)linker.requestBinding("de.renvilio.emag.android.jsapi.SettingsApi", LibraryApiMediator.class);
        _configurationApi = (Binding<ConfigurationApi>)linker.requestBinding("de.renvilio.emag.android.jsapi.ConfigurationApi", LibraryApiMediator.class);
        _analyticsApi = (Binding<AnalyticsApi>)linker.requestBinding("de.renvilio.emag.android.jsapi.AnalyticsApi", LibraryApiMediator.class);

        // Requested by members key so only the superclass's injected fields are filled, without
        // constructing a JsApiMediator.
        supertype = (Binding<JsApiMediator>)linker.requestBinding("members/de.renvilio.emag.android.jsapi.JsApiMediator", LibraryApiMediator.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Every binding here is a members dependency, because the mediator is never constructed
        // through the graph.
        injectMembersBindings.add(_authenticationApi);
        injectMembersBindings.add(_libraryApi);
        injectMembersBindings.add(_transactionApi);
        injectMembersBindings.add(_dialogApi);
        injectMembersBindings.add(_deviceApi);
        injectMembersBindings.add(_settingsApi);
        injectMembersBindings.add(_configurationApi);
        injectMembersBindings.add(_analyticsApi);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(LibraryApiMediator object) {

        // Each get() returns whatever the bound provider gives; LibraryApi is a singleton, so
        // library mediators injected from one graph share one instance and its mediator set.
        object._authenticationApi = _authenticationApi.get();
        object._libraryApi = _libraryApi.get();
        object._transactionApi = _transactionApi.get();
        object._dialogApi = _dialogApi.get();
        object._deviceApi = _deviceApi.get();
        object._settingsApi = _settingsApi.get();
        object._configurationApi = _configurationApi.get();
        object._analyticsApi = _analyticsApi.get();

        // Superclass injection runs last, filling the thread helper used by sendToBridge.
        supertype.injectMembers(object);
    }
}
