// Stand-in for the Cyc client library's CycAccess; written for this build, not the original
// library. It talks to the stand-in Cyc server in stubs/ (standin.CycServer).
package org.opencyc.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * One connection to a Cyc server. Each request is one line of SubL text; each answer is one line:
 * a value in the text form of DefaultCycObject.stringApiValue, or "ERROR " and a message.
 */
public class CycAccess {

    /**
     * @throws IOException when nothing answers at host and port
     */
    public CycAccess(String hostName, int basePort) throws IOException {
        this.hostName = hostName;
        this.basePort = basePort;
        this.socket = new Socket(hostName, basePort);
        this.in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        this.out = new PrintWriter(new java.io.OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
    }

    public String getHostName() {
        return hostName;
    }

    public int getBasePort() {
        return basePort;
    }

    /**
     * Sends one request and waits for its answer line.
     */
    synchronized String converse(String subl) throws IOException {
        out.println(subl.replace('\n', ' ').replace('\r', ' '));
        String answer = in.readLine();
        if (answer == null) {
            throw new IOException("Connection to " + this + " closed");
        }
        return answer;
    }

    public String toString() {
        return "CycAccess " + hostName + ":" + basePort + (socket.isClosed() ? " (closed)" : " (connected)");
    }

    private final String hostName;
    private final int basePort;
    private final Socket socket;
    private final BufferedReader in;
    private final PrintWriter out;
}
