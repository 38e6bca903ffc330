/*
 * Checks whether a TCP connection can be opened to a given machine and port, either through the
 * static check or from the command line, where main prints the outcome.
 */
package com.sellavan.project.butler.quickQuestion.backend.server;

public class FirewallDetector {


  private FirewallDetector() {
  }

  public static boolean canConnectToQuestionServer(final String machine,
                                                   final int port) {
    boolean success = false;
    try {
      // Opening and at once closing a socket is the whole probe; any IOException, such as a
      // refused connection or an unresolvable host, leaves success false.
      new java.net.Socket(machine, port).close();
      success = true;
    } catch (java.io.IOException xcpt) {
      // Nothing answered there, or the machine is unknown.
    }
    return success;
  }

  public static void main(String[] args) {
    // Arguments override the defaults: machine, then port.
    final String machine = args.length > 0 ? args[0] : "questions.example";
    // A second argument that is not a number makes Integer.parseInt throw NumberFormatException,
    // so main stops before printing anything.
    final int port = args.length > 1 ? Integer.parseInt(args[1]) : QuestionServer.DEFAULT_LISTEN_PORT;

    System.out.print("Testing whether we can connect to " + machine + ":" + port + " ... ");
    final boolean result = canConnectToQuestionServer(machine, port);
    System.out.println("done.");
    System.out.println(new StringBuffer().
        append("We were ").
        append(result ? "able" : "unable").
        append(" to connect to ").
        append(machine).
        append(":").
        append(port).
        append("!").toString());
  }
}
