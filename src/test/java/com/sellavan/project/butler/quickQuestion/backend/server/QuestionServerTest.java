/*
 * Drives a running QuestionServer through its XML requests, one request per call, and checks both
 * the reply text and the rows left in the test database. The class setup loads the web game
 * example and starts one server, and every test shares its port. Tests run in name order and build
 * on each other's state: b and c create accounts, bob's answers in d decide which questions remain
 * in e, and f shuts the server down, so it must sort last.
 */
package com.sellavan.project.butler.quickQuestion.backend.server;

import static com.sellavan.project.butler.quickQuestion.TestDatabase.count;
import static com.sellavan.project.butler.quickQuestion.TestDatabase.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sellavan.project.butler.quickQuestion.TestDatabase;
import com.sellavan.project.butler.quickQuestion.model.xml.AskingQuestionsUtilities;

import java.net.Socket;
import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Each request as the applet sends it, to a QuestionServer started by its main. The last test
 * shuts the server down.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuestionServerTest {

    /**
     * Shared by all tests and queried directly to check the rows that each request writes.
     */
    private static Connection db;
    /**
     * Port of the server that is started once for the whole class; the server stays up until the
     * shutdown test.
     */
    private static int port;

    /**
     * Runs once before any test, so the database is reset only at the start and its state carries
     * across tests.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        db = TestDatabase.resetAndLoad(AskingQuestionsUtilities.WEB_GAME_EXAMPLE);
        port = TestDatabase.startQuestionServer();
    }

    /**
     * Wraps a request body in the request element and returns the server's raw reply; for example,
     * "<version/>" is sent as "<request><version/></request>".
     */
    private static String request(String body) throws Exception {
        return send(port, "<request>" + body + "</request>");
    }

    @Test
    public void a_versionGivesTheSettings() throws Exception {
        String answer = request("<version/>");
        assertTrue(answer, answer.contains("<PARAM name=\"quiescenceMode\" value=\"fast\"/>"));
        assertTrue(answer, answer.contains("loadingTimeEstimate"));
    }

    @Test
    public void b_accounts() throws Exception {
        // A second create for the same user name must fail even with another password. A new
        // account logs in with the arcade name "...", flagged as initial, and a score of zero.
        assertTrue(request("<create_account user=\"ann\" password=\"secret\"/>").contains("status=\"succeeded\" user=\"ann\""));
        assertTrue(request("<create_account user=\"ann\" password=\"other\"/>").contains("status=\"failed\""));
        assertTrue(request("<login user=\"ann\" password=\"secret\"/>").contains("arcadeName=\"...\" isInitialArcadeName=\"true\" score=0"));
        assertTrue(request("<login user=\"ann\" password=\"wrong\"/>").contains("status=\"failed\""));
        // The update carries no password; at the next login the new arcade name shows and is no
        // longer flagged as initial.
        request("<update_account user=\"ann\" arcade_name=\"ANN\"/>");
        assertTrue(request("<login user=\"ann\" password=\"secret\"/>").contains("arcadeName=\"ANN\" isInitialArcadeName=\"false\""));
    }

    @Test
    public void c_questionsAreChosenForTheUser() throws Exception {
        request("<create_account user=\"bob\" password=\"pw\"/>");
        String answer = request("<questions user=\"bob\"/>");
        // The reply is parsed back into a question set, and bob must get twelve questions to ask.
        assertEquals(12, AskingQuestionsUtilities.questionSetModelFromXMLString(answer).questionsToAsk());
        // Each SimpleQuestions row must have become an AskedQuestions row for bob, so the two
        // counts match.
        assertEquals(count(db, "SELECT count(*) FROM SimpleQuestions"),
                     count(db, "SELECT count(*) FROM AskedQuestions, Users WHERE user_id = Users.id AND alias = 'bob'"));
    }

    @Test
    public void d_answersAreRecorded() throws Exception {
        StringBuffer answers = new StringBuffer("<answers user=\"bob\" arcade_name=\"BOB\" score_delta=\"25\">");
        // Twelve agreeing votes bring a card to quiescence in fast mode.
        for (int i = 0; i < 12; i++) {
            answers.append("<answer external_id=\"web-kb-0\" timestamp=\"" + System.currentTimeMillis() + "\" response=\"T\"/>");
        }
        answers.append("<answer external_id=\"web-kb-1\" timestamp=\"" + System.currentTimeMillis() + "\" response=\"F\"/>");
        // Twelve T votes on web-kb-0 plus one F on web-kb-1 make 13 answers. The reply reports
        // them, and they are stored as 13 Responses rows, one of which is F.
        assertTrue(request(answers + "</answers>").contains("numberOfAnswers=\"13\""));
        assertEquals(13, count(db, "SELECT count(*) FROM Responses"));
        assertEquals(1, count(db, "SELECT count(*) FROM Responses WHERE response = 'F'"));
        // The score_delta of 25 becomes bob's high score, up from zero.
        assertEquals(25, count(db, "SELECT score FROM HighScores, Users WHERE user_id = id AND alias = 'bob'"));
        assertEquals(1, count(db, "SELECT count(*) FROM FinishedQuestions, SimpleQuestions"
                                  + " WHERE question_id = id AND external_id = 'web-kb-0'"));
        // Only web-kb-0 is finished; the single F on web-kb-1 does not finish it.
        assertEquals(1, count(db, "SELECT count(*) FROM FinishedQuestions"));
        String scores = request("<high_scores count=\"5\"/>");
        // The arcade_name sent with the answers appears in bob's high-score entry.
        assertTrue(scores, scores.contains("<userInfo user=\"bob\" arcadeName=\"BOB\" isInitialArcadeName=\"false\" score=25/>"));
    }

    @Test
    public void e_questionsStillComeAfterTheCachesAreClearedOrRecomputed() throws Exception {
        request("<create_account user=\"cid\" password=\"pw\"/>");
        assertEquals("Caches cleared", request("<clear_caches/>").trim());
        // Every card has been asked to bob, so no topic has unasked questions, and web-kb-0 is
        // finished: web-kb-1 alone is left, answered by bob and not by cid.
        String answer = request("<questions user=\"cid\"/>");
        assertEquals(1, AskingQuestionsUtilities.questionSetModelFromXMLString(answer).questionsToAsk());
        assertTrue(answer, answer.contains("id=\"web-kb-1\""));
        request("<create_account user=\"dee\" password=\"pw\"/>");
        // After the recompute, the new user dee likewise gets only the one question that is left.
        assertEquals("Caches recomputed", request("<recompute_caches/>").trim());
        assertEquals(1, AskingQuestionsUtilities.questionSetModelFromXMLString(request("<questions user=\"dee\"/>")).questionsToAsk());
    }

    @Test
    public void f_shutdownStopsTheServer() throws Exception {
        assertTrue(request("<shutdown/>").contains("<SHUTING_DOWN/>"));
        // Gives the server time to close its listening socket before the connection attempt.
        Thread.sleep(1000);
        try {
            // If the connection succeeds, the server is still listening and the test fails by
            // throwing; only a ConnectException counts as a pass.
            new Socket("localhost", port).close();
            throw new AssertionError("The server still accepts connections");
        } catch (java.net.ConnectException expected) {
        }
    }
}
