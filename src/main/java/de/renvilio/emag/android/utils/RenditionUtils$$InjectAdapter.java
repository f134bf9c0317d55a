/*
 * Dagger binding that builds and fills RenditionUtils. attach looks up the three dependency
 * bindings by key through the Linker. getDependencies reports them as members-injection needs. get
 * calls the no-argument constructor and then injectMembers, which copies each binding's value into
 * the matching package-private field. attach must run before get or injectMembers, since the
 * binding fields stay null until then.
 */
package de.renvilio.emag.android.utils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.renvilio.emag.android.library.model.LibraryModel;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@code de.renvilio.emag.android.utils.RenditionUtils}.
 */
public final class RenditionUtils$$InjectAdapter extends Binding<RenditionUtils> implements MembersInjector<RenditionUtils>, Provider<RenditionUtils> {
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<LibraryModel> _libraryModel;
  private Binding<FolioDescriptorUtils> _folioDescriptorUtils;

  public RenditionUtils$$InjectAdapter() {
    // The arguments are the provide key, the members key, the singleton flag and the class that
    // requires it; true matches the @Singleton on RenditionUtils.
    super("de.renvilio.emag.android.utils.RenditionUtils", "members/de.renvilio.emag.android.utils.RenditionUtils", true, RenditionUtils.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    // The string must match the key the dependency is bound under; RenditionUtils.class is passed
    // as the class that requires it.
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("de.renvilio.emag.android.utils.DeviceUtils", RenditionUtils.class);
    _libraryModel = (Binding<LibraryModel>) linker.requestBinding("de.renvilio.emag.android.library.model.LibraryModel", RenditionUtils.class);
    _folioDescriptorUtils = (Binding<FolioDescriptorUtils>) linker.requestBinding("de.renvilio.emag.android.utils.FolioDescriptorUtils", RenditionUtils.class);
  }

  /**
   * Adds the bindings needed to inject the members of this type.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // These go into injectMembersBindings rather than getBindings because they are field
    // injections and the constructor takes no arguments.
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_libraryModel);
    injectMembersBindings.add(_folioDescriptorUtils);
  }

  @Override public RenditionUtils get() {
    RenditionUtils result = new RenditionUtils();
    // Injecting before returning means callers never see an instance with null fields.
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(RenditionUtils object) {
    object._deviceUtils = _deviceUtils.get();
    object._libraryModel = _libraryModel.get();
    object._folioDescriptorUtils = _folioDescriptorUtils.get();
  }
}
