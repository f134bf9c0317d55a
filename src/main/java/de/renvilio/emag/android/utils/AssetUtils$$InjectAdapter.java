/*
 * Dagger binding that builds AssetUtils by passing the Context binding to its constructor. attach
 * obtains that binding from the linker, and getDependencies lists it as a constructor dependency.
 * get reads the binding that attach stored, so attach must run first.
 */
package de.renvilio.emag.android.utils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AssetUtils$$InjectAdapter extends Binding<AssetUtils> implements Provider<AssetUtils> {
  private Binding<android.content.Context> context;

  public AssetUtils$$InjectAdapter() {
    // The true flag marks the binding as a singleton, matching the @Singleton annotation on
    // AssetUtils.
    super("de.renvilio.emag.android.utils.AssetUtils", "members/de.renvilio.emag.android.utils.AssetUtils", true, de.renvilio.emag.android.utils.AssetUtils.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    context = (Binding<android.content.Context>) linker.requestBinding("android.content.Context", de.renvilio.emag.android.utils.AssetUtils.class);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  @Override
  public de.renvilio.emag.android.utils.AssetUtils get() {
    return new de.renvilio.emag.android.utils.AssetUtils(context.get());
  }

}
