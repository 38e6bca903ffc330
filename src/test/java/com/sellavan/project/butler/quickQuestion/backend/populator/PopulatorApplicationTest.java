/*
 * Types populator command lines into the Environment that PopulatorApplication builds, and checks
 * the printed output and the database effects. Before each test, the database is reset with the
 * web game example, the populator.db* properties are pointed at the same database, and the
 * environment is built to print into an in-memory buffer. type clears that buffer, evaluates one
 * line, waits for any worker threads and answers the output. finishWebKb0 adds rows for web-kb-0
 * to Responses and FinishedQuestions, which the quiescents and check_belief tests read.
 */
package com.sellavan.project.butler.quickQuestion.backend.populator;

import static com.sellavan.project.butler.quickQuestion.TestDatabase.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellavan.framework.infrastructure.CycCommandLineArgManager;
import com.sellavan.framework.infrastructure.CycResourceManager;
import com.sellavan.project.butler.quickQuestion.TestDatabase;
import com.sellavan.project.butler.quickQuestion.backend.populator.command.Environment;
import com.sellavan.project.butler.quickQuestion.model.QuestionSetModel;
import com.sellavan.project.butler.quickQuestion.model.xml.AskingQuestionsUtilities;
import com.sellavan.project.butler.quickQuestion.model.xml.AskingQuestionsWriters;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Iterator;

import org.junit.Before;
import org.junit.Test;

/**
 * The commands typed in the populator window, evaluated by the Environment that
 * PopulatorApplication builds, over the test database.
 */
public class PopulatorApplicationTest {

    private Connection db;
    private ByteArrayOutputStream output;
    private Environment env;

    @Before
    public void buildEnvironment() throws Exception {
        db = TestDatabase.resetAndLoad(AskingQuestionsUtilities.WEB_GAME_EXAMPLE);
        // These properties must be set before constructEnvironment, so the environment connects to
        // the same database the test inspects.
        System.setProperty("populator.dbhost", TestDatabase.HOST);
        System.setProperty("populator.dbport", TestDatabase.PORT);
        System.setProperty("populator.dbuser", TestDatabase.USER);
        System.setProperty("populator.dbpassword", TestDatabase.PASSWORD);
        // The PrintStream flushes automatically, so output is in the buffer once type reads it.
        output = new ByteArrayOutputStream();
        env = new PopulatorApplication(new CycResourceManager("test"), new CycCommandLineArgManager(new String[0]))
            .constructEnvironment(new PrintStream(output, true));
    }

    /** Types the line, waits for the worker threads it started, and answers what it printed. */
    private String type(String line) throws Exception {
        // Reset so the answer holds only this command's output.
        output.reset();
        env.evaluate(line);
        // A worker is alive from its start, before it lists itself among the active threads.
        for (Iterator threads = Thread.getAllStackTraces().keySet().iterator(); threads.hasNext(); ) {
            // getAllStackTraces gives a snapshot of the threads alive at this moment.
            Thread thread = (Thread) threads.next();
            // Workers are recognised by class name, because the nested class
            // Environment$WorkerThread is not referenced directly.
            if (thread.getClass().getName().endsWith("Environment$WorkerThread")) {
                // Each join is capped at 10 s, so a stuck worker cannot hang the test, though the
                // output may then be partial.
                thread.join(10000);
            }
        }
        return output.toString();
    }

    private static File file(String text) throws Exception {
        // Temporary files are deleted when the JVM exits.
        File file = File.createTempFile("populator", ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    private void finishWebKb0() throws Exception {
        // Inserts the same response rows, one per card carrying web-kb-0, for user 1 on each of
        // the 12 passes.
        for (int i = 0; i < 12; i++) {
            db.createStatement().execute("INSERT INTO Responses SELECT card_id, question_id, 1, now(), 'T'"
                + " FROM QuestionsOnCards, SimpleQuestions WHERE question_id = id AND external_id = 'web-kb-0'");
        }
        // Marks web-kb-0 as finished.
        db.createStatement().execute("INSERT INTO FinishedQuestions SELECT id FROM SimpleQuestions WHERE external_id = 'web-kb-0'");
    }

    @Test
    public void echoHelpQuitAndUnknownWords() throws Exception {
        // Words are rejoined with single spaces, so the run of spaces collapses: "echo hello
        // world" prints "hello world".
        assertEquals("hello world\n", type("echo hello   world"));
        String help = type("help");
        // help and ? print the same text.
        assertEquals(help, type("?"));
        assertTrue(help, help.contains("check_belief -- check the belief of QUESTION\n"));
        assertTrue(help, help.contains("filter -- compare/filter new questions"));
        assertTrue(help, help.contains("quit -- quits this application\n"));
        // An unknown verb prints an error naming it.
        assertTrue(type("frob").startsWith("Error: unknown command frob\n"));
        // parseCommand builds a command without running it; only exit answers true here.
        assertTrue(env.parseCommand("exit").shouldQuit());
        assertFalse(env.parseCommand("status").shouldQuit());
    }

    @Test
    public void statusShowsTheConnections() throws Exception {
        String status = type("status");
        // The status line shows the PostgreSQL JDBC connection, while the Cyc connection is null
        // in this setup.
        assertTrue(status, status.contains("SQL Connection: org.postgresql"));
        assertTrue(status, status.contains("CYC Connection: null"));
        assertTrue(status, status.contains("Currently no active threads."));
    }

    @Test
    public void validate() throws Exception {
        // validate maps the 12 questions of the web game example.
        assertTrue(type("validate").contains("Question Type Mapping of 12 questions completed successfully"));
    }

    @Test
    public void loadStoresTheCards() throws Exception {
        QuestionSetModel another = AskingQuestionsUtilities.anotherQuestionSetModel();
        // Writes the other set to a temporary XML file and loads it through the load command.
        String said = type("load " + file(AskingQuestionsWriters.writeXML(new QuestionSetModel[] { another })).getPath());
        assertTrue(said, said.contains("Successfully loaded new questions from "));
        // The expected card count after loading the other set on top of the example is 18.
        assertEquals(18, count(db, "SELECT count(*) FROM QuestionCards"));
    }

    @Test
    public void filterKeepsOnlyTheQuestionsNotStoredYet() throws Exception {
        QuestionSetModel both = QuestionSetModel.mergeQuestionSetModels(
            AskingQuestionsUtilities.webGameExampleQuestionSetModel(), AskingQuestionsUtilities.anotherQuestionSetModel());
        // The merged model holds both the stored example and the new set.
        File mixed = file(AskingQuestionsWriters.writeXML(new QuestionSetModel[] { both }));
        assertTrue(type("load_new " + mixed.getPath()).contains("0 problems"));
        File added = File.createTempFile("added", ".xml");
        // filter writes the questions not yet stored into the second file.
        type("filter " + mixed.getPath() + " " + added.getPath());
        QuestionSetModel kept = AskingQuestionsUtilities.questionSetModelFromXMLString(new String(Files.readAllBytes(added.toPath())));
        // Six questions are kept, and the first is from the other set, so none of the stored
        // example survives the filter.
        assertEquals(6, kept.questionsToAsk());
        assertTrue(kept.currentQuestion().getID().startsWith("another-kb-"));
    }

    @Test
    public void quiescentsWritesTheFinishedQuestionsInEachFormat() throws Exception {
        // Finishing web-kb-0 first gives quiescents exactly one finished question to write.
        finishWebKb0();
        File out = File.createTempFile("finished", ".txt");
        String said = type("quiescents " + out.getPath());
        assertTrue(said, said.contains("Success; collected 1 finished questions."));
        String text = new String(Files.readAllBytes(out.toPath()));
        assertTrue(text, text.contains("Every dog is a mammal."));
        // The text format writes the same file as the default.
        type("quiescents " + out.getPath() + " text");
        assertEquals(text, new String(Files.readAllBytes(out.toPath())));
        // The cycl format writes the truth value and the quoted id, followed by the text as a
        // comment.
        type("quiescents " + out.getPath() + " cycl");
        String cycl = new String(Files.readAllBytes(out.toPath()));
        assertTrue(cycl, cycl.contains("( :true \"web-kb-0\" ) ; Every dog is a mammal."));
    }

    @Test
    public void checkBeliefPrintsTheSymbolicBelief() throws Exception {
        finishWebKb0();
        // check_belief takes the quoted external id and prints TRUE for the question that
        // finishWebKb0 gave all 'T' responses.
        assertEquals("TRUE\n", type("check_belief \"web-kb-0\""));
    }
}
