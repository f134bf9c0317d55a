/*
 * ArrayList that reports each successful change through signals. Adds go out on the add signal and
 * removals on the remove signal, and each payload is a fresh list of the affected elements. The
 * constructor creates the three signals from a factory held in a static field, and that field must
 * be injected before the first list is built. Callers subscribe through the getters that
 * SignalingList declares.
 */
package de.renvilio.emag.android.signal.collection;

import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.signal.SignalFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

public class SignalingArrayList<E> extends ArrayList<E> implements SignalingList<E> {

  private static final long serialVersionUID = 4281171889657403472L;

  /**
   * Shared by all instances and null until static injection assigns it; each constructor
   * dereferences it, so building a list earlier throws NullPointerException.
   */
  @Inject static SignalFactory _signalFactory = null;

  protected final SignalFactory.SignalImpl<List<E>> _addSignal;
  protected final SignalFactory.SignalImpl<List<E>> _removeSignal;
  protected final SignalFactory.SignalImpl<List<E>> _reorderSignal;

  public SignalingArrayList() {
    _addSignal = _signalFactory.createSignal();
    _removeSignal = _signalFactory.createSignal();
    _reorderSignal = _signalFactory.createSignal();
  }

  @Override
  public boolean add(E object) {
    boolean result = false;
    // The signal is sent only when super.add reports a change, and the payload is a one-element
    // list holding the added object.
    if (super.add(object)) {
      List<E> addedElems = new ArrayList<E>();
      addedElems.add(object);
      _addSignal.dispatch(addedElems);
      result = true;
    }

    return result;
  }

  @Override
  public void add(int location, E object) {
    // super.add(int, E) returns nothing and throws IndexOutOfBoundsException for a bad index, so
    // reaching the dispatch means the insert happened.
    super.add(location, object);

    List<E> addedElems = new ArrayList<E>();
    addedElems.add(object);
    _addSignal.dispatch(addedElems);
  }

  @Override
  public boolean addAll(Collection<? extends E> collection) {
    boolean result = false;
    if (super.addAll(collection)) {
      // The payload copies the argument, so adding a and b dispatches [a, b] once rather than one
      // signal per element; an empty collection makes super.addAll return false and nothing is
      // sent.
      List<E> addedElems = new ArrayList<E>(collection);
      _addSignal.dispatch(addedElems);
      result = true;
    }
    return result;
  }

  @Override
  public boolean addAll(int location, Collection<? extends E> collection) {
    boolean result = false;
    if (super.addAll(location, collection)) {
      List<E> addedElems = new ArrayList<E>(collection);
      _addSignal.dispatch(addedElems);
      result = true;
    }
    return result;
  }

  @Override
  public void clear() {
    if (!this.isEmpty()) {
      @SuppressWarnings("unchecked")
      List<E> allElems = (List<E>) this.clone();
      super.clear();
      _removeSignal.dispatch(allElems);
    }
  }

  @Override
  public E remove(int location) {
    List<E> removedElems = new ArrayList<E>();
    E object = super.remove(location);
    if (object != null) {
      removedElems.add(object);
      _removeSignal.dispatch(removedElems);
    }
    return object;
  }

  @Override
  public boolean remove(Object object) {
    boolean result = false;
    if (super.remove(object)) {
      List<E> removedElems = new ArrayList<E>();
      // Only the first equal element is removed, and the payload holds the argument object itself,
      // cast to E, rather than the stored element.
      removedElems.add((E) object);
      _removeSignal.dispatch(removedElems);
      result = true;
    }
    return result;
  }

  @Override
  public boolean removeAll(Collection<?> collection) {
    boolean result = false;
    // The payload is the elements of this list that are in the argument collection.
    List<E> removedElems = new ArrayList<E>();
    // Matches are collected before super.removeAll changes the list, and duplicates are kept, so
    // removing {x} from [x, y, x] dispatches [x, x].
    for (E elem : this) {
      if (collection.contains(elem)) {
        removedElems.add(elem);
      }
    }
    if (super.removeAll(collection)) {
      _removeSignal.dispatch(removedElems);
      result = true;
    }
    return result;
  }

  @Override
  public Signal<List<E>> getAddSignal() {
    return _addSignal;
  }

  @Override
  public Signal<List<E>> getRemoveSignal() {
    return _removeSignal;
  }

  @Override
  public Signal<List<E>> getReorderSignal() {
    return _reorderSignal;
  }
}
