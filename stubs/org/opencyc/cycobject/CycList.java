// Stand-in for the Cyc client library's CycList; written for this build, not the original library.
package org.opencyc.cycobject;

import java.util.ArrayList;

/**
 * A list, written as its elements in parentheses, separated by spaces.
 */
public class CycList extends ArrayList implements CycObject {

    public String stringApiValue() {
        StringBuffer text = new StringBuffer("(");
        for (int i = 0; i < size(); i++) {
            if (i > 0) {
                text.append(' ');
            }
            text.append(DefaultCycObject.stringApiValue(get(i)));
        }
        return text.append(')').toString();
    }
}
