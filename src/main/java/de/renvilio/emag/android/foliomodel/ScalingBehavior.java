package de.renvilio.emag.android.foliomodel;

/**
 * How a PDF page is scaled into its window: wholly inside it (FIT) or covering it (FILL).
 */
public enum ScalingBehavior {
    /**
     * FIT may leave empty bars; FILL may crop.
     */
    FIT,
    FILL
}
