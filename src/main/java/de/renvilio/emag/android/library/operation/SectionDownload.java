/*
 * A section download stored in table sectionDownload; all behaviour comes from
 * BaseSectionDownload.
 */
package de.renvilio.emag.android.library.operation;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "sectionDownload")
public class SectionDownload extends BaseSectionDownload {

    SectionDownload() {
    }
}
