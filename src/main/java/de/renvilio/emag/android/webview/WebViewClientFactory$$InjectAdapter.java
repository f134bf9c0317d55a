package de.renvilio.emag.android.webview;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A {@code Binding<WebViewClientFactory>} used to inject instances of {@code WebViewClientFactory}.
 * No qualifiers are necessary.
 */
public final class WebViewClientFactory$$InjectAdapter extends Binding<WebViewClientFactory> implements Provider<WebViewClientFactory> {

  public WebViewClientFactory$$InjectAdapter() {
    // The true argument marks this binding as singleton, matching the @Singleton annotation.
    super("de.renvilio.emag.android.webview.WebViewClientFactory", "members/de.renvilio.emag.android.webview.WebViewClientFactory", true, WebViewClientFactory.class);
  }

  /**
   * Invoke the no-arg constructor to get a new instance.
   */
  @Override
  public WebViewClientFactory get() {
    // No members are injected, as the factory has none.
    return new WebViewClientFactory();
  }
}
