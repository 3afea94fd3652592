/*
 * Read-only pair of label and value strings, exposed through getters only.
 */
package com.Draratra;

public class AdTextPair {
    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
