/*
 * Each createSignal call builds a separate SignalImpl whose handler list is guarded by that
 * signal's own monitor. add, addOnce and remove change the list under the lock; dispatch copies
 * it, drops one-shot entries from the live list, then calls handlers outside the lock, so a
 * handler may re-enter the signal without deadlock.
 */
package de.renvilio.emag.android.signal;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates independent signals. Signals are thread-safe and dispatch synchronously on the caller's
 * thread, over a snapshot of the handlers, so handlers may add or remove handlers while dispatched.
 */
@Singleton
public class SignalFactory {

  @Inject
  public SignalFactory() {
  }

  public <T> SignalImpl<T> createSignal() {
    return new SignalImpl<T>();
  }

  public static class SignalImpl<T> implements Signal<T> {

    private static class Entry<T> {
      final Handler<T> handler;
      final boolean once;

      Entry(Handler<T> handler, boolean once) {
        this.handler = handler;
        this.once = once;
      }
    }

    private final List<Entry<T>> _entries = new ArrayList<Entry<T>>();

    @Override
    public void add(Handler<T> handler) {
      addEntry(handler, false);
    }

    @Override
    public void addOnce(Handler<T> handler) {
      addEntry(handler, true);
    }

    private synchronized void addEntry(Handler<T> handler, boolean once) {
      // Matching is by identity and the first registration wins, so addOnce followed by add of the
      // same handler leaves a one-shot entry.
      if (handler == null || indexOf(handler) >= 0) {
        return;
      }
      _entries.add(new Entry<T>(handler, once));
    }

    @Override
    public synchronized void remove(Handler<T> handler) {
      int index = indexOf(handler);
      if (index >= 0) {
        _entries.remove(index);
      }
    }

    public void dispatch(T message) {
      List<Entry<T>> snapshot;
      synchronized (this) {
        if (_entries.isEmpty()) {
          return;
        }
        snapshot = new ArrayList<Entry<T>>(_entries);
        // One-shot entries leave the live list before any handler runs, so each fires at most once
        // even when two dispatches overlap.
        for (Entry<T> entry : snapshot) {
          if (entry.once) {
            _entries.remove(entry);
          }
        }
      }
      for (Entry<T> entry : snapshot) {
        // A handler removed by an earlier handler of this dispatch is skipped.
        if (!entry.once && !isRegistered(entry)) {
          continue;
        }
        entry.handler.onDispatch(message);
      }
    }

    private synchronized boolean isRegistered(Entry<T> entry) {
      return _entries.contains(entry);
    }

    /**
     * Not synchronized itself; addEntry and remove call it while holding the lock.
     */
    private int indexOf(Handler<T> handler) {
      for (int i = 0; i < _entries.size(); i++) {
        if (_entries.get(i).handler == handler) {
          return i;
        }
      }
      return -1;
    }
  }
}
