/*
 * Callback that ModelObjectCache.put runs after injection when shouldPostConstruct returns true.
 */
package de.renvilio.emag.android.persistence;

public interface PostConstruct {

    void postConstruct();

    boolean shouldPostConstruct();
}
