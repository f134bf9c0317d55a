/*
 * Lets Dagger's object graph build and fill LibraryViewModel instances. The linker first calls
 * attach, which looks up one binding per dependency by its key string. getDependencies then
 * reports which bindings the constructor needs and which the field injection needs, so the graph
 * can be checked and linked. Only after that can get run: it builds the object from the
 * SignalFactory and LibraryModel bindings, then passes it to injectMembers, which assigns five
 * package-visible fields.
 */
package de.renvilio.emag.android.library.model;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.renvilio.emag.android.configuration.SettingsService;
import de.renvilio.emag.android.library.operation.OperationManager;
import de.renvilio.emag.android.signal.SignalFactory;
import de.renvilio.emag.android.utils.RenditionUtils;
import de.renvilio.emag.android.utils.concurrent.BackgroundExecutor;

import java.util.Set;

import javax.inject.Provider;

/**
 * Serves as both provider and members injector. Every Binding field stays null until attach runs,
 * so calling get or injectMembers before linking would fail with a NullPointerException.
 */
public final class LibraryViewModel$$InjectAdapter extends Binding<LibraryViewModel> implements MembersInjector<LibraryViewModel>, Provider<LibraryViewModel> {
  private Binding<LibraryModel> constructorLibraryModelBinding;
  private Binding<SignalFactory> constructorSignalFactoryBinding;
  private Binding<LibraryModel> libraryModelBinding;
  private Binding<BackgroundExecutor> executorBinding;
  private Binding<RenditionUtils> renditionUtilsBinding;
  private Binding<SettingsService> settingsServiceBinding;
  private Binding<OperationManager> operationManagerBinding;

  public LibraryViewModel$$InjectAdapter() {
    // The provide key is the plain class name and the members key carries the "members/" prefix.
    // True marks the binding as a singleton, in line with @Singleton on LibraryViewModel.
    super("de.renvilio.emag.android.library.model.LibraryViewModel", "members/de.renvilio.emag.android.library.model.LibraryViewModel", true, LibraryViewModel.class);
  }

  @Override
  public void attach(Linker linker) {
    constructorSignalFactoryBinding = (Binding<SignalFactory>) linker.requestBinding("de.renvilio.emag.android.signal.SignalFactory", LibraryViewModel.class);
    constructorLibraryModelBinding = (Binding<LibraryModel>) linker.requestBinding("de.renvilio.emag.android.library.model.LibraryModel", LibraryViewModel.class);
    // LibraryModel is requested twice, once for the constructor argument and once for the
    // _libraryModel field, so each path keeps its own binding reference.
    libraryModelBinding = (Binding<LibraryModel>) linker.requestBinding("de.renvilio.emag.android.library.model.LibraryModel", LibraryViewModel.class);
    executorBinding = (Binding<BackgroundExecutor>) linker.requestBinding("de.renvilio.emag.android.utils.concurrent.BackgroundExecutor", LibraryViewModel.class);
    renditionUtilsBinding = (Binding<RenditionUtils>) linker.requestBinding("de.renvilio.emag.android.utils.RenditionUtils", LibraryViewModel.class);
    settingsServiceBinding = (Binding<SettingsService>) linker.requestBinding("de.renvilio.emag.android.configuration.SettingsService", LibraryViewModel.class);
    operationManagerBinding = (Binding<OperationManager>) linker.requestBinding("de.renvilio.emag.android.library.operation.OperationManager", LibraryViewModel.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(constructorSignalFactoryBinding);
    getBindings.add(constructorLibraryModelBinding);
    injectMembersBindings.add(libraryModelBinding);
    injectMembersBindings.add(executorBinding);
    injectMembersBindings.add(renditionUtilsBinding);
    injectMembersBindings.add(settingsServiceBinding);
    injectMembersBindings.add(operationManagerBinding);
  }

  @Override
  public LibraryViewModel get() {
    LibraryViewModel result = new LibraryViewModel(constructorSignalFactoryBinding.get(), constructorLibraryModelBinding.get());
    // LibraryViewModel's constructor already injects itself through the application graph and
    // reads _operationManager there. These assignments come after that and set the fields again
    // from this adapter's bindings.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LibraryViewModel object) {
    object._libraryModel = libraryModelBinding.get();
    object._executor = executorBinding.get();
    object._renditionUtils = renditionUtilsBinding.get();
    object._settingsService = settingsServiceBinding.get();
    object._operationManager = operationManagerBinding.get();
  }
}
