/*
 * Fills the _viewModel, _navController and _folioViewUtils fields of an existing TocListView for
 * Dagger. attach looks up each binding by its class-name key, getDependencies reports all three as
 * members-injection dependencies, and injectMembers copies their values into the view. attach
 * therefore has to run before injectMembers, because the binding fields are null until then.
 */
package de.renvilio.emag.android.folioview.toc;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.renvilio.emag.android.folioview.controller.FolioViewUtils;
import de.renvilio.emag.android.folioview.controller.NavigationController;
import de.renvilio.emag.android.folioview.model.FolioViewModel;

import java.util.Set;

/**
 * A {@link Binding} implementation that can inject dependencies into the
 * {@link TocListView} class.
 */
public final class TocListView$$InjectAdapter extends Binding<TocListView> implements MembersInjector<TocListView> {
  private Binding<FolioViewModel> _viewModel;
  private Binding<NavigationController> _navController;
  private Binding<FolioViewUtils> _folioViewUtils;

  public TocListView$$InjectAdapter() {
    // The null provide key with a members/ key makes this binding inject fields into views without
    // creating them.
    super(null, "members/de.renvilio.emag.android.folioview.toc.TocListView", NOT_SINGLETON, TocListView.class);
  }

  @Override public void attach(Linker linker) {
    // Each request names TocListView as the requiring class, so a missing binding is reported
    // against it.
    _viewModel = (Binding<FolioViewModel>) linker.requestBinding("de.renvilio.emag.android.folioview.model.FolioViewModel", TocListView.class);
    _navController = (Binding<NavigationController>) linker.requestBinding("de.renvilio.emag.android.folioview.controller.NavigationController", TocListView.class);
    _folioViewUtils = (Binding<FolioViewUtils>) linker.requestBinding("de.renvilio.emag.android.folioview.controller.FolioViewUtils", TocListView.class);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings,
                                        Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_viewModel);
    injectMembersBindings.add(_navController);
    injectMembersBindings.add(_folioViewUtils);
  }

  /**
   * The fields are set in the same order they were requested, one value per binding.
   */
  @Override public void injectMembers(TocListView object) {
    object._viewModel = _viewModel.get();
    object._navController = _navController.get();
    object._folioViewUtils = _folioViewUtils.get();
  }
}
