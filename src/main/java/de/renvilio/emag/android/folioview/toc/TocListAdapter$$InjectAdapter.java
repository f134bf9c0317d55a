/*
 * Fills the _threadUtils field of an existing TocListAdapter for Dagger. attach looks up the
 * ThreadUtils binding by its class-name key, getDependencies reports it as a members-injection
 * dependency, and injectMembers copies its value into the adapter, so attach must run first.
 */
package de.renvilio.emag.android.folioview.toc;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.renvilio.emag.android.utils.concurrent.ThreadUtils;

import java.util.Set;

/**
 * A {@link Binding} implementation that can inject dependencies into the
 * {@link TocListAdapter} class.
 */
public final class TocListAdapter$$InjectAdapter extends Binding<TocListAdapter> implements MembersInjector<TocListAdapter> {
  private Binding<ThreadUtils> _threadUtils;

  public TocListAdapter$$InjectAdapter() {
    // The null provide key with a members/ key makes this binding inject fields into adapters
    // without creating them.
    super(null, "members/de.renvilio.emag.android.folioview.toc.TocListAdapter", NOT_SINGLETON, TocListAdapter.class);
  }

  @Override public void attach(Linker linker) {
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("de.renvilio.emag.android.utils.concurrent.ThreadUtils", TocListAdapter.class);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings,
                                        Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_threadUtils);
  }

  @Override public void injectMembers(TocListAdapter object) {
    object._threadUtils = _threadUtils.get();
  }
}
