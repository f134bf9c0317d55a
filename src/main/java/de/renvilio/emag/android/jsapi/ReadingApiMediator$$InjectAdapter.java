/*
 * Provides Dagger with a members-only binding for ReadingApiMediator: it can fill in an instance
 * that already exists but cannot create one. The linker first calls attach to look up a binding
 * for each of the seven API fields and for the JsApiMediator members. getDependencies then reports
 * all of them as members dependencies. injectMembers finally assigns the fields and passes the
 * object on for its inherited fields. attach must have run before injectMembers, because every
 * binding field is null until then.
 */
package de.renvilio.emag.android.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding<ReadingApiMediator>} implementation which satisfies
 * Dagger's requirements for field injection on ReadingApiMediator.
 * Do not use in client code, and note that this class' name and function is subject to change.
 */
@SuppressWarnings("all")
public final class ReadingApiMediator$$InjectAdapter extends Binding<ReadingApiMediator>
		implements MembersInjector<ReadingApiMediator> {
	private Binding<TransactionApi> _transactionApi;
	private Binding<DialogApi> _dialogApi;
	private Binding<DeviceApi> _deviceApi;
	private Binding<ConfigurationApi> _configurationApi;
	private Binding<AnalyticsApi> _analyticsApi;
	private Binding<ReadingApi> _readingApi;
	private Binding<FolioDataApi> _folioDataApi;
	private Binding<JsApiMediator> supertype;

	public ReadingApiMediator$$InjectAdapter() {
		// The null provide key and the members/ key register this adapter only for injecting
		// members into ReadingApiMediator, not for supplying new instances.
		super(null, "members/de.renvilio.emag.android.jsapi.ReadingApiMediator", false, ReadingApiMediator.class);
	}

	@Override
	public void attach(Linker linker) {
		_transactionApi = (Binding<TransactionApi>) linker.requestBinding("de.renvilio.emag.android.jsapi.TransactionApi", ReadingApiMediator.class);
		_dialogApi = (Binding<DialogApi>) linker.requestBinding("de.renvilio.emag.android.jsapi.DialogApi", ReadingApiMediator.class);
		_deviceApi = (Binding<DeviceApi>) linker.requestBinding("de.renvilio.emag.android.jsapi.DeviceApi", ReadingApiMediator.class);
		_configurationApi = (Binding<ConfigurationApi>) linker.requestBinding("de.renvilio.emag.android.jsapi.ConfigurationApi", ReadingApiMediator.class);
		_analyticsApi = (Binding<AnalyticsApi>) linker.requestBinding("de.renvilio.emag.android.jsapi.AnalyticsApi", ReadingApiMediator.class);
		_readingApi = (Binding<ReadingApi>) linker.requestBinding("de.renvilio.emag.android.jsapi.ReadingApi", ReadingApiMediator.class);
		_folioDataApi = (Binding<FolioDataApi>) linker.requestBinding("de.renvilio.emag.android.jsapi.FolioDataApi", ReadingApiMediator.class);
		// The members/ key asks for the binding that injects JsApiMediator's own fields, not for
		// an instance of JsApiMediator.
		supertype = (Binding<JsApiMediator>) linker.requestBinding("members/de.renvilio.emag.android.jsapi.JsApiMediator", ReadingApiMediator.class,
				false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// Every binding is listed as a members dependency and none under getBindings, because this
		// adapter only injects fields.
		injectMembersBindings.add(_transactionApi);
		injectMembersBindings.add(_dialogApi);
		injectMembersBindings.add(_deviceApi);
		injectMembersBindings.add(_configurationApi);
		injectMembersBindings.add(_analyticsApi);
		injectMembersBindings.add(_readingApi);
		injectMembersBindings.add(_folioDataApi);
		injectMembersBindings.add(supertype);
	}

	@Override
	public void injectMembers(ReadingApiMediator object) {
		object._transactionApi = _transactionApi.get();
		object._dialogApi = _dialogApi.get();
		object._deviceApi = _deviceApi.get();
		object._configurationApi = _configurationApi.get();
		object._analyticsApi = _analyticsApi.get();
		object._readingApi = _readingApi.get();
		object._folioDataApi = _folioDataApi.get();
		// Runs after the subclass fields are set, so JsApiMediator's injected fields are filled in
		// on the same object.
		supertype.injectMembers(object);
	}
}
