/*
 * Builds QuickQuestionApplet with a stub that supplies only the question server's machine and
 * port, and lets the applet pick its infrastructure. It then runs that client through account
 * creation, login, questions, answers, arcade naming and high scores. The checks cover both the
 * client's return values and the rows the server wrote.
 */
package com.sellavan.project.butler.quickQuestion.ui;

import static com.sellavan.project.butler.quickQuestion.TestDatabase.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sellavan.project.butler.quickQuestion.TestDatabase;
import com.sellavan.project.butler.quickQuestion.model.Answer;
import com.sellavan.project.butler.quickQuestion.model.QuestionSetModel;
import com.sellavan.project.butler.quickQuestion.model.Responses;
import com.sellavan.project.butler.quickQuestion.model.UserAuthenticator.UserInformation;
import com.sellavan.project.butler.quickQuestion.model.xml.AskingQuestionsUtilities;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.sql.Connection;

import org.junit.Test;

/**
 * The applet's client of the question server, as the applet selects it from its parameters,
 * against a QuestionServer started by its main. The applet needs a display: run under Xvfb.
 */
public class QAServerBackedInfrastructureTest {

    @Test
    public void everyRequestOfTheGame() throws Exception {
        Connection db = TestDatabase.resetAndLoad(AskingQuestionsUtilities.WEB_GAME_EXAMPLE);
        // The port is chosen before the server runs so that validate can be tried on it first.
        final int port = TestDatabase.freePort();
        QuickQuestionApplet applet = new QuickQuestionApplet();
        applet.setStub(new AppletStub() {
            // Only the two question-server parameters are set; any other parameter reads as null.
            public String getParameter(String name) {
                if (QuickQuestionApplet.QUESTION_SERVER_MACHINE.equals(name)) return "localhost";
                if (QuickQuestionApplet.QUESTION_SERVER_PORT.equals(name)) return Integer.toString(port);
                return null;
            }
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return null; }
            public URL getCodeBase() { return null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        QuickQuestionApplet.Infrastructure server = applet.selectInfrastructureImplementation();
        // Nothing listens yet, so validation fails; it succeeds once the server is started on the
        // same port.
        assertFalse(server.validate());
        TestDatabase.startQuestionServer(port);
        assertTrue(server.validate());

        assertEquals("eve", server.createUserAccount("eve", "pw").getUser());
        // A name with spaces and quotes must come back unchanged.
        assertEquals("eve \"e\" adams", server.createUserAccount("eve \"e\" adams", "pw").getUser());
        // A second create for an existing name returns null, and so does a login with the wrong
        // password.
        assertNull(server.createUserAccount("eve", "other"));
        assertNull(server.authenticateUser("eve", "wrong"));
        UserInformation eve = server.authenticateUser("eve", "pw");
        assertEquals(0, eve.getScore());

        QuestionSetModel questions = server.provideModelForUser("eve");
        assertEquals(12, questions.questionsToAsk());
        Answer answer = new Answer(questions.currentQuestion(), new int[] { Responses.TRUE });
        // One TRUE answer with a score of 3, sent with the initial arcade name "...", stores one T
        // response.
        assertTrue(server.receiveAnswers("eve", "...", new Answer[] { answer }, 3));
        assertEquals(1, count(db, "SELECT count(*) FROM Responses WHERE response = 'T'"));

        assertEquals("EVE", server.specifyArcadeName(eve, "EVE").getArcadeName());
        UserInformation[] best = server.getTopScores(10);
        // The renamed user tops the table with the 3 points just sent.
        assertEquals("EVE", best[0].getArcadeName());
        assertEquals(3, best[0].getScore());
    }
}
