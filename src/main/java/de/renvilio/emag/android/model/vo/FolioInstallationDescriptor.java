package de.renvilio.emag.android.model.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * Folio metadata plus local install state; the article and section install lists sit beside the
 * inherited descriptor lists rather than replacing them.
 */
public class FolioInstallationDescriptor extends FolioDescriptor {
    /**
     * indicates whether this folio is installed
     */
    public Boolean isInstalled = null;

    /**
     * indicates the version of the installed folio
     */
    public Integer installedVersion = null;

    /**
     * indicates the id to identify the folio inside the local storage directory
     */
    public String localStorageId = null;

    /**
     * Starts empty, not null.
     */
    public List<ArticleInstallationDescriptor> articleInstallationDescriptors = new ArrayList<ArticleInstallationDescriptor>();

    public List<SectionInstallationDescriptor> sectionInstallationDescriptors = new ArrayList<SectionInstallationDescriptor>();
}
