/*
 * Adds local installation state to article metadata; each field starts null.
 */
package de.renvilio.emag.android.model.vo;

public class ArticleInstallationDescriptor extends ArticleDescriptor {
    public Boolean isInstalled = null;

    public Integer installedVersion = null;

    public String localStorageId = null;
}
