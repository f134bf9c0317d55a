/*
 * Lets the Dagger object graph build and inject DeviceApi. attach looks up bindings for
 * DeviceUtils, NetworkUtils, PurchasingServiceFactory and the JsApiService members. get passes the
 * first three to the constructor, in that order, and then injects the JsApiService members. attach
 * must have run before get or injectMembers, since both use the binding fields it sets.
 */
package de.renvilio.emag.android.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.renvilio.emag.android.purchasing.PurchasingServiceFactory;
import de.renvilio.emag.android.utils.DeviceUtils;
import de.renvilio.emag.android.utils.NetworkUtils;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding from the constructor of {@link de.renvilio.emag.android.jsapi.DeviceApi} to its members.
 */
public final class DeviceApi$$InjectAdapter extends Binding<DeviceApi> implements Provider<DeviceApi>, MembersInjector<DeviceApi> {
  private Binding<DeviceUtils> deviceUtils;
  private Binding<NetworkUtils> networkUtils;
  private Binding<PurchasingServiceFactory> purchasingServiceFactory;
  private Binding<JsApiService> supertype;

  public DeviceApi$$InjectAdapter() {
    // The true flag registers the binding as a singleton, which matches @Singleton on DeviceApi.
    super("de.renvilio.emag.android.jsapi.DeviceApi", "members/de.renvilio.emag.android.jsapi.DeviceApi", true, DeviceApi.class);
  }

  @Override
  public void attach(Linker linker) {
    deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("de.renvilio.emag.android.utils.DeviceUtils", DeviceApi.class);
    networkUtils = (Binding<NetworkUtils>) linker.requestBinding("de.renvilio.emag.android.utils.NetworkUtils", DeviceApi.class);
    purchasingServiceFactory = (Binding<PurchasingServiceFactory>) linker.requestBinding("de.renvilio.emag.android.purchasing.PurchasingServiceFactory", DeviceApi.class);
    supertype = (Binding<JsApiService>) linker.requestBinding("members/de.renvilio.emag.android.jsapi.JsApiService", DeviceApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(deviceUtils);
    getBindings.add(networkUtils);
    getBindings.add(purchasingServiceFactory);
    // Only injectMembers uses the supertype binding, so it is reported apart from the three
    // constructor dependencies.
    injectMembersBindings.add(supertype);
  }

  @Override
  public DeviceApi get() {
    DeviceApi result = new DeviceApi(deviceUtils.get(), networkUtils.get(), purchasingServiceFactory.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DeviceApi object) {
    supertype.injectMembers(object);
  }

}
