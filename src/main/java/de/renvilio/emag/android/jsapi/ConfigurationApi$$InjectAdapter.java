/*
 * Lets the Dagger object graph build and inject ConfigurationApi. attach looks up bindings for
 * DeviceUtils, ExternalIntentHandler and the JsApiService members. get passes the first two to the
 * constructor, in that order, and then injects the JsApiService members. attach must have run
 * before get or injectMembers, or their binding fields are still null.
 */
package de.renvilio.emag.android.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.renvilio.emag.android.utils.DeviceUtils;
import de.renvilio.emag.android.utils.ExternalIntentHandler;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding from the constructor of {@link de.renvilio.emag.android.jsapi.ConfigurationApi} to its members.
 */
public final class ConfigurationApi$$InjectAdapter extends Binding<ConfigurationApi> implements Provider<ConfigurationApi>, MembersInjector<ConfigurationApi> {
  private Binding<DeviceUtils> deviceUtils;
  private Binding<ExternalIntentHandler> externalIntentHandler;
  private Binding<JsApiService> supertype;

  public ConfigurationApi$$InjectAdapter() {
    // The false flag leaves the binding unscoped, so each get builds a new ConfigurationApi; this
    // matches the class having no @Singleton annotation.
    super("de.renvilio.emag.android.jsapi.ConfigurationApi", "members/de.renvilio.emag.android.jsapi.ConfigurationApi", false, ConfigurationApi.class);
  }

  @Override
  public void attach(Linker linker) {
    deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("de.renvilio.emag.android.utils.DeviceUtils", ConfigurationApi.class);
    externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("de.renvilio.emag.android.utils.ExternalIntentHandler", ConfigurationApi.class);
    supertype = (Binding<JsApiService>) linker.requestBinding("members/de.renvilio.emag.android.jsapi.JsApiService", ConfigurationApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(deviceUtils);
    getBindings.add(externalIntentHandler);
    // Kept apart from the get bindings because only injectMembers uses it.
    injectMembersBindings.add(supertype);
  }

  @Override
  public ConfigurationApi get() {
    ConfigurationApi result = new ConfigurationApi(deviceUtils.get(), externalIntentHandler.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ConfigurationApi object) {
    supertype.injectMembers(object);
  }

}
