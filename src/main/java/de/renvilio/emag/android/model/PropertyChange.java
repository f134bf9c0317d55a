/*
 * Immutable record of one change: the source model, the property name, and the old and new values,
 * kept as the references given. The values are typed as Object, so a reader has to know which type
 * each property name carries.
 */
package de.renvilio.emag.android.model;

/**
 * One changed property of a model object; models dispatch lists of these on their changed signal.
 */
public class PropertyChange<T> {

  private final T _source;
  private final String _propertyName;
  private final Object _oldValue;
  private final Object _newValue;

  public PropertyChange(T source, String propertyName, Object oldValue, Object newValue) {
    _source = source;
    _propertyName = propertyName;
    _oldValue = oldValue;
    _newValue = newValue;
  }

  public T getSource() {
    return _source;
  }

  public String getPropertyName() {
    return _propertyName;
  }

  public Object getOldValue() {
    return _oldValue;
  }

  public Object getNewValue() {
    return _newValue;
  }

  @Override
  public String toString() {
    return "PropertyChange[" + _propertyName + ": " + _oldValue + " -> " + _newValue + "]";
  }
}
