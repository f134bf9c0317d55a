/*
 * Read-side view of a signalling list: callers can iterate, index, size and copy it, and subscribe
 * to its add, remove and reorder signals.
 */
package de.renvilio.emag.android.signal.collection;

import de.renvilio.emag.android.signal.Signal;

import java.util.List;

public interface SignalingList<E> extends Iterable<E> {

  public abstract <T> T[] toArray(T[] array);

  public abstract Signal<List<E>> getAddSignal();

  public abstract Signal<List<E>> getRemoveSignal();

  public abstract Signal<List<E>> getReorderSignal();

  public abstract E get(int location);

  public abstract int size();
}
