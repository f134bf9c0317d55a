/*
 * Dagger binding that builds ActivityLifecycleService through its constructor. attach asks the
 * linker for the MainApplication and SignalFactory bindings. getDependencies reports both, and get
 * passes their instances to the constructor. get reads the bindings that attach stored, so attach
 * must have run first.
 */
package de.renvilio.emag.android.utils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ActivityLifecycleService$$InjectAdapter extends Binding<ActivityLifecycleService> implements Provider<ActivityLifecycleService> {
  private Binding<de.renvilio.emag.android.MainApplication> app;
  private Binding<de.renvilio.emag.android.signal.SignalFactory> signalFactory;

  public ActivityLifecycleService$$InjectAdapter() {
    // The true flag marks the binding as a singleton, matching the @Singleton annotation on the
    // class.
    super("de.renvilio.emag.android.utils.ActivityLifecycleService", "members/de.renvilio.emag.android.utils.ActivityLifecycleService", true, de.renvilio.emag.android.utils.ActivityLifecycleService.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    app = (Binding<de.renvilio.emag.android.MainApplication>) linker.requestBinding("de.renvilio.emag.android.MainApplication", de.renvilio.emag.android.utils.ActivityLifecycleService.class);
    signalFactory = (Binding<de.renvilio.emag.android.signal.SignalFactory>) linker.requestBinding("de.renvilio.emag.android.signal.SignalFactory", de.renvilio.emag.android.utils.ActivityLifecycleService.class);
  }

  /**
   * Both go into getBindings rather than injectMembersBindings because they are constructor
   * arguments, not injected fields.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(app);
    getBindings.add(signalFactory);
  }

  @Override
  public de.renvilio.emag.android.utils.ActivityLifecycleService get() {
    return new de.renvilio.emag.android.utils.ActivityLifecycleService(app.get(), signalFactory.get());
  }

}
