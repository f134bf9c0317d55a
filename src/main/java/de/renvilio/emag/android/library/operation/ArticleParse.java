/*
 * Runs as an Operation that reads one article's Folio.xml manifest from the article's root
 * directory and applies the parsed descriptor to the article. The constructor stores the article
 * and the binding direction and makes the article the operation's owner. The collaborators used by
 * doWork come from field injection, which the constructor does not perform. A missing manifest and
 * a parse failure are each reported to the logging service with a distinct error type, written to
 * the debug log and rethrown. Other exceptions propagate without that reporting.
 */
package de.renvilio.emag.android.library.operation;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.foliomodel.parser.FolioReaderException;
import de.renvilio.emag.android.foliomodel.parser.FolioXmlReader;
import de.renvilio.emag.android.logging.LoggingService;
import de.renvilio.emag.android.model.Article;
import de.renvilio.emag.android.model.vo.ArticleDescriptor;
import de.renvilio.emag.android.persistence.PersistenceManager;
import de.renvilio.emag.android.utils.FileUtils;
import de.renvilio.emag.android.utils.factories.StreamFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URISyntaxException;

import javax.inject.Inject;

/**
 * This Operation parses the Folio.xml manifest of one article and updates the article with it.
 */
public class ArticleParse extends Operation<Void> {

    /**
     * Assigned by ArticleParse$$InjectAdapter.injectMembers, which must run before doWork uses
     * them.
     */
    @Inject FolioXmlReader _folioXmlReader;
    @Inject StreamFactory _streamFactory;
    @Inject FileUtils _fileUtils;
    @Inject PersistenceManager _persistenceManager;
    @Inject LoggingService _loggingService;

    private Article _article;
    /**
     * Passed unchanged to readArticleFolioXml. The default false is always overwritten by the
     * constructor.
     */
    boolean _isRightBinding = false;


    public ArticleParse(final Article article, boolean isRightBinding) {
        super(true);
        _article = article;
        this._isRightBinding = isRightBinding;

        setOwner(_article);

    }


    @Override
    public void doWork() throws FileNotFoundException, URISyntaxException, FolioReaderException, Throwable {

        try {
            // open the article's Folio.xml, parse it and write data to the article
            File root = _article.getRoot();
            // The path is built by joining strings. For example, root /data/issue/a1 on a system
            // using '/' gives /data/issue/a1/Folio.xml, the same file the error log below reports.
            File folioXmlFile = _fileUtils.createFile(root.getAbsolutePath() + File.separatorChar + "Folio.xml");
            InputStream inputStream = _streamFactory.createFileInputStream(folioXmlFile);
            // The parsed descriptor is then applied through updateWith together with the _key
            // field inherited from Operation.
            ArticleDescriptor descriptor =
                    _folioXmlReader.readArticleFolioXml(inputStream, root, this._isRightBinding);

            // update article from folio.xml
            _article.updateWith(_key, descriptor);

        } catch (FileNotFoundException e) {

            _loggingService.createLogBuilder()
                .setIssueId(_article.getFolio().getId())
                .setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR)
                .setClientEventErrorType(LoggingService.ClientEventErrorType.MISSING_DATA)
                .setArticleId(_article.getId())
                .setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason
                                                       .CANNOT_LOAD_ARTICLE)
                .send();
            DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, e, "Article manifest was not found %s", new File(_article.getRoot(), "Folio.xml"));
            // Rethrown after logging so the operation still ends with this exception and callers
            // see the failure.
            throw e;
        } catch (FolioReaderException e) {

            _loggingService.createLogBuilder()
                .setIssueId(_article.getFolio().getId())
                .setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR)
                .setClientEventErrorType(LoggingService.ClientEventErrorType.XML_PARSE)
                .setArticleId(_article.getId())
                .setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason
                                                       .CANNOT_LOAD_ARTICLE)
                .send();

            DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, e, "Exception thrown while reading folio.");
            throw e;
        }

    }


}
