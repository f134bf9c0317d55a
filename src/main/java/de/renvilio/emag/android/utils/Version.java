/*
 * Holds a dotted version as a copied int array and orders versions component by component,
 * treating absent trailing components as 0. equals delegates to compareTo, and hashCode hashes the
 * components with trailing zeros dropped, so 1.0 and 1.0.0 are equal and hash alike.
 */
package de.renvilio.emag.android.utils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A dotted version number such as 32.5.6. Missing components count as 0, so 1.0 equals 1.0.0.
 */
public class Version implements Comparable<Version>, Serializable {

    private static final long serialVersionUID = 1L;

    private final int[] _components;

    public Version(int... components) {
        if (components.length == 0) {
            throw new IllegalArgumentException("A version needs at least one component");
        }
        // Cloned so that changes the caller makes to its array afterwards cannot alter this
        // version.
        _components = components.clone();
    }

    /**
     * Parses "1", "1.0" or "32.5.6"; throws NumberFormatException on anything else.
     */
    public static Version fromString(String version) {
        if (version == null) {
            throw new NumberFormatException("null version");
        }
        // Splits on literal dots; each part must be a plain integer, so "1.a" or an empty string
        // makes Integer.parseInt throw NumberFormatException.
        String[] parts = version.trim().split("\\.");
        int[] components = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            components[i] = Integer.parseInt(parts[i]);
        }
        return new Version(components);
    }

    public int getComponent(int index) {
        return index < _components.length ? _components[index] : 0;
    }

    @Override
    public int compareTo(Version other) {
        int length = Math.max(_components.length, other._components.length);
        for (int i = 0; i < length; i++) {
            int diff = Integer.compare(getComponent(i), other.getComponent(i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Version && compareTo((Version) o) == 0;
    }

    @Override
    public int hashCode() {
        int last = _components.length;
        // Trims trailing zeros but keeps at least one component: 1.0.0 hashes as [1] and 0.0 as
        // [0], matching equals.
        while (last > 1 && _components[last - 1] == 0) {
            last--;
        }
        return Arrays.hashCode(Arrays.copyOf(_components, last));
    }

    @Override
    public String toString() {
        // Prints the components as given, so the equal versions 1.0 and 1.0.0 print differently.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < _components.length; i++) {
            if (i > 0) {
                builder.append('.');
            }
            builder.append(_components[i]);
        }
        return builder.toString();
    }
}
