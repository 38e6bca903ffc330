// Stand-in for a Cyc knowledge server, written for this build: a Cyc server is a whole knowledge
// engine and is not rebuilt. It answers the two requests that CycBackedInfrastructure sends, in
// the line protocol of the stubs' CycAccess, and refuses every other request.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.opencyc.cycobject.DefaultCycObject;

/**
 * Usage: CycServer PORT QUESTION_FILE. Listens on the loopback address. It answers
 * (get-questions-to-ask-user-in-xml "ALIAS") with the text of QUESTION_FILE, and
 * (NOTE-USER-EVALUATIONS-OF-SENTENCES "ALIAS"(("ID" #$Evaluation ...) ...)) by printing one line
 * "noted ALIAS ID Evaluation ..." for each tuple and answering their count.
 */
public class CycServer {

    private static final String STRING = "\"((?:\\\\.|[^\"\\\\])*)\"";
    private static final Pattern QUESTIONS = Pattern.compile("\\(get-questions-to-ask-user-in-xml " + STRING + "\\)");
    private static final Pattern NOTE = Pattern.compile("\\(NOTE-USER-EVALUATIONS-OF-SENTENCES " + STRING + "\\((.*)\\)\\)");
    private static final Pattern TUPLE = Pattern.compile("\\(" + STRING + "((?: #\\$\\w+)*)\\)");

    public static void main(String[] args) throws IOException {
        final String questions = new String(Files.readAllBytes(Paths.get(args[1])), "UTF-8");
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("Cyc stand-in listening on " + server.getLocalSocketAddress());
        while (true) {
            final Socket client = server.accept();
            new Thread(new Runnable() {
                public void run() {
                    serve(client, questions);
                }
            }).start();
        }
    }

    private static void serve(Socket client, String questions) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
            PrintWriter out = new PrintWriter(new java.io.OutputStreamWriter(client.getOutputStream(), "UTF-8"), true);
            for (String request = in.readLine(); request != null; request = in.readLine()) {
                out.println(answer(request.trim(), questions));
            }
            client.close();
        } catch (IOException xcpt) {
            System.out.println("Connection lost: " + xcpt);
        }
    }

    static String answer(String request, String questions) {
        Matcher m = QUESTIONS.matcher(request);
        if (m.matches()) {
            return DefaultCycObject.stringApiValue(questions);
        }
        m = NOTE.matcher(request);
        if (m.matches()) {
            String alias = unquote(m.group(1));
            int noted = 0;
            Matcher tuple = TUPLE.matcher(m.group(2));
            while (tuple.find()) {
                System.out.println("noted " + alias + " " + unquote(tuple.group(1)) + tuple.group(2).replace("#$", ""));
                noted++;
            }
            System.out.flush();
            return Integer.toString(noted);
        }
        return "ERROR no such function: " + request;
    }

    private static String unquote(String text) {
        return text.replaceAll("\\\\(.)", "$1");
    }
}
