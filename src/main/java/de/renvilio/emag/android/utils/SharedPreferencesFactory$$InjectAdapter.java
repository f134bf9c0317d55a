/*
 * Dagger provider for SharedPreferencesFactory; the type has no injected members, so it has no
 * attach or getDependencies, and get only calls the empty constructor.
 */
package de.renvilio.emag.android.utils;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A {@code Provider} of {@code de.renvilio.emag.android.utils.SharedPreferencesFactory}.
 */
public final class SharedPreferencesFactory$$InjectAdapter extends Binding<SharedPreferencesFactory> implements Provider<SharedPreferencesFactory> {

  public SharedPreferencesFactory$$InjectAdapter() {
    // true marks the binding as a singleton, matching the @Singleton on the class.
    super("de.renvilio.emag.android.utils.SharedPreferencesFactory", "members/de.renvilio.emag.android.utils.SharedPreferencesFactory", true, SharedPreferencesFactory.class);
  }

  @Override public SharedPreferencesFactory get() {
    SharedPreferencesFactory result = new SharedPreferencesFactory();
    return result;
  }

}
