/*
 * Lets the Dagger object graph build and inject AnalyticsApi. attach looks up a TrackerService
 * binding and the members binding of JsApiService. get then calls the constructor with the tracker
 * and runs members injection for the JsApiService part. attach must run before get or
 * injectMembers, because both use the bindings it fills in.
 */
package de.renvilio.emag.android.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.renvilio.emag.android.analytics.TrackerService;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding from the constructor of {@link de.renvilio.emag.android.jsapi.AnalyticsApi} to its members.
 */
public final class AnalyticsApi$$InjectAdapter extends Binding<AnalyticsApi> implements Provider<AnalyticsApi>, MembersInjector<AnalyticsApi> {
  private Binding<TrackerService> trackerService;
  private Binding<JsApiService> supertype;

  public AnalyticsApi$$InjectAdapter() {
    // The true flag registers the binding as a singleton, which matches the @Singleton annotation
    // on AnalyticsApi.
    super("de.renvilio.emag.android.jsapi.AnalyticsApi", "members/de.renvilio.emag.android.jsapi.AnalyticsApi", true, AnalyticsApi.class);
  }

  @Override
  public void attach(Linker linker) {
    trackerService = (Binding<TrackerService>) linker.requestBinding("de.renvilio.emag.android.analytics.TrackerService", AnalyticsApi.class);
    supertype = (Binding<JsApiService>) linker.requestBinding("members/de.renvilio.emag.android.jsapi.JsApiService", AnalyticsApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(trackerService);
    // Reported apart from the get bindings because only injectMembers uses it; the constructor
    // call does not.
    injectMembersBindings.add(supertype);
  }

  @Override
  public AnalyticsApi get() {
    AnalyticsApi result = new AnalyticsApi(trackerService.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AnalyticsApi object) {
    supertype.injectMembers(object);
  }

}
