package de.renvilio.emag.android.utils;

/**
 * PDF switches read by PdfManager.
 */
public final class PdfUtils {

	/** True renders PDF pages with MuPdfLibrary, false with TetraPdfLibrary. */
	public static boolean enableMuPDF = true;

	/**
	 * Holds only the static switch and is never instantiated.
	 */
	private PdfUtils() {
	}
}
