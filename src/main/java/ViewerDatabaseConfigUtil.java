/*
 * Generates the ORMLite table configuration file for the app's persisted model and operation
 * classes. Running main passes the fixed class list to the inherited writeConfigFile, which writes
 * the entries to a file named ormlite_config.txt. It is run as a standalone Java program, not
 * inside the app.
 */
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import de.renvilio.emag.android.library.operation.FolioArchive;
import de.renvilio.emag.android.library.operation.FolioDownload;
import de.renvilio.emag.android.library.operation.FolioUpdate;
import de.renvilio.emag.android.library.operation.SectionDownload;
import de.renvilio.emag.android.library.operation.SectionUpdate;
import de.renvilio.emag.android.library.preview.FolioPreviewRecord;
import de.renvilio.emag.android.model.Article;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.model.OtherFolioPart;
import de.renvilio.emag.android.model.Section;
import de.renvilio.emag.android.model.Subscription;

/**
 * Writes the ORMLite config file for the persisted classes.
 */
public class ViewerDatabaseConfigUtil extends OrmLiteConfigUtil {
	/**
	 * Only classes in this array get an entry in the generated file, so a newly persisted class
	 * must be added here.
	 */
	private static final Class<?>[] CLASSES = new Class[] {
		FolioPreviewRecord.class,
		
		Folio.class,
		Article.class,
		Section.class,

		OtherFolioPart.class,

		SectionDownload.class,
		FolioDownload.class,
		FolioUpdate.class,
		FolioArchive.class,
		SectionUpdate.class,

		Subscription.class
	};

	public static void main(String[] args) throws Exception {
		// The file name is relative; the library decides which directory it is written to.
		writeConfigFile("ormlite_config.txt", CLASSES);
	}
}
