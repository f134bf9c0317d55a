/*
 * An ORMLite-mapped row describing one cached preview image: which folio, size and orientation it
 * is for, its version, and the file that holds it.
 */
package de.renvilio.emag.android.library.preview;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.renvilio.emag.android.model.Orientation;

import java.io.File;

@DatabaseTable
public class FolioPreviewRecord {
	@DatabaseField(generatedId = true)
	protected int _id;
	/**
	 * Width, height, folioId and orientation together form a unique combination, so each such
	 * preview has at most one row.
	 */
	@DatabaseField(uniqueCombo = true, columnName = "width") protected int width = 0;
	@DatabaseField(uniqueCombo = true, columnName = "height") protected int height = 0;
	@DatabaseField(uniqueCombo = true, columnName = "folioId") protected String folioId = null;
	@DatabaseField(uniqueCombo = true, columnName = "orientation") protected Orientation orientation = null;
	@DatabaseField(columnName = "version") protected int version = 0;
	@DatabaseField(dataType = DataType.SERIALIZABLE) protected File cachedImageFile = null;
	FolioPreviewRecord() {}
}
