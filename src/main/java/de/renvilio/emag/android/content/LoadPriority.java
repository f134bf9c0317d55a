package de.renvilio.emag.android.content;

/**
 * Loading categories of the layers of a tile.
 */
public class LoadPriority {

    /**
     * Each layer of a tile is loaded under one of these types.
     */
    public enum ContentType {
        /** The thumbnail under the full content. */
        TILE_BACKGROUND,
        /** The full content. */
        TILE_FOREGROUND,
        /** The visible region of a zoomed PDF page. */
        TILE_VIEWPORT
    }
}
