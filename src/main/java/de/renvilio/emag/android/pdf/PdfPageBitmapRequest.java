/*
 * Carries the parameters of one page render; pageNum -1 means unset. In MuPdfDocument,
 * declaredSize times zoomLevel gives the full scaled page size, while srcRect picks the window of
 * it to draw and sets the bitmap size.
 */
package de.renvilio.emag.android.pdf;

import android.graphics.Rect;

import de.renvilio.emag.android.foliomodel.Dimension;
import de.renvilio.emag.android.foliomodel.HorizontalJustification;
import de.renvilio.emag.android.foliomodel.ScalingBehavior;
import de.renvilio.emag.android.foliomodel.VerticalJustification;

public class PdfPageBitmapRequest {
    public String filePath = null;

    public int pageNum = -1;

    /**
     * The float literal widens to the double 1.0.
     */
    public double zoomLevel = 1.0f;

    public double anchorZoomLevel = 1.0f;

    public Rect srcRect = null;

    public Dimension declaredSize = null;

    public Dimension windowSize = null;

    public Rect viewportRect = null;

    public boolean isOverlay = false;

    public ScalingBehavior scalingBehavior = null;

    public HorizontalJustification horizontalJustification = HorizontalJustification.LEFT;

    public VerticalJustification verticalJustification = VerticalJustification.TOP;

}
