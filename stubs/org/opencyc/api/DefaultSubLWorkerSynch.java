// Stand-in for the Cyc client library's DefaultSubLWorkerSynch; written for this build, not the
// original library.
package org.opencyc.api;

import java.io.IOException;

/**
 * Evaluates one SubL expression on a Cyc server and waits for the answer.
 */
public class DefaultSubLWorkerSynch {

    public DefaultSubLWorkerSynch(String subl, CycAccess access) {
        this.subl = subl;
        this.access = access;
    }

    /**
     * @return the answer: a String for a quoted string, an Integer for a number
     * @throws IOException for an error answer or a broken connection
     */
    public Object getWork() throws IOException {
        String answer = access.converse(subl);
        if (answer.startsWith("ERROR")) {
            throw new IOException("Cyc server refused " + subl + ": " + answer);
        }
        if (!answer.startsWith("\"")) {
            return Integer.valueOf(answer.trim());
        }
        StringBuffer text = new StringBuffer();
        for (int i = 1; i < answer.length() - 1; i++) {
            char c = answer.charAt(i);
            if (c == '\\') {
                c = answer.charAt(++i);
                text.append(c == 'n' ? '\n' : c);
            } else {
                text.append(c);
            }
        }
        return text.toString();
    }

    private final String subl;
    private final CycAccess access;
}
