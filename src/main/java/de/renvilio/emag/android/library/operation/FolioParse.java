/*
 * Runs with the folio as owner once the folio's content lies under its root. It reads the root's
 * Folio.xml into a descriptor, builds the articles from the article descriptors, sets them on the
 * folio, runs one ArticleParse sub-operation per article, saves the articles and only then marks
 * the folio viewable and saves it, so a failure at any step leaves the folio not viewable.
 */
package de.renvilio.emag.android.library.operation;

import de.renvilio.emag.android.foliomodel.parser.FolioXmlReader;
import de.renvilio.emag.android.model.Article;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.model.vo.ArticleDescriptor;
import de.renvilio.emag.android.model.vo.FolioDescriptor;
import de.renvilio.emag.android.utils.FileUtils;
import de.renvilio.emag.android.utils.factories.StreamFactory;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Parses the manifest (Folio.xml) of a downloaded folio: creates its articles in reading order,
 * parses each article's Folio.xml (ArticleParse) and makes the folio viewable.
 */
public class FolioParse extends Operation<Void> {

    @Inject FolioXmlReader _folioXmlReader;
    @Inject StreamFactory _streamFactory;
    @Inject FileUtils _fileUtils;
    @Inject PersistenceUtils _persistenceUtils;

    private final Folio _folio;

    public FolioParse(Folio folio) {
        super(true);
        _folio = folio;
        setOwner(folio);
    }

    @Override
    public void doWork() throws Throwable {
        File root = _folio.getRoot();
        if (root == null) {
            throw new IllegalStateException(_folio + " is not downloaded");
        }
        // Cleared first so the folio is not viewable while its articles are being replaced.
        _folio.setViewable(_key, false);

        File manifest = _fileUtils.createFile(root.getAbsolutePath() + File.separatorChar + "Folio.xml");
        InputStream in = _streamFactory.createFileInputStream(manifest);
        FolioDescriptor descriptor = _folioXmlReader.readFolioXml(in, root);

        List<Article> articles = new ArrayList<Article>();
        for (ArticleDescriptor articleDescriptor : descriptor.articleDescriptors) {
            // Without a root the article gets a directory named by its id under the folio root;
            // without an index it gets its list position, e.g. a third article without index gets
            // 2.
            File articleRoot = articleDescriptor.root != null ? articleDescriptor.root : new File(root, articleDescriptor.id);
            int index = articleDescriptor.index != null ? articleDescriptor.index : articles.size();
            articles.add(new Article(_folio, articleDescriptor.id, index, articleRoot));
        }
        _folio.setArticles(_key, articles);

        // The manifest's binding wins; without one the folio's own value is used for every
        // article.
        boolean isRightBinding = descriptor.isRightBinding != null ? descriptor.isRightBinding : _folio.isRightBinding();
        for (Article article : articles) {
            runSubOperation(new ArticleParse(article, isRightBinding));
        }
        _persistenceUtils.saveArticles(_folio, articles);
        _folio.setViewable(_key, true);
        _persistenceUtils.save(_folio);
    }
}
