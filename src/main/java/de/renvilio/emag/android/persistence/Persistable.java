package de.renvilio.emag.android.persistence;

/**
 * Allgemeine Eigenschaften von allen Datenbank Modellklassen
 */
public interface Persistable {
}
