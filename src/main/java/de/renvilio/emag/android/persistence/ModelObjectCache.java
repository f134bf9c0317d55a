/*
 * ORMLite object cache that injects each newly cached object and runs its postConstruct hook when
 * it asks for one; silentPut stores without these steps.
 */
package de.renvilio.emag.android.persistence;

import com.j256.ormlite.dao.ReferenceObjectCache;

import dagger.ObjectGraph;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ModelObjectCache extends ReferenceObjectCache {

    @Inject
    public ModelObjectCache() {
        // true selects weak references, so entries can drop out once nothing else refers to them.
        super(true);
    }

    @Inject
    ObjectGraph applicationGraph;

    @Override
    public <T, ID> void put(final Class<T> clazz, final ID id, final T data) {
        // Identity check: storing the same instance again skips a second injection and a second
        // postConstruct.
        if (get(clazz, id) != data) {
            super.put(clazz, id, data);
            if (data instanceof PostConstruct && ((PostConstruct) data).shouldPostConstruct()) {
                applicationGraph.inject(data);
                ((PostConstruct) data).postConstruct();
            }
        }
    }

    public <T, ID> void silentPut(final Class<T> clazz, final ID id, final T data) {
        super.put(clazz, id, data);
    }

}
