package de.renvilio.emag.android.model;

/**
 * Device or content orientation. Persisted by name; do not rename the constants.
 */
public enum Orientation {
  /**
   * A renamed constant would leave stored names that valueOf can no longer map.
   */
  PORTRAIT, LANDSCAPE
}
