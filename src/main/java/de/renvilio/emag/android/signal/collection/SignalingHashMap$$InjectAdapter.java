/*
 * Dagger binding that supplies SignalingHashMap instances by calling its no-argument constructor,
 * with no dependencies requested, so the map's static signal factory must already be set before
 * get() is called.
 */
package de.renvilio.emag.android.signal.collection;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class SignalingHashMap$$InjectAdapter extends Binding<SignalingHashMap> implements Provider<SignalingHashMap> {
  public SignalingHashMap$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so each get() returns a new map.
    super("de.renvilio.emag.android.signal.collection.SignalingHashMap<K, V>", "members/de.renvilio.emag.android.signal.collection.SignalingHashMap", false, de.renvilio.emag.android.signal.collection.SignalingHashMap.class);
  }



  @Override
  public de.renvilio.emag.android.signal.collection.SignalingHashMap get() {
    return new de.renvilio.emag.android.signal.collection.SignalingHashMap();
  }

}
