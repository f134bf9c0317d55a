/*
 * HashMap that reports changes through an add signal and a remove signal whose payloads are lists
 * of values, not keys. Both signals come from a static factory that must be injected before the
 * first map is built. put and putAll report a replaced value as removed before they report the new
 * value as added. clone returns a plain HashMap copy with no signals.
 */
package de.renvilio.emag.android.signal.collection;

import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.signal.SignalFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class SignalingHashMap<K, V> extends HashMap<K, V> implements SignalingMap<K, V> {

  private static final long serialVersionUID = 6199928296346095212L;

  @Inject static SignalFactory _signalFactory = null;

  protected final SignalFactory.SignalImpl<List<V>> _addSignal;
  protected final SignalFactory.SignalImpl<List<V>> _removeSignal;

  public SignalingHashMap() {
    _addSignal = _signalFactory.createSignal();
    _removeSignal = _signalFactory.createSignal();
  }

  @Override
  public void clear() {
    // Values are copied before super.clear because values() is empty afterwards; an empty map
    // dispatches nothing.
    List<V> removedElems = new ArrayList<V>(values());
    super.clear();
    if (!removedElems.isEmpty()) {
      _removeSignal.dispatch(removedElems);
    }
  }

  @Override
  public V put(K key, V value) {
    // Replacing an existing key counts as an add, and the value it replaces as removed.
    V result = super.put(key, value);
    // A null previous value means no entry or a stored null, and neither is reported; calling
    // put(k, v) twice with the same instance sends no removal but does send a second add.
    if (result != null && result != value) {
      List<V> removedElems = new ArrayList<V>();
      removedElems.add(result);
      _removeSignal.dispatch(removedElems);
    }
    List<V> addedElems = new ArrayList<V>();
    addedElems.add(value);
    _addSignal.dispatch(addedElems);
    return result;
  }

  @Override
  public void putAll(Map<? extends K, ? extends V> map) {
    // Calls super.put directly so that the replaced and the added values each go out in one
    // combined signal instead of one signal per entry.
    List<V> removedElems = new ArrayList<V>();
    for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
      V replaced = super.put(entry.getKey(), entry.getValue());
      if (replaced != null && replaced != entry.getValue()) {
        removedElems.add(replaced);
      }
    }
    if (!removedElems.isEmpty()) {
      _removeSignal.dispatch(removedElems);
    }
    // The add payload holds all of the argument's values, including any whose key already held the
    // identical instance; putAll of {a=v1, b=v2}, where a already held v1, adds [v1, v2] and
    // removes nothing.
    if (!map.isEmpty()) {
      List<V> addedElems = new ArrayList<V>(map.values());
      _addSignal.dispatch(addedElems);
    }
  }

  @Override
  public V remove(Object key) {
    V object = super.remove(key);
    if (object != null) {
      List<V> removedElems = new ArrayList<V>();
      removedElems.add(object);
      _removeSignal.dispatch(removedElems);
    }
    return object;
  }

  /**
   * Takes keys, not values, and is a new method rather than an override. Keys with no entry are
   * skipped, and the removed values go out in one signal, or in none if no key matched.
   */
  public void removeAll(List<? extends K> keys) {

    List<V> removedElems = new ArrayList<V>();

    for (K key : keys) {
      V object = super.remove(key);
      if (object != null) {
        removedElems.add(object);
      }
    }

    if (!removedElems.isEmpty()) {
      _removeSignal.dispatch(removedElems);
    }
  }

  @Override
  public Signal<List<V>> getAddSignal() {
    return _addSignal;
  }

  @Override
  public Signal<List<V>> getRemoveSignal() {
    return _removeSignal;
  }

  @Override
  public Map<K, V> clone() {
    // The copy is a plain HashMap, so later changes to it are not signalled.
    return new HashMap<K, V>(this);
  }
}
