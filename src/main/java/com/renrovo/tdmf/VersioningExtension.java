/*
 * Serializable holder for a platform's version data; every field starts as an empty string,
 * including HasToUpdate, which is text rather than a boolean.
 */
package com.renrovo.tdmf;

import java.io.Serializable;

public class VersioningExtension implements Serializable {

    public VersioningExtension() {
        Platform = "";
        Version = "";
        HasToUpdate = "";
        Message = "";
    }

    public static final VersioningExtension empty = new VersioningExtension();

    public String Platform;

    public String Version;

    public String HasToUpdate;

    public String Message;
}
