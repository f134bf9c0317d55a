/*
 * Holds the metadata of one folio as a serializable value object: format and viewer versions,
 * orientation, dimensions, dates, store and pricing text, distribution state, and the descriptors
 * of its articles and sections. Fields start as null except updateOnly, a primitive false, and the
 * two descriptor lists, which start empty so items can be added without a null check.
 */
package de.renvilio.emag.android.model.vo;

import de.renvilio.emag.android.foliomodel.SupportedOrientations;
import de.renvilio.emag.android.foliomodel.TargetDimension;
import de.renvilio.emag.android.model.DistributionState;
import de.renvilio.emag.android.utils.Version;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FolioDescriptor implements Serializable {
    public boolean updateOnly = false;

    public String id = null;

    public Version formatVersion = null;

    public Version targetViewerVersion = null;

    public SupportedOrientations orientation = null;

    public Boolean isRightBinding = null;

    public TargetDimension targetDimensions = null;

    public Date date = null;

    public Date lastUpdated = null;

    public File root = null;

    public List<ArticleDescriptor> articleDescriptors = new ArrayList<ArticleDescriptor>();

    public List<SectionDescriptor> sectionDescriptors = new ArrayList<SectionDescriptor>();

    public String magazineTitle = null;

    public String folioNumber = null;

    public String description = null;

    public String storeDescription = null;

    public String issueTitle = null;

    public String subpath = null;

    public String filter = null;

    public Date coverDate = null;

    public String productId = null;

    public Boolean isFree = null;

    public Integer serverVersion = null;

    /**
     * No initializer, yet as a Long it starts null like the other boxed fields.
     */
    public Long downloadSize;

    public Boolean hasSections = null;

    public DistributionState distributionState = null;

    public Integer landscapePreviewVersion = null;

    public Integer portraitPreviewVersion = null;

    public String issueId = null;

    public String price = null;

    /**
     * Kept as text, not a number, so it must be parsed before any arithmetic.
     */
    public String priceAmountMicros = null;

    public String priceCurrencyCode = null;

    public String entitlementType = null;

    public String subscriberId = null;

    public String subscriberType  = null;
}
