/*
 * Lets the Dagger object graph build and inject AuthenticationApi. attach looks up the
 * AuthenticationProvider binding and the JsApiService members binding. get passes the provider to
 * the constructor and then injects the JsApiService members. attach has to run first, because get
 * and injectMembers both use the fields it sets.
 */
package de.renvilio.emag.android.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.renvilio.emag.android.auth.AuthenticationProvider;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding from the constructor of {@link de.renvilio.emag.android.jsapi.AuthenticationApi} to its members.
 */
public final class AuthenticationApi$$InjectAdapter extends Binding<AuthenticationApi> implements Provider<AuthenticationApi>, MembersInjector<AuthenticationApi> {
  private Binding<AuthenticationProvider> authenticationProvider;
  private Binding<JsApiService> supertype;

  public AuthenticationApi$$InjectAdapter() {
    // The true flag makes the binding a singleton, in line with @Singleton on AuthenticationApi.
    super("de.renvilio.emag.android.jsapi.AuthenticationApi", "members/de.renvilio.emag.android.jsapi.AuthenticationApi", true, AuthenticationApi.class);
  }

  @Override
  public void attach(Linker linker) {
    authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("de.renvilio.emag.android.auth.AuthenticationProvider", AuthenticationApi.class);
    supertype = (Binding<JsApiService>) linker.requestBinding("members/de.renvilio.emag.android.jsapi.JsApiService", AuthenticationApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the provider is needed to call the constructor; the supertype binding serves members
    // injection alone.
    getBindings.add(authenticationProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AuthenticationApi get() {
    AuthenticationApi result = new AuthenticationApi(authenticationProvider.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AuthenticationApi object) {
    supertype.injectMembers(object);
  }

}
