package de.renvilio.emag.android.webview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.renvilio.emag.android.utils.ExternalIntentHandler;
import de.renvilio.emag.android.web.WebViewUtils;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding that creates {@code InAppBrowserFragment} instances and injects
 * their members.
 */
public final class InAppBrowserFragment$$InjectAdapter extends Binding<InAppBrowserFragment> implements MembersInjector<InAppBrowserFragment>, Provider<InAppBrowserFragment> {
  private Binding<WebViewUtils> _webViewUtils;
  private Binding<ExternalIntentHandler> _externalIntentHandler;
  private Binding<WebViewClientFactory> _webViewClientFactory;

  public InAppBrowserFragment$$InjectAdapter() {
    // The first key permits providing whole instances, the second injecting members; NOT_SINGLETON
    // makes every get() build a new fragment.
    super("de.renvilio.emag.android.webview.InAppBrowserFragment", "members/de.renvilio.emag.android.webview.InAppBrowserFragment", NOT_SINGLETON, InAppBrowserFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Keys are fully qualified class names and must match the keys the providing bindings
    // register.
    _webViewUtils = (Binding<WebViewUtils>) linker.requestBinding("de.renvilio.emag.android.web.WebViewUtils", InAppBrowserFragment.class);
    _externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("de.renvilio.emag.android.utils.ExternalIntentHandler", InAppBrowserFragment.class);
    _webViewClientFactory = (Binding<WebViewClientFactory>) linker.requestBinding("de.renvilio.emag.android.webview.WebViewClientFactory", InAppBrowserFragment.class);
  }

  /**
   * Returns the set of Dagger injection points injected by this
   * injector.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are member dependencies; the fragment's constructor takes no injected arguments,
    // so nothing is added to the other set.
    injectMembersBindings.add(_webViewUtils);
    injectMembersBindings.add(_externalIntentHandler);
    injectMembersBindings.add(_webViewClientFactory);
  }

  /**
   * Invoke the no-arg constructor to get a new instance,
   * then inject the fields of the instance.
   */
  @Override
  public InAppBrowserFragment get() {
    // The constructor itself injects from the application graph, so the fields are assigned once
    // there and again here.
    InAppBrowserFragment result = new InAppBrowserFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Inject the injectable members into {@code object}.
   */
  @Override
  public void injectMembers(InAppBrowserFragment object) {
    object._webViewUtils = _webViewUtils.get();
    object._externalIntentHandler = _externalIntentHandler.get();
    object._webViewClientFactory = _webViewClientFactory.get();
  }
}
