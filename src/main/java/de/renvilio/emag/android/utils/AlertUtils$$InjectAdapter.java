/*
 * Dagger binding for the singleton AlertUtils, which uses field injection. attach obtains the
 * preferences, network and thread utility bindings from the linker. get calls the no-argument
 * constructor, then injectMembers sets the three fields from those bindings. getDependencies lists
 * them under injectMembersBindings because they fill fields, not constructor arguments. attach
 * must run before get or injectMembers, since both read the bindings it stores.
 */
package de.renvilio.emag.android.utils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AlertUtils$$InjectAdapter extends Binding<AlertUtils> implements Provider<AlertUtils>, MembersInjector<AlertUtils> {
  private Binding<de.renvilio.emag.android.utils.PreferencesService> _preferencesService;
  private Binding<de.renvilio.emag.android.utils.NetworkUtils> _networkUtils;
  private Binding<de.renvilio.emag.android.utils.concurrent.ThreadUtils> _threadUtils;

  public AlertUtils$$InjectAdapter() {
    // The true flag marks the binding as a singleton, matching the @Singleton annotation on
    // AlertUtils.
    super("de.renvilio.emag.android.utils.AlertUtils", "members/de.renvilio.emag.android.utils.AlertUtils", true, de.renvilio.emag.android.utils.AlertUtils.class);
  }

  @Override
  public void attach(Linker linker) {
    _preferencesService = (Binding<de.renvilio.emag.android.utils.PreferencesService>) linker.requestBinding("de.renvilio.emag.android.utils.PreferencesService", de.renvilio.emag.android.utils.AlertUtils.class);
    _networkUtils = (Binding<de.renvilio.emag.android.utils.NetworkUtils>) linker.requestBinding("de.renvilio.emag.android.utils.NetworkUtils", de.renvilio.emag.android.utils.AlertUtils.class);
    _threadUtils = (Binding<de.renvilio.emag.android.utils.concurrent.ThreadUtils>) linker.requestBinding("de.renvilio.emag.android.utils.concurrent.ThreadUtils", de.renvilio.emag.android.utils.AlertUtils.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_preferencesService);
    injectMembersBindings.add(_networkUtils);
    injectMembersBindings.add(_threadUtils);
  }

  @Override
  public de.renvilio.emag.android.utils.AlertUtils get() {
    de.renvilio.emag.android.utils.AlertUtils result = new de.renvilio.emag.android.utils.AlertUtils();
    // injectMembers runs before the object is returned, so callers receive an AlertUtils whose
    // three dependency fields are already set.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(de.renvilio.emag.android.utils.AlertUtils object) {
    // The fields are package-private and written directly, which works because this class is in
    // the same package as AlertUtils.
    object._preferencesService = _preferencesService.get();
    object._networkUtils = _networkUtils.get();
    object._threadUtils = _threadUtils.get();
  }
}
