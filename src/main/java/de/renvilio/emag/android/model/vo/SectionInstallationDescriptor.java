/*
 * Adds local installation state to section metadata; each field starts null.
 */
package de.renvilio.emag.android.model.vo;

public class SectionInstallationDescriptor extends SectionDescriptor {
    public Boolean isInstalled = null;

    public Integer installedVersion = null;

    public String localStorageId = null;
}
