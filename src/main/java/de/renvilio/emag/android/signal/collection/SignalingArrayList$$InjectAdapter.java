/*
 * Dagger binding that supplies SignalingArrayList instances by calling its no-argument
 * constructor, with no dependencies requested, so the list's static signal factory must already be
 * set before get() is called.
 */
package de.renvilio.emag.android.signal.collection;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class SignalingArrayList$$InjectAdapter extends Binding<SignalingArrayList> implements Provider<SignalingArrayList> {
  public SignalingArrayList$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so each get() returns a new list.
    super("de.renvilio.emag.android.signal.collection.SignalingArrayList<E>", "members/de.renvilio.emag.android.signal.collection.SignalingArrayList", false, de.renvilio.emag.android.signal.collection.SignalingArrayList.class);
  }



  @Override
  public de.renvilio.emag.android.signal.collection.SignalingArrayList get() {
    return new de.renvilio.emag.android.signal.collection.SignalingArrayList();
  }

}
