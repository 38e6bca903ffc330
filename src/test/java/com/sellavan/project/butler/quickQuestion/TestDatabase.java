package com.sellavan.project.butler.quickQuestion;

import com.sellavan.project.butler.quickQuestion.backend.server.QuestionServer;
import com.sellavan.project.butler.quickQuestion.backend.sql.Populator;
import com.sellavan.project.butler.quickQuestion.model.MaxTruthVotesController;
import com.sellavan.project.butler.quickQuestion.model.xml.AskingQuestionsUtilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The test database named by the webgame.db* system properties (see pom.xml), emptied and loaded
 * with a bundled question file, and a question server over it.
 */
public class TestDatabase {

    public static final String HOST = System.getProperty("webgame.dbhost", "localhost");
    public static final String PORT = System.getProperty("webgame.dbport", "55432");
    public static final String USER = System.getProperty("webgame.dbuser", "webgame");
    public static final String PASSWORD = System.getProperty("webgame.dbpassword", "webgame");

    private static final String DATA_TABLES = "Users, HighScores, QuestionCards, SimpleQuestions, Generations,"
        + " QuestionsOnCards, QuestionTemplates, QuestionCardMix, TopicsOfCards,"
        + " DisPreferredTopics, ChoicesForCards, Responses, AskedQuestions,"
        + " FinishedQuestions, _NewQuestions";

    public static Connection connect() throws SQLException {
        return DriverManager.getConnection("jdbc:postgresql://" + HOST + ":" + PORT + "/webgame", USER, PASSWORD);
    }

    /**
     * Empties every table but QuestionTypes and the topics and choices, whose ids the populator
     * keeps for the life of the process, then stores the bundled question file's first set.
     */
    public static Connection resetAndLoad(String bundledFile) throws Exception {
        MaxTruthVotesController.setFastQuiescenceInstance();
        Connection connection = connect();
        connection.createStatement().execute("TRUNCATE " + DATA_TABLES + " RESTART IDENTITY");
        if (bundledFile != null) {
            new Populator(null, connection).storeNewQuestions(
                AskingQuestionsUtilities.getXMLQuestionSetModelByName(bundledFile));
        }
        return connection;
    }

    public static long count(Connection connection, String query) throws SQLException {
        ResultSet rs = connection.createStatement().executeQuery(query);
        rs.next();
        return rs.getLong(1);
    }

    /** Starts QuestionServer.main on a free port in fast mode and waits until it accepts. */
    public static int startQuestionServer() throws Exception {
        return startQuestionServer(freePort());
    }

    public static int freePort() throws Exception {
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        return port;
    }

    /** Starts QuestionServer.main on the given port in fast mode and waits until it accepts. */
    public static int startQuestionServer(final int port) throws Exception {
        Thread server = new Thread(new Runnable() {
            public void run() {
                try {
                    QuestionServer.main(new String[] { Integer.toString(port), HOST, PORT, USER, PASSWORD, "webgame", "fast" });
                } catch (Exception xcpt) {
                    xcpt.printStackTrace();
                }
            }
        });
        server.setDaemon(true);
        server.start();
        for (int i = 0; i < 100; i++) {
            try {
                send(port, "<request><version/></request>");
                return port;
            } catch (java.io.IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("Question server did not start");
    }

    /** Sends one request line and answers everything the server sends back. */
    public static String send(int port, String request) throws Exception {
        Socket socket = new Socket("localhost", port);
        try {
            new PrintWriter(socket.getOutputStream(), true).println(request);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            StringBuffer answer = new StringBuffer();
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                answer.append(line).append('\n');
            }
            return answer.toString();
        } finally {
            socket.close();
        }
    }
}
