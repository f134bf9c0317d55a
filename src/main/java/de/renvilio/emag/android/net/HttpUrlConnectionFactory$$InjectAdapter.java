/*
 * Dagger binding that supplies HttpUrlConnectionFactory instances.
 */
package de.renvilio.emag.android.net;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class HttpUrlConnectionFactory$$InjectAdapter extends Binding<HttpUrlConnectionFactory>
    implements Provider<HttpUrlConnectionFactory> {

  public HttpUrlConnectionFactory$$InjectAdapter() {
    // Passes the provide key, the members key, the singleton flag set to match @Singleton, and the
    // class.
    super("de.renvilio.emag.android.net.HttpUrlConnectionFactory", "members/de.renvilio.emag.android.net.HttpUrlConnectionFactory", true, HttpUrlConnectionFactory.class);
  }

  @Override public HttpUrlConnectionFactory get() {
    return new HttpUrlConnectionFactory();
  }

}
