/*
 * Supplies ContentFactory instances to the Dagger object graph through field injection. attach
 * asks the Linker for one binding per injected dependency, keyed by fully qualified class name,
 * and getDependencies reports those bindings to the graph. get builds a ContentFactory with its
 * no-argument constructor and then fills its fields through injectMembers. attach must run before
 * get or injectMembers, because both read the binding fields that attach sets and that stay null
 * until then.
 */
package de.renvilio.emag.android.content;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.renvilio.emag.android.folioview.controller.FolioViewUtils;
import de.renvilio.emag.android.folioview.model.FolioViewModel;
import de.renvilio.emag.android.image.BitmapFactory;
import de.renvilio.emag.android.pdf.PdfManager;
import de.renvilio.emag.android.signal.SignalFactory;
import de.renvilio.emag.android.utils.ActivityLifecycleService;

import java.util.Set;

import javax.inject.Provider;

/**
 * Implementing both Provider and MembersInjector lets one object create new instances and also
 * inject fields into instances built elsewhere.
 */
public final class ContentFactory$$InjectAdapter extends Binding<ContentFactory> implements Provider<ContentFactory>, MembersInjector<ContentFactory> {
  private Binding<RendererFactory> _rendererFactory;
  private Binding<FolioViewUtils> _folioViewUtils;
  private Binding<BitmapFactory> _bitmapFactory;
  private Binding<PdfManager> _pdfManager;
  private Binding<FolioViewModel> _folioViewModel;
  private Binding<SignalFactory> _signalFactory;
  private Binding<ActivityLifecycleService> _activityLifecycleService;

  public ContentFactory$$InjectAdapter() {
    // The first key serves provision and the "members/"-prefixed key serves members injection. The
    // third argument, true, marks the binding as a singleton, matching the class's @Singleton
    // annotation, so the graph reuses one instance.
    super("de.renvilio.emag.android.content.ContentFactory", "members/de.renvilio.emag.android.content.ContentFactory", true, de.renvilio.emag.android.content.ContentFactory.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each binding is looked up by the exact class-name string, with ContentFactory recorded as
    // the class that requires it. The cast is unchecked because the Linker returns an untyped
    // Binding.
    _rendererFactory = (Binding<RendererFactory>) linker.requestBinding("de.renvilio.emag.android.content.RendererFactory", de.renvilio.emag.android.content.ContentFactory.class);
    _folioViewUtils = (Binding<FolioViewUtils>) linker.requestBinding("de.renvilio.emag.android.folioview.controller.FolioViewUtils", de.renvilio.emag.android.content.ContentFactory.class);
    _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("de.renvilio.emag.android.image.BitmapFactory", de.renvilio.emag.android.content.ContentFactory.class);
    _pdfManager = (Binding<PdfManager>) linker.requestBinding("de.renvilio.emag.android.pdf.PdfManager", de.renvilio.emag.android.content.ContentFactory.class);
    _folioViewModel = (Binding<FolioViewModel>) linker.requestBinding("de.renvilio.emag.android.folioview.model.FolioViewModel", de.renvilio.emag.android.content.ContentFactory.class);
    _signalFactory = (Binding<SignalFactory>) linker.requestBinding("de.renvilio.emag.android.signal.SignalFactory", de.renvilio.emag.android.content.ContentFactory.class);
    _activityLifecycleService = (Binding<ActivityLifecycleService>) linker.requestBinding("de.renvilio.emag.android.utils.ActivityLifecycleService", de.renvilio.emag.android.content.ContentFactory.class);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All seven dependencies go into injectMembersBindings, and getBindings stays untouched,
    // because the constructor takes no arguments and every dependency arrives as a field.
    injectMembersBindings.add(_rendererFactory);
    injectMembersBindings.add(_folioViewUtils);
    injectMembersBindings.add(_bitmapFactory);
    injectMembersBindings.add(_pdfManager);
    injectMembersBindings.add(_folioViewModel);
    injectMembersBindings.add(_signalFactory);
    injectMembersBindings.add(_activityLifecycleService);
  }

  /**
   * Returns the fully injected instance.
   */
  @Override
  public de.renvilio.emag.android.content.ContentFactory get() {
    // The fields are assigned after construction, so the ContentFactory constructor must not rely
    // on them.
    de.renvilio.emag.android.content.ContentFactory result = new de.renvilio.emag.android.content.ContentFactory();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any member fields which are transitively injected.
   */
  @Override
  public void injectMembers(de.renvilio.emag.android.content.ContentFactory object) {
    // Each get() asks that dependency's own binding for a value, so whether an instance is shared
    // depends on that binding's scope. The assignments write package-private fields, which only
    // works because this adapter is in the same package.
    object._rendererFactory = _rendererFactory.get();
    object._folioViewUtils = _folioViewUtils.get();
    object._bitmapFactory = _bitmapFactory.get();
    object._pdfManager = _pdfManager.get();
    object._folioViewModel = _folioViewModel.get();
    object._signalFactory = _signalFactory.get();
    object._activityLifecycleService = _activityLifecycleService.get();
  }
}
