/*
 * Dagger binding that builds the ModelObjectCache singleton. attach resolves the ObjectGraph and
 * the members of the ReferenceObjectCache superclass. get creates the cache with its no-argument
 * constructor, then injects applicationGraph and the superclass members.
 */
package de.renvilio.emag.android.persistence;

import com.j256.ormlite.dao.ReferenceObjectCache;

import dagger.MembersInjector;
import dagger.ObjectGraph;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link ModelObjectCache}.
 */
public final class ModelObjectCache$$InjectAdapter
        extends Binding<ModelObjectCache>
        implements MembersInjector<ModelObjectCache>, Provider<ModelObjectCache> {

    private Binding<ObjectGraph> applicationGraph;

    private Binding<ReferenceObjectCache> supertype;

    public ModelObjectCache$$InjectAdapter() {
        super("de.renvilio.emag.android.persistence.ModelObjectCache",
                "members/de.renvilio.emag.android.persistence.ModelObjectCache",
                true,
                ModelObjectCache.class);
    }

    @Override public void attach(Linker linker) {
        // Requests the object graph itself, which the cache later uses to inject the entities it
        // stores.
        applicationGraph = (Binding<ObjectGraph>) linker.requestBinding("dagger.ObjectGraph", ModelObjectCache.class);
        supertype =  (Binding<ReferenceObjectCache>) linker.requestBinding("members/com.j256.ormlite.dao.ReferenceObjectCache", ModelObjectCache.class, false, true);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings,
                                          Set<Binding<?>> injectMembersBindings) {
        // Both are member dependencies because the constructor takes no arguments.
        injectMembersBindings.add(applicationGraph);
        injectMembersBindings.add(supertype);
    }

    @Override public ModelObjectCache get() {
        ModelObjectCache result = new ModelObjectCache();
        injectMembers(result);
        return result;
    }

    @Override public void injectMembers(ModelObjectCache object) {
        // applicationGraph must be set before the first put, or injecting a PostConstruct entity
        // fails.
        object.applicationGraph = applicationGraph.get();
        supertype.injectMembers(object);
    }
}
