/*
 * Holds an authored size as its narrow and wide sides with value equality, so equal sides give
 * equal keys in hashed collections. For 768x1024, hashCode is 31*768+1024 = 24832.
 */
package de.renvilio.emag.android.foliomodel;

import java.io.Serializable;

/**
 * Authored size of a folio or article as short side and long side, independent of orientation.
 */
public class TargetDimension implements Serializable {
    public int narrowDimension;
    public int wideDimension;

    public TargetDimension() {
    }

    public TargetDimension(int narrowDimension, int wideDimension) {
        this.narrowDimension = narrowDimension;
        this.wideDimension = wideDimension;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test also makes equals return false for null.
        if (!(o instanceof TargetDimension)) {
            return false;
        }
        TargetDimension other = (TargetDimension) o;
        return narrowDimension == other.narrowDimension && wideDimension == other.wideDimension;
    }

    @Override
    public int hashCode() {
        return 31 * narrowDimension + wideDimension;
    }

    @Override
    public String toString() {
        return narrowDimension + "x" + wideDimension;
    }
}
