/*
 * Dagger provider for StorageLocationFactory; with no injected members, get only calls the empty
 * constructor.
 */
package de.renvilio.emag.android.utils;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A {@code Provider} of {@code de.renvilio.emag.android.utils.StorageLocationFactory}.
 */
public final class StorageLocationFactory$$InjectAdapter extends Binding<StorageLocationFactory> implements Provider<StorageLocationFactory> {

  public StorageLocationFactory$$InjectAdapter() {
    // true makes the binding a singleton, matching the class annotation.
    super("de.renvilio.emag.android.utils.StorageLocationFactory", "members/de.renvilio.emag.android.utils.StorageLocationFactory", true, StorageLocationFactory.class);
  }

  @Override public StorageLocationFactory get() {
    StorageLocationFactory result = new StorageLocationFactory();
    return result;
  }

}
