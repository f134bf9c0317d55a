/*
 * Dagger binding that builds the PersistenceManager singleton. attach resolves bindings for
 * ModelObjectCache and ApplicationOpenHelper. get constructs the manager with no arguments and
 * then sets both fields from those bindings.
 */
package de.renvilio.emag.android.persistence;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link PersistenceManager}.
 */
public final class PersistenceManager$$InjectAdapter
        extends Binding<PersistenceManager>
        implements MembersInjector<PersistenceManager>, Provider<PersistenceManager> {

    private Binding<ModelObjectCache> _modelObjectCache;

    private Binding<ApplicationOpenHelper> _helper;

    public PersistenceManager$$InjectAdapter() {
        super("de.renvilio.emag.android.persistence.PersistenceManager",
                "members/de.renvilio.emag.android.persistence.PersistenceManager",
                true,
                PersistenceManager.class);
    }

    @Override public void attach(Linker linker) {
        // The cache binding is keyed by the class name only, so the single ModelObjectCache
        // instance is shared with every DAO.
        _modelObjectCache = (Binding<ModelObjectCache>) linker.requestBinding(
                "de.renvilio.emag.android.persistence.ModelObjectCache", PersistenceManager.class);
        _helper = (Binding<ApplicationOpenHelper>) linker.requestBinding(
                "de.renvilio.emag.android.persistence.ApplicationOpenHelper",
                PersistenceManager.class);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings,
                                          Set<Binding<?>> injectMembersBindings) {
        // Both go in the members set because the constructor takes nothing.
        injectMembersBindings.add(_modelObjectCache);
        injectMembersBindings.add(_helper);
    }

    @Override public PersistenceManager get() {
        PersistenceManager result = new PersistenceManager();
        injectMembers(result);
        return result;
    }

    /**
     * No superclass members binding is requested, so only these two fields are set.
     */
    @Override public void injectMembers(PersistenceManager object) {
        object._modelObjectCache = _modelObjectCache.get();
        object._helper = _helper.get();
    }
}
