// Stand-in for the Cyc client library's Guid; written for this build, not the original library.
package org.opencyc.cycobject;

/**
 * The global id of a constant, kept as its text.
 */
public class Guid {

    public Guid(String text) {
        this.text = text;
    }

    public String toString() {
        return text;
    }

    private final String text;
}
