/*
 * Fills the _bitmapFactory field of an existing TocListItemView for Dagger. attach looks up the
 * BitmapFactory binding by its class-name key, getDependencies reports it as a members-injection
 * dependency, and injectMembers copies its value into the view, so attach must run first.
 */
package de.renvilio.emag.android.folioview.toc;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.renvilio.emag.android.image.BitmapFactory;

import java.util.Set;

/**
 * A {@link Binding} implementation that can inject dependencies into the
 * {@link TocListItemView} class.
 */
public final class TocListItemView$$InjectAdapter extends Binding<TocListItemView> implements MembersInjector<TocListItemView> {
  private Binding<BitmapFactory> _bitmapFactory;

  public TocListItemView$$InjectAdapter() {
    // The null provide key with a members/ key makes this binding inject fields into views without
    // creating them.
    super(null, "members/de.renvilio.emag.android.folioview.toc.TocListItemView", NOT_SINGLETON, TocListItemView.class);
  }

  @Override public void attach(Linker linker) {
    _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("de.renvilio.emag.android.image.BitmapFactory", TocListItemView.class);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings,
                                        Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_bitmapFactory);
  }

  @Override public void injectMembers(TocListItemView object) {
    object._bitmapFactory = _bitmapFactory.get();
  }
}
