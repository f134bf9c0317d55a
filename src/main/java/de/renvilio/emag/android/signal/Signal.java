package de.renvilio.emag.android.signal;

/**
 * A source of messages of type T. Handlers are kept strongly until removed; adding a handler that is
 * already registered does nothing, removing an absent one does nothing.
 */
public interface Signal<T> {

  public interface Handler<T> {
    void onDispatch(T message);
  }

  /**
   * SignalImpl finds duplicates by identity, so an equal but distinct handler object is added
   * again.
   */
  void add(Handler<T> handler);

  /**
   * The handler is called on the next dispatch only and then removed.
   */
  void addOnce(Handler<T> handler);

  void remove(Handler<T> handler);
}
