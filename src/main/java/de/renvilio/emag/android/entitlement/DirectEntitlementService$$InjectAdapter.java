/*
 * Dagger binding that builds DirectEntitlementService through its constructor. The linker first
 * calls attach, which looks up one binding for each constructor argument by its key. get then asks
 * each of those bindings for an instance and passes them to the constructor, with no member
 * injection afterwards. getDependencies reports the same five bindings to the graph. attach must
 * run before get or getDependencies, because the binding fields stay null until then.
 */
package de.renvilio.emag.android.entitlement;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.renvilio.emag.android.configuration.SettingsService;
import de.renvilio.emag.android.signal.SignalFactory;
import de.renvilio.emag.android.utils.DeviceUtils;
import de.renvilio.emag.android.utils.HttpUtils;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing constructor injections for
 * {@link DirectEntitlementService}.
 */
public final class DirectEntitlementService$$InjectAdapter extends Binding<DirectEntitlementService> implements Provider<DirectEntitlementService> {
  /**
   * One binding per constructor parameter, each null until attach fills it.
   */
  private Binding<SignalFactory> signalFactory;
  private Binding<HttpUtils> httpUtils;
  private Binding<SettingsService> settingsService;
  private Binding<DeviceUtils> deviceUtils;
  private Binding<DirectEntitlementParser> xmlParser;

  public DirectEntitlementService$$InjectAdapter() {
    super("de.renvilio.emag.android.entitlement.DirectEntitlementService", "members/de.renvilio.emag.android.entitlement.DirectEntitlementService", true, DirectEntitlementService.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // Keys are plain class names without the members/ prefix, so the linker resolves provided
    // instances rather than member injectors. DirectEntitlementService is named as the class that
    // requires each binding.
    signalFactory = (Binding<SignalFactory>) linker.requestBinding("de.renvilio.emag.android.signal.SignalFactory", DirectEntitlementService.class);
    httpUtils = (Binding<HttpUtils>) linker.requestBinding("de.renvilio.emag.android.utils.HttpUtils", DirectEntitlementService.class);
    settingsService = (Binding<SettingsService>) linker.requestBinding("de.renvilio.emag.android.configuration.SettingsService", DirectEntitlementService.class);
    deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("de.renvilio.emag.android.utils.DeviceUtils", DirectEntitlementService.class);
    xmlParser = (Binding<DirectEntitlementParser>) linker.requestBinding("de.renvilio.emag.android.entitlement.DirectEntitlementParser", DirectEntitlementService.class);
  }

  /**
   * Return the fully provisioned instance satisfying the contract
   * for {@link Provider#get()}.
   */
  @Override
  public DirectEntitlementService get() {
    // The argument order must match the constructor's parameter order: signal factory, HTTP
    // utilities, settings, device utilities, then parser.
    DirectEntitlementService result = new DirectEntitlementService(signalFactory.get(), httpUtils.get(), settingsService.get(), deviceUtils.get(), xmlParser.get());
    return result;
  }

  /**
   * Add the constructor dependencies of this binding to
   * {@code getBindings}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only getBindings is filled, because every dependency arrives through the constructor;
    // injectMembersBindings is left untouched.
    getBindings.add(signalFactory);
    getBindings.add(httpUtils);
    getBindings.add(settingsService);
    getBindings.add(deviceUtils);
    getBindings.add(xmlParser);
  }
}
