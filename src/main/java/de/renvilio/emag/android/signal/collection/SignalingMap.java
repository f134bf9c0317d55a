/*
 * Query side of a signalling map: lookups, size, key and value views and a clone, plus add and
 * remove signals whose payloads list values.
 */
package de.renvilio.emag.android.signal.collection;

import de.renvilio.emag.android.signal.Signal;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface SignalingMap<K, V> {

  Map<K, V> clone();

  Signal<List<V>> getAddSignal();

  Signal<List<V>> getRemoveSignal();

  boolean containsKey(Object key);

  boolean containsValue(Object value);

  V get(Object key);

  boolean isEmpty();

  Set<K> keySet();

  Collection<V> values();

  int size();
}
