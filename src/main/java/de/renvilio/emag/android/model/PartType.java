package de.renvilio.emag.android.model;

/**
 * Kind of a folio part; persisted through persistence.datatypes.FolioPartType.
 */
public enum PartType {
    /**
     * OtherFolioPart starts as OTHER until its row sets the type.
     */
    ARTICLE, SECTION, OTHER
}
