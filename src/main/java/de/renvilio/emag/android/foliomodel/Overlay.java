package de.renvilio.emag.android.foliomodel;

/**
 * Model of an interactive overlay on a tile; id identifies it in logs.
 */
public class Overlay {
    /**
     * Null until the owner assigns an id.
     */
    public String id = null;
}
