package de.renvilio.emag.android.entitlement;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.renvilio.emag.android.utils.BaseXmlParser;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing constructor injections for
 * {@link DirectEntitlementParser}.
 */
public final class DirectEntitlementParser$$InjectAdapter extends Binding<DirectEntitlementParser> implements Provider<DirectEntitlementParser>, MembersInjector<DirectEntitlementParser> {
  private Binding<BaseXmlParser> supertype;

  public DirectEntitlementParser$$InjectAdapter() {
    // The first argument is the provider key and the second the members-injection key. The flag
    // marks the binding as a singleton, matching the @Singleton on the class.
    super("de.renvilio.emag.android.entitlement.DirectEntitlementParser", "members/de.renvilio.emag.android.entitlement.DirectEntitlementParser", true, DirectEntitlementParser.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // Requests the "members/" key because only field injection of the superclass is needed, not an
    // instance of it.
    supertype = (Binding<BaseXmlParser>) linker.requestBinding("members/de.renvilio.emag.android.utils.BaseXmlParser", DirectEntitlementParser.class, false, true);
  }

  /**
   * Return the fully provisioned instance satisfying the contract
   * for {@link Provider#get()}.
   */
  @Override
  public DirectEntitlementParser get() {
    DirectEntitlementParser result = new DirectEntitlementParser();
    // Members are injected right after construction, so superclass fields are set before the
    // instance is handed out.
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@link MembersInjector#injectMembers(Object)}.
   */
  @Override
  public void injectMembers(DirectEntitlementParser object) {
    supertype.injectMembers(object);
  }

  /**
   * Add the transitive dependencies of this binding to
   * {@code injectMembersBindings}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Added to injectMembersBindings rather than getBindings because only members injection of the
    // supertype is needed.
    injectMembersBindings.add(supertype);
  }
}
