package de.renvilio.emag.android.utils;

/**
 * Helpers for URL strings.
 */
public final class UriUtils {

	private UriUtils() {
	}

	/** Joins two path parts with exactly one slash: ("http://h/x/", "/y") gives "http://h/x/y". */
	public static String combinePathParts(String base, String part) {
		// A null or empty side yields the other unchanged, so when both are null the result is
		// null.
		if (base == null || base.isEmpty()) {
			return part;
		}
		if (part == null || part.isEmpty()) {
			return base;
		}
		boolean baseSlash = base.endsWith("/");
		boolean partSlash = part.startsWith("/");
		if (baseSlash && partSlash) {
			// Only one slash is dropped: ("a//", "/b") gives "a//b".
			return base + part.substring(1);
		}
		if (baseSlash || partSlash) {
			return base + part;
		}
		return base + "/" + part;
	}
}
