package de.renvilio.emag.android.library.operation;

import static org.junit.Assert.assertTrue;

import de.renvilio.emag.android.Host;
import de.renvilio.emag.android.foliomodel.parser.FolioReaderException;
import de.renvilio.emag.android.model.Article;
import de.renvilio.emag.android.model.Folio;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleParseTest {

	/** An article manifest that is no XML fails the parse and is reported to the logging endpoint as xmlParse. */
	@Test
	public void anUnreadableManifestIsReportedAsXmlParse() throws Exception {
		Host.startStandIn();
		File root = Files.createTempDirectory("article").toFile();
		Files.write(new File(root, "Folio.xml").toPath(), "<article id=\"x1\"".getBytes("UTF-8"));
		ArticleParse parse = FolioDownloadTest.run(new ArticleParse(new Article(new Folio("fx"), "x1", 0, root), false));
		assertTrue(String.valueOf(parse.getThrowable()), parse.getThrowable() instanceof FolioReaderException);
		// (?s) lets .* span the newlines between logged events, and the wait allows the report to
		// arrive after the parse is done.
		Host.await(() -> FolioDownloadTest.standInLog()
				.matches("(?s).*logClientEvent .*issueId=fx code=ViewerArticleError description=[^\n]*errorType=xmlParse.*articleId=x1.*"));
	}
}
