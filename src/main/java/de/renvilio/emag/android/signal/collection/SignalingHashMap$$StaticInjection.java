/*
 * Fills SignalingHashMap's static signal factory in two steps. attach looks up the SignalFactory
 * binding through the linker, and inject copies the resolved factory into the static field. inject
 * reads the binding that attach stored, so attach must run first.
 */
package de.renvilio.emag.android.signal.collection;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

public final class SignalingHashMap$$StaticInjection extends StaticInjection {

  private Binding<de.renvilio.emag.android.signal.SignalFactory> _signalFactory;

 @Override public void attach(Linker linker) {
    _signalFactory = (Binding<de.renvilio.emag.android.signal.SignalFactory>) linker.requestBinding("de.renvilio.emag.android.signal.SignalFactory", de.renvilio.emag.android.signal.collection.SignalingHashMap.class);
  }

 @Override  public void inject() {
    de.renvilio.emag.android.signal.collection.SignalingHashMap._signalFactory = _signalFactory.get();
  }
}
