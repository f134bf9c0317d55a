package de.renvilio.emag.android.foliomodel;

import java.io.Serializable;

/**
 * One page of an article in one orientation: its content and an optional browse thumbnail.
 */
public class Tile implements Serializable {
    /**
     * FolioXmlReader always sets content; browseThumbnail is null when the tile names none.
     */
    public Asset content = null;
    public Asset browseThumbnail = null;

    public Tile() {
    }

    public Tile(Asset content, Asset browseThumbnail) {
        this.content = content;
        this.browseThumbnail = browseThumbnail;
    }
}
