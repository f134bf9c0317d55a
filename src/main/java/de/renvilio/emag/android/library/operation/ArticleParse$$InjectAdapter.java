/*
 * Fills the injected fields of an ArticleParse that was already built with its own constructor
 * arguments; it offers no provider. attach resolves five field bindings plus a members binding for
 * the Operation superclass, and getDependencies lists all six as members dependencies.
 * injectMembers assigns the five fields, then hands the same object to the superclass binding so
 * Operation's own injected members are set too.
 */
package de.renvilio.emag.android.library.operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.renvilio.emag.android.foliomodel.parser.FolioXmlReader;
import de.renvilio.emag.android.logging.LoggingService;
import de.renvilio.emag.android.persistence.PersistenceManager;
import de.renvilio.emag.android.utils.FileUtils;
import de.renvilio.emag.android.utils.factories.StreamFactory;

import java.util.Set;

public final class ArticleParse$$InjectAdapter extends Binding<ArticleParse> implements MembersInjector<ArticleParse> {
  private Binding<FolioXmlReader> _folioXmlReader;
  private Binding<StreamFactory> _streamFactory;
  private Binding<FileUtils> _fileUtils;
  private Binding<PersistenceManager> _persistenceManager;
  private Binding<LoggingService> _loggingService;
  private Binding<Operation> operationBinding;

  public ArticleParse$$InjectAdapter() {
    // A null provide key and a false singleton flag mean the graph can inject members into an
    // existing ArticleParse but cannot create one, because the constructor needs an Article and a
    // flag.
    super(null, "members/de.renvilio.emag.android.library.operation.ArticleParse", false, ArticleParse.class);
  }

  @Override
  public void attach(Linker linker) {
    _folioXmlReader = (Binding<FolioXmlReader>) linker.requestBinding("de.renvilio.emag.android.foliomodel.parser.FolioXmlReader", ArticleParse.class);
    _streamFactory = (Binding<StreamFactory>) linker.requestBinding("de.renvilio.emag.android.utils.factories.StreamFactory", ArticleParse.class);
    _fileUtils = (Binding<FileUtils>) linker.requestBinding("de.renvilio.emag.android.utils.FileUtils", ArticleParse.class);
    _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("de.renvilio.emag.android.persistence.PersistenceManager", ArticleParse.class);
    _loggingService = (Binding<LoggingService>) linker.requestBinding("de.renvilio.emag.android.logging.LoggingService", ArticleParse.class);
    // Because of the "members/" prefix, this binding injects only Operation's fields and does not
    // provide an Operation instance.
    operationBinding = (Binding<Operation>) linker.requestBinding("members/de.renvilio.emag.android.library.operation.Operation", ArticleParse.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_folioXmlReader);
    injectMembersBindings.add(_streamFactory);
    injectMembersBindings.add(_fileUtils);
    injectMembersBindings.add(_persistenceManager);
    injectMembersBindings.add(_loggingService);
    injectMembersBindings.add(operationBinding);
  }

  @Override
  public void injectMembers(ArticleParse object) {
    object._folioXmlReader = _folioXmlReader.get();
    object._streamFactory = _streamFactory.get();
    object._fileUtils = _fileUtils.get();
    object._persistenceManager = _persistenceManager.get();
    object._loggingService = _loggingService.get();
    // Superclass injection runs last, after the subclass fields. Any Operation field is set by
    // that binding, not here.
    operationBinding.injectMembers(object);
  }
}
