package com.sellavan.project.butler.quickQuestion.backend.server;

public class FirewallDetector {


  private FirewallDetector() {
  }

  public static boolean canConnectToQuestionServer(final String machine,
                                                   final int port) {
    boolean sucess = false;

    return sucess;
  }

  public static void main(String[] args) {
    final String machine = "questions.example";
    final int port = 21212;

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
