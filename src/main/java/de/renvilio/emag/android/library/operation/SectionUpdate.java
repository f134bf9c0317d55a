/*
 * Identical to SectionDownload except that its rows go in table sectionUpdate.
 */
package de.renvilio.emag.android.library.operation;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "sectionUpdate")
public class SectionUpdate extends BaseSectionDownload {

    SectionUpdate() {
    }
}
