/*
 * Wires a BitmapFactory into the dependency graph: attach resolves six bindings from the Linker,
 * getDependencies reports them as members-injection dependencies, and get builds an instance and
 * fills its fields through injectMembers. attach must run before get or injectMembers, because
 * those read the binding fields it sets.
 */
package de.renvilio.emag.android.image;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.renvilio.emag.android.configuration.SettingsService;
import de.renvilio.emag.android.content.MemoryManager;
import de.renvilio.emag.android.folioview.model.FolioViewModel;
import de.renvilio.emag.android.utils.BitmapUtils;
import de.renvilio.emag.android.utils.FileUtils;

import java.util.Set;

import javax.inject.Provider;

public final class BitmapFactory$$InjectAdapter extends Binding<BitmapFactory> implements Provider<BitmapFactory>, MembersInjector<BitmapFactory> {
  /**
   * Each field holds the resolved binding for one injected BitmapFactory field, and all of them
   * stay null until attach runs.
   */
  private Binding<FileUtils> _fileUtils;
  private Binding<SettingsService> _settingService;
  private Binding<BitmapUtils> _bitmapUtils;
  private Binding<BitmapPool> _bitmapPool;
  private Binding<FolioViewModel> _model;
  private Binding<MemoryManager> _memoryManager;

  public BitmapFactory$$InjectAdapter() {
    // The first key is used to provide instances and the second for member injection, while true
    // marks the binding as a singleton.
    super("de.renvilio.emag.android.image.BitmapFactory", "members/de.renvilio.emag.android.image.BitmapFactory", true, BitmapFactory.class);
  }

  @Override
  public void attach(Linker linker) {
    _fileUtils = (Binding<FileUtils>) linker.requestBinding("de.renvilio.emag.android.utils.FileUtils", BitmapFactory.class);
    _settingService = (Binding<SettingsService>) linker.requestBinding("de.renvilio.emag.android.configuration.SettingsService", BitmapFactory.class);
    _bitmapUtils = (Binding<BitmapUtils>) linker.requestBinding("de.renvilio.emag.android.utils.BitmapUtils", BitmapFactory.class);
    _bitmapPool = (Binding<BitmapPool>) linker.requestBinding("de.renvilio.emag.android.image.BitmapPool", BitmapFactory.class);
    _model = (Binding<FolioViewModel>) linker.requestBinding("de.renvilio.emag.android.folioview.model.FolioViewModel", BitmapFactory.class);
    _memoryManager = (Binding<MemoryManager>) linker.requestBinding("de.renvilio.emag.android.content.MemoryManager", BitmapFactory.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six go into the members-injection set and none into getBindings, because they are
    // written into fields rather than passed to a constructor.
    injectMembersBindings.add(_fileUtils);
    injectMembersBindings.add(_settingService);
    injectMembersBindings.add(_bitmapUtils);
    injectMembersBindings.add(_bitmapPool);
    injectMembersBindings.add(_model);
    injectMembersBindings.add(_memoryManager);
  }

  @Override
  public BitmapFactory get() {
    // BitmapFactory's own constructor also asks the application graph to inject it, before
    // injectMembers runs here.
    BitmapFactory result = new BitmapFactory();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BitmapFactory object) {
    object._fileUtils = _fileUtils.get();
    object._settingService = _settingService.get();
    object._bitmapUtils = _bitmapUtils.get();
    object._bitmapPool = _bitmapPool.get();
    object._model = _model.get();
    object._memoryManager = _memoryManager.get();
  }
}
