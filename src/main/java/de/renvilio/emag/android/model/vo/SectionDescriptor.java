/*
 * Serializable name and server version of one section, both initially null.
 */
package de.renvilio.emag.android.model.vo;

import java.io.Serializable;

public class SectionDescriptor implements Serializable {
    public String name = null;

    public Integer serverVersion = null;
}
