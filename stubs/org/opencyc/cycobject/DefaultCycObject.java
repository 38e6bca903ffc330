// Stand-in for the Cyc client library's DefaultCycObject; written for this build, not the original
// library.
package org.opencyc.cycobject;

public abstract class DefaultCycObject implements CycObject {

    /**
     * The text form of a value: a string in double quotes, with backslash, double quote and line
     * breaks escaped so it stays on one line; a CycObject as it writes itself; anything else as
     * toString gives it.
     */
    public static String stringApiValue(Object value) {
        if (value instanceof CycObject) {
            return ((CycObject) value).stringApiValue();
        }
        if (!(value instanceof String)) {
            return String.valueOf(value);
        }
        String text = (String) value;
        StringBuffer quoted = new StringBuffer("\"");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '"') {
                quoted.append('\\').append(c);
            } else if (c == '\n') {
                quoted.append("\\n");
            } else if (c != '\r') {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }

    public String toString() {
        return stringApiValue();
    }
}
