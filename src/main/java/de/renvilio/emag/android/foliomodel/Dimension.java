package de.renvilio.emag.android.foliomodel;

import java.io.Serializable;

/**
 * A pixel width/height pair; -1/-1 stands for an image whose size could not be read.
 * Value equality, so it can be part of hashed keys.
 */
public class Dimension implements Serializable {
    public final int width;
    public final int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by width and height only.
        if (!(o instanceof Dimension)) {
            return false;
        }
        Dimension other = (Dimension) o;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // Example: 2x3 hashes to 31 * 2 + 3 = 65.
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
