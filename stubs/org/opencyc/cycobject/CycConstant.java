// Stand-in for the Cyc client library's CycConstant; written for this build, not the original
// library.
package org.opencyc.cycobject;

/**
 * A named constant of the knowledge base, written #$Name.
 */
public class CycConstant extends CycFort {

    public CycConstant(String name, Guid guid) {
        this.name = name;
        this.guid = guid;
    }

    public String stringApiValue() {
        return "#$" + name;
    }

    private final String name;
    private final Guid guid;
}
