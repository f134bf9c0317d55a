/*
 * Checks that the committed ORMLite config file in res/raw still matches what OrmLiteConfigUtil
 * writes for the classes listed in ViewerDatabaseConfigUtil, ignoring the generated-on line.
 */
import static org.junit.Assert.assertEquals;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class OrmLiteConfigTest {
	/** The committed res/raw/ormlite_config.txt is what ViewerDatabaseConfigUtil writes today. */
	@Test
	public void committedConfigMatchesThePersistedClasses() throws Exception {
		// CLASSES is private, so it is read by reflection; get(null) works only because the field
		// is static.
		Field classes = ViewerDatabaseConfigUtil.class.getDeclaredField("CLASSES");
		classes.setAccessible(true);
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		OrmLiteConfigUtil.writeConfigFile(written, (Class<?>[]) classes.get(null));

		// The path is relative to the working directory, so the test must run from the module
		// folder.
		String committed = new String(Files.readAllBytes(Paths.get("src/main/res/raw/ormlite_config.txt")), StandardCharsets.UTF_8);
		assertEquals(withoutDate(committed), withoutDate(written.toString("UTF-8")));
	}

	private static String withoutDate(String config) {
		// Drops the first "# generated on" line up to its newline, so two files written at
		// different times compare equal.
		return config.replaceFirst("# generated on .*\n", "");
	}
}
