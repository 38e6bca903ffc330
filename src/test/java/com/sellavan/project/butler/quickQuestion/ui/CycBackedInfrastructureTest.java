/*
 * Runs standin.CycServer on a daemon thread over a copy of the web game example, then drives
 * CycBackedInfrastructure against it: it checks the status, gets a question set for one user and
 * sends back two answers. The server prints to System.out. The test captures that output both to
 * learn when the server listens and to check the lines it notes for each answer. A second test
 * checks the status when nothing listens on the port.
 */
package com.sellavan.project.butler.quickQuestion.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellavan.project.butler.quickQuestion.model.Answer;
import com.sellavan.project.butler.quickQuestion.model.MaxTruthVotesController;
import com.sellavan.project.butler.quickQuestion.model.QuestionModel;
import com.sellavan.project.butler.quickQuestion.model.QuestionSetModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;

/**
 * CycBackedInfrastructure against the stand-in Cyc server of stubs/, serving the web game example.
 */
public class CycBackedInfrastructureTest {

    @Test
    public void questionsComeFromTheServerAndAnswersAreNotedThere() throws Exception {
        MaxTruthVotesController.setFastQuiescenceInstance();
        // The server takes a file path, so the bundled document is copied into a temporary file.
        final File questions = File.createTempFile("cyc", ".xml");
        Files.copy(getClass().getResourceAsStream("/com/sellavan/project/butler/quickQuestion/model/xml/webGameExample.xml"),
                   questions.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Opens and closes a socket on port 0 to pick a free port for the server.
        ServerSocket probe = new ServerSocket(0);
        final int port = probe.getLocalPort();
        probe.close();
        ByteArrayOutputStream noted = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // Captured with autoflush so that each printed line reaches the wait loop as soon as it is
        // written.
        System.setOut(new PrintStream(noted, true));
        try {
            Thread server = new Thread(new Runnable() {
                public void run() {
                    try {
                        standin.CycServer.main(new String[] { Integer.toString(port), questions.getPath() });
                    } catch (Exception xcpt) {
                        xcpt.printStackTrace();
                    }
                }
            });
            // A daemon thread, so the server does not keep the JVM running after the tests.
            server.setDaemon(true);
            server.start();
            // Waits up to 50 polls of 100 ms, five seconds in all, for the server to print that it
            // is listening.
            for (int i = 0; i < 50 && !noted.toString().contains("listening"); i++) {
                Thread.sleep(100);
            }
            CycBackedInfrastructure cyc = new CycBackedInfrastructure("localhost", port, false);
            assertTrue(cyc.validateStatus().isOK());
            QuestionSetModel model = cyc.provideModelForUser("ann");
            assertEquals(12, model.questionsToAsk());
            QuestionModel first = model.currentQuestion();
            assertEquals("web-kb-0", first.getID());
            model.questionHandled();
            while (!"web-choice-2-0".equals(model.currentQuestion().getID())) {
                model.questionHandled();
            }
            Answer[] answers = {
                new Answer(first, new int[] { 1 }),
                new Answer(model.currentQuestion(), new int[] { 1, 0, -2 }) };
            assertTrue(cyc.receiveAnswers("ann", "ANN", answers, 10));
        } finally {
            // Restores the console even when an assertion fails, so later tests print normally.
            System.setOut(console);
        }
        assertTrue(noted.toString(), noted.toString().contains("noted ann web-kb-0 TrueCycLSentence\n"
            + "noted ann web-choice-2-0 TrueCycLSentence FalseCycLSentence UnclearCycLSentence\n"));
    }

    @Test
    public void noServerGivesAProblemStatus() throws Exception {
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        // The port is closed again, so the client's connection attempt is expected to fail.
        probe.close();
        CycBackedInfrastructure cyc = new CycBackedInfrastructure("localhost", port, false);
        assertFalse(cyc.validateStatus().isOK());
    }
}
