/*
 * Runs Populator as a separate java process with the test database's connection arguments, then
 * checks what it prints and the tables it fills. Each test resets the database first. It then
 * loads a bundled question file, validates the stored cards, exports finished questions, or checks
 * usage messages. Bundled question files are copied out of the classpath into temporary files
 * because Populator takes file paths. One test also starts a question server over the loaded data
 * to confirm that the cards Populator stored can be served.
 */
package com.sellavan.project.butler.quickQuestion.backend.sql;

import static com.sellavan.project.butler.quickQuestion.TestDatabase.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sellavan.project.butler.quickQuestion.TestDatabase;
import com.sellavan.project.butler.quickQuestion.model.xml.AskingQuestionsUtilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Populator's command line, run as its users run it: a java process over the test database.
 */
public class PopulatorTest {

    /**
     * Builds the command line from the running JVM's java binary and class path, then Populator's
     * class name, the four connection arguments and the given command words, so four arguments
     * always come before the command. Returns everything the process printed.
     */
    private static String populator(String[] command) throws Exception {
        List line = new ArrayList(Arrays.asList(new String[] {
            System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            Populator.class.getName(), TestDatabase.HOST, TestDatabase.PORT, TestDatabase.USER, TestDatabase.PASSWORD }));
        line.addAll(Arrays.asList(command));
        // Error output is merged in so that usage messages written to either stream appear in the
        // returned text.
        Process process = new ProcessBuilder(line).redirectErrorStream(true).start();
        InputStream in = process.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads to the end of the stream before waiting, so the child cannot block on a full
        // output pipe; read returns -1 at the end, which stops the loop.
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        // The exit code is not checked; each run is judged only by its output and the database.
        process.waitFor();
        return out.toString();
    }

    /**
     * Copies a resource from the model's xml package into a temporary file that is deleted when
     * the test JVM exits.
     */
    private static File bundledFile(String name) throws Exception {
        File file = File.createTempFile("questions", ".xml");
        file.deleteOnExit();
        // REPLACE_EXISTING is needed because createTempFile has already created the target;
        // without it Files.copy throws FileAlreadyExistsException.
        Files.copy(PopulatorTest.class.getResourceAsStream(
            "/com/sellavan/project/butler/quickQuestion/model/xml/" + name), file.toPath(),
            java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    @Test
    public void aQuestionFileLoadsOneCardPerQuestion() throws Exception {
        Connection db = TestDatabase.resetAndLoad(null);
        String output = populator(new String[] { bundledFile(AskingQuestionsUtilities.WEB_GAME_EXAMPLE).getPath() });
        // Twelve questions give twelve cards of four types, nine stored choices, three templates
        // and twelve topic links.
        assertTrue(output, output.contains("There were no errors when loading file"));
        assertEquals(12, count(db, "SELECT count(*) FROM QuestionCards"));
        assertEquals(4, count(db, "SELECT count(DISTINCT type_id) FROM QuestionCards"));
        assertEquals(9, count(db, "SELECT count(*) FROM ChoicesForCards"));
        assertEquals(3, count(db, "SELECT count(*) FROM QuestionTemplates"));
        assertEquals(12, count(db, "SELECT count(*) FROM TopicsOfCards"));
    }

    @Test
    public void validateReadsEveryCardBackAsItsType() throws Exception {
        TestDatabase.resetAndLoad(AskingQuestionsUtilities.WEB_GAME_EXAMPLE);
        // The validate command reads each stored card back through its type and reports a count
        // per type and a total of twelve.
        String output = populator(new String[] { "validate" });
        assertTrue(output, output.contains("There are currently 3 question cards of this type in the DBMS."));
        assertTrue(output, output.contains("Question Type Mapping of 12 questions completed successfully"));
    }

    @Test
    public void aFileRepeatingStoredQuestionsStoresOnlyItsNewCards() throws Exception {
        Connection db = TestDatabase.resetAndLoad(null);
        populator(new String[] { bundledFile(AskingQuestionsUtilities.WEB_GAME_EXAMPLE).getPath() });
        File repeating = bundledFile("anotherQuestionSet.xml");
        String another = new String(Files.readAllBytes(repeating.toPath()));
        // Renames two ids in the other file to ids that are already stored, so its load meets two
        // repeats.
        Files.write(repeating.toPath(), another.replace("another-kb-0", "web-kb-0").replace("another-kb-1", "web-kb-1").getBytes());
        String output = populator(new String[] { repeating.getPath() });
        // The two repeated ids are the two errors and the rest of the file loads, adding 16 - 12 =
        // 4 new cards; every card must still have a question in QuestionsOnCards.
        assertTrue(output, output.contains("There were 2 error(s) when loading"));
        assertEquals(16, count(db, "SELECT count(*) FROM QuestionCards"));
        assertEquals(0, count(db, "SELECT count(*) FROM QuestionCards WHERE card_id NOT IN (SELECT card_id FROM QuestionsOnCards)"));
        output = populator(new String[] { "validate" });
        assertTrue(output, output.contains("Question Type Mapping of 16 questions completed successfully"));
        // Serves the merged data to a fresh account to check that the combined cards still produce
        // questions.
        int port = TestDatabase.startQuestionServer();
        TestDatabase.send(port, "<request><create_account user=\"new\" password=\"pw\"/></request>");
        String questions = TestDatabase.send(port, "<request><questions user=\"new\"/></request>");
        assertTrue(questions, AskingQuestionsUtilities.questionSetModelFromXMLString(questions).questionsToAsk() > 0);
    }

    @Test
    public void finishedQuestionsSinceTheTimestampAreWrittenInCycL() throws Exception {
        Connection db = TestDatabase.resetAndLoad(AskingQuestionsUtilities.WEB_GAME_EXAMPLE);
        // Each pass inserts one T response from user 1 for both web-kb-0 and web-kb-1, stamped i
        // minutes after a base time, so each card gets twelve responses at minutes 0 through 11.
        for (int i = 0; i < 12; i++) {
            db.createStatement().execute("INSERT INTO Responses SELECT card_id, question_id, 1,"
                + " timestamp '2026-12-01 10:00:00' + interval '" + i + " minutes', 'T'"
                + " FROM QuestionsOnCards, SimpleQuestions WHERE question_id = id AND external_id IN ('web-kb-0', 'web-kb-1')");
        }
        // Only web-kb-0 is marked finished, so only it may appear in the export.
        db.createStatement().execute("INSERT INTO FinishedQuestions SELECT id FROM SimpleQuestions WHERE external_id = 'web-kb-0'");
        File timeStamp = File.createTempFile("since", ".txt");
        // The time stamp file holds the base time plus five minutes.
        Files.write(timeStamp.toPath(), "2026-12-01 10:05:00\n".getBytes());
        File out = File.createTempFile("finished", ".cycl");
        // Seven arguments in all: four for the connection, then the command, the time stamp file
        // and the output file.
        populator(new String[] { "get-finished-questions", timeStamp.getPath(), out.getPath() });
        String cycl = new String(Files.readAllBytes(out.toPath()));
        // Only responses after the stamp count, those at minutes 6 through 11, and the header
        // reports that range.
        assertTrue(cycl, cycl.contains(";;;;; Responses recieved from 2026-12-01 10:06:00.0 to 2026-12-01 10:11:00.0"));
        // The finished card is written with its truth value and id, with its sentence as a
        // trailing comment. web-kb-1 was answered but is not finished, so it is left out.
        assertTrue(cycl, cycl.contains("( :true \"web-kb-0\" ) ; Every dog is a mammal."));
        assertTrue(cycl, !cycl.contains("web-kb-1"));
    }

    @Test
    public void wrongUsageGivesItsMessage() throws Exception {
        // Four connection arguments plus "validate extra" make six, which is neither five nor
        // fewer nor seven.
        assertTrue(populator(new String[] { "validate", "extra" }).contains("Error in argument format - must be <=5 or =7 arguments"));
        assertTrue(populator(new String[] { "frobnicate" }).contains("Error in command format - must be one of [load, validate, types, get-finished-questions]"));
        // "get-finished-questions" alone makes five arguments. That passes the count check but
        // then fails the command's own need for two files.
        assertTrue(populator(new String[] { "get-finished-questions" }).contains(
            "get-finished-questions needs time stamp file and output file specified as arguments"));
    }
}
