/*
 * Moves question content between XML question documents and a relational database through one JDBC
 * connection held by each instance. Parsed question sets are walked with the
 * hasMoreQuestions/currentQuestion/questionHandled cursor. Each question goes to a handler chosen
 * by its runtime class, and SQL failures are collected as StoreProblem records instead of stopping
 * the run. Comparison fills a staging table with a set and then sorts each question ID into a
 * Delta, using queries that return added, discontinued, generation-changed and type-changed IDs.
 * Other paths read questions back for a user, find finished questions (optionally those after a
 * timestamp read from a file) and render them as CycL, and check that stored cards read back as
 * their registered type.
 */
package com.sellavan.project.butler.quickQuestion.backend.sql;

import com.sellavan.common.util.DateParser;
import com.sellavan.project.butler.quickQuestion.backend.populator.command.PopulatorEnvironment;
import com.sellavan.project.butler.quickQuestion.backend.populator.command.Quiescence;
import com.sellavan.project.butler.quickQuestion.backend.populator.renderer.CycLQuestionModelRenderer;
import com.sellavan.project.butler.quickQuestion.backend.populator.renderer.QuestionModelRenderer;
import com.sellavan.project.butler.quickQuestion.backend.sql.model.AnswerHandler;
import com.sellavan.project.butler.quickQuestion.backend.sql.model.MixedSuggestor;
import com.sellavan.project.butler.quickQuestion.backend.sql.model.QuestionModelHandler;
import com.sellavan.project.butler.quickQuestion.backend.sql.model.Suggestions;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.FinishedQuestions;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.QuestionCards;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.QuestionTypes;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.QuestionsOnCards;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.internal.NewQuestions;
import com.sellavan.project.butler.quickQuestion.model.MaxTruthVotesController;
import com.sellavan.project.butler.quickQuestion.model.QuestionModel;
import com.sellavan.project.butler.quickQuestion.model.QuestionSetModel;
import com.sellavan.project.butler.quickQuestion.model.xml.AskingQuestionsUtilities;
import com.sellavan.project.butler.quickQuestion.model.xml.AskingQuestionsWriters;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.opencyc.api.CycAccess;
import org.postgresql.ds.PGPoolingDataSource;
import org.xml.sax.SAXException;

/**
 * An object of this class is responsible for taking question content
 * from a store backed by the question XML DTD and putting it into a
 * store backed by a relational DBMS using SQL.
 */
public class Populator {

  /**
   * cycAccess is only stored and returned, and both entry points pass null. Each instance gets its
   * own MixedSuggestor, which the getMoreQuestions(long) overload uses.
   */
  public Populator(final CycAccess cycAccess, final Connection theSqlConnection) {
    this.cycAccess = cycAccess;
    sqlConnection = theSqlConnection;
    suggestions = new MixedSuggestor();
  }

  public CycAccess getCycAccess() {
    return cycAccess;
  }

  public Connection getSQLConnection() {
    return sqlConnection;
  }

  /**
   * Collects problems in a fresh list and converts it to a typed array, so the result is an empty
   * array when every question was written.
   */
  public Utilities.StoreProblem[] storeNewQuestions(final QuestionSetModel questions) throws SQLException {
    final List problems = new ArrayList();
    storeNewQuestions(questions, problems);
    return (Utilities.StoreProblem[]) problems.toArray(new Utilities.StoreProblem[problems.size()]);
  }

  /**
   * Consumes the set's cursor from its current position, so a second call on the same set stores
   * nothing. questionNumber counts from 1 at that starting position. A SQLException on one
   * question is recorded and the loop moves on. A question class with no handler throws at once,
   * after the earlier questions have already been written. The caller's list is appended to and
   * returned.
   */
  public List storeNewQuestions(final QuestionSetModel questions, final List problems) throws SQLException {
    int questionNumber = 0;
    final Connection sqlConnection = getSQLConnection();
    while (questions.hasMoreQuestions()) {
      final QuestionModel model = questions.currentQuestion();
      questionNumber += 1;
      final QuestionModelHandler handler = QuestionModelHandler.getAppropriateHandler(model.getClass());
      // The handler is looked up by exact runtime class; a null handler aborts the whole run
      // rather than becoming a StoreProblem.
      if (handler == null) throw new RuntimeException(new StringBuffer().append("Dont know how to handle class ").append(model.getClass()).append(" at this point in time.").toString());
      try {
        handler.writeQuestionModel(sqlConnection, model);
      } catch (SQLException xcpt) {
        problems.add(new Utilities.StoreProblem(xcpt, model, questionNumber));
      }
      // The cursor is advanced whether or not the write failed; without this step a failing
      // question would be retried forever.
      questions.questionHandled();
    }
    return problems;
  }

  /**
   * A document can hold several question sets. All of them share one problem list, but question
   * numbers restart at 1 for each set, so a problem is identified by its model as well as its
   * number.
   */
  public Utilities.StoreProblem[] storeNewQuestions(
      final InputStreamReader reader,
      final String identification)
      throws SQLException,
      SAXException {
    final List questionSets = AskingQuestionsUtilities.parseAskingQuestionsDocument(reader, identification);
    final Iterator iter = questionSets.iterator();
    final List problems = new ArrayList();
    while (iter.hasNext()) {
      final QuestionSetModel questions = (QuestionSetModel)iter.next();
      storeNewQuestions(questions, problems);
    }
    return (Utilities.StoreProblem[]) problems.toArray(new Utilities.StoreProblem[problems.size()]);
  }

  /**
   * The file's absolute path serves as the identification passed to the parser. The reader is
   * closed in the finally block even when parsing or storing throws.
   */
  public Utilities.StoreProblem[] storeNewQuestions(final File fileName)
  throws SQLException,
      SAXException,
      IOException,
      FileNotFoundException {
    final InputStreamReader reader = new InputStreamReader(new FileInputStream(fileName));
    try {
      return storeNewQuestions(reader, fileName.getAbsolutePath());
    } finally {
      reader.close();
    }
  }

  /**
   * Holds the outcome of comparing a question set with the database as five lists: added, removed,
   * unchanged, modified and problems. The getters return the live lists, and compareQuestionSet
   * fills them through those getters.
   */
  public static class Delta {

    Delta(
        final List added,
        final List removed,
        final List unchanged,
        final List modified,
        final List problems) {
      this.added = added;
      this.removed = removed;
      this.unchanged = unchanged;
      this.modified = modified;
      this.problems = problems;
    }

    /**
     * Starts with five empty, independent lists.
     */
    Delta() {
      this(new ArrayList(),
          new ArrayList(),
          new ArrayList(),
          new ArrayList(),
          new ArrayList());
    }

    /**
     * Copies each list into a new ArrayList, so later adds to either Delta do not change the
     * other's lists, though the element objects are shared.
     */
    Delta(final Delta previous) {
      this(new ArrayList(previous.getAdditions()),
          new ArrayList(previous.getRemovals()),
          new ArrayList(previous.getUnchanged()),
          new ArrayList(previous.getModifications()),
          new ArrayList(previous.getProblems()));
    }

    /**
     * Appends every list of previous onto this one's lists without removing duplicates.
     */
    public void addAll(final Delta previous) {
      added.addAll(previous.getAdditions());
      removed.addAll(previous.getRemovals());
      unchanged.addAll(previous.getUnchanged());
      modified.addAll(previous.getModifications());
      problems.addAll(previous.getProblems());
    }

    public List getAdditions() {
      return added;
    }

    public List getModifications() {
      return modified;
    }

    public List getUnchanged() {
      return unchanged;
    }

    public List getRemovals() {
      return removed;
    }

    public List getProblems() {
      return problems;
    }

    private final List added, removed, unchanged, modified;
    private final List problems;
  }

  /**
   * Records how a question changed. A null newGeneration or newQuestionClass means that part did
   * not change, and each two-argument constructor sets exactly one of them.
   */
  public static class ChangeRecord {

    ChangeRecord(
        final QuestionModel model,
        final String newGeneration,
        final Class newQuestionClass) {
      this.model = model;
      this.newGeneration = newGeneration;
      this.newQuestionClass = newQuestionClass;
    }

    ChangeRecord(final QuestionModel model, final String newGeneration) {
      this(model, newGeneration, null);
    }

    ChangeRecord(final QuestionModel model, final Class newQuestionClass) {
      this(model, null, newQuestionClass);
    }

    public String getNewGeneration() {
      return newGeneration;
    }

    public Class getNewQuestionClass() {
      return newQuestionClass;
    }

    /**
     * True only when a new generation was supplied.
     */
    public boolean generationChanged() {
      return getNewGeneration() != null;
    }

    /**
     * True only when a new question class was supplied.
     */
    public boolean questionClassChanged() {
      return getNewQuestionClass() != null;
    }

    private final QuestionModel model;
    private final String newGeneration;
    private final Class newQuestionClass;
  }

  /**
   * Parses every question set in the file and merges them into one model, so callers can walk a
   * single cursor. Progress lines go to out before parsing and after merging.
   */
  public QuestionSetModel loadUnifiedQuestionSet(final File fileName, final PrintStream out)
  throws
      IOException,
      FileNotFoundException,
      SAXException {
    final InputStreamReader reader = new InputStreamReader(new FileInputStream(fileName));
    final String identification = fileName.getAbsolutePath();
    out.println(new StringBuffer().append("Loading questions from ").append(identification).toString());
    final List questionSets = AskingQuestionsUtilities.parseAskingQuestionsDocument(reader, identification);
    // The parsed list is turned into an array because combineQuestionSetModels takes
    // QuestionSetModel[].
    final QuestionSetModel unifiedModel = QuestionSetModel.combineQuestionSetModels((QuestionSetModel[]) questionSets.toArray(new QuestionSetModel[questionSets.size()]));
    out.println(new StringBuffer().append("Loaded ").append(unifiedModel.questionsToAsk()).append(" questions from ").append(identification).toString());
    return unifiedModel;
  }

  public Utilities.StoreProblem[] populateComparisonTable(
      final File fileName,
      final PrintStream out)
      throws SQLException,
      SAXException,
      IOException,
      FileNotFoundException {
    // Loads and merges the file first, then stages the merged set.
    return populateComparisonTable(loadUnifiedQuestionSet(fileName, out), out);
  }

  public Utilities.StoreProblem[] populateComparisonTable(final QuestionSetModel questions, final PrintStream out)
  throws SQLException {
    out.println("Populating comparison table ....");
    // The fully qualified name selects the table.internal Utilities class, which is a different
    // class from the package-local Utilities that supplies StoreProblem.
    Utilities.StoreProblem[] problems = com.sellavan.project.butler.quickQuestion.backend.sql.table.internal.Utilities.populate_NewQuestions(getSQLConnection(), questions);
    out.println(new StringBuffer().append("Done; ").append(problems.length).append(" problems encountered ....").toString());
    return problems;
  }

  /**
   * The comparison table is filled first because the four NewQuestions queries read from it. Each
   * returned ID is mapped to its target list, and a later query overwrites an earlier mapping. For
   * example, an ID returned by both getAddedQuestions and getDifferentGenerationQuestions ends up
   * in modifications. Only models in the given set are placed, so each list receives models from
   * this set whose ID a query returned. Every other model goes to unchanged.
   */
  public Delta compareQuestionSet(final QuestionSetModel questions, final PrintStream out) throws SQLException {
    final Utilities.StoreProblem[] problems = populateComparisonTable(questions, out);
    final Delta delta = new Delta();
    out.println("Classifying the external IDs via SQL views ....");
    final Map classifications = new HashMap();
    classifyQuestionSet(classifications,
        NewQuestions.getAddedQuestions(getSQLConnection()),
        delta.getAdditions());
    classifyQuestionSet(classifications,
        NewQuestions.getDiscontinuedQuestions(getSQLConnection()),
        delta.getRemovals());
    classifyQuestionSet(classifications,
        NewQuestions.getDifferentGenerationQuestions(getSQLConnection()),
        delta.getModifications());
    // Type changes share the modifications list with generation changes, so the Delta does not
    // tell the two kinds apart.
    classifyQuestionSet(classifications,
        NewQuestions.getDifferentQuestionTypeQuestions(getSQLConnection()),
        delta.getModifications());
    // The walk uses a model built by combineQuestionSetModels from the single input set rather
    // than the questions cursor itself.
    QuestionSetModel theQuestions = QuestionSetModel.combineQuestionSetModels(new QuestionSetModel[] { questions });
    while (theQuestions.hasMoreQuestions()) {
      QuestionModel model = theQuestions.currentQuestion();
      // A null lookup means no query returned this ID, which counts as unchanged.
      List targetList = (List)classifications.get(model.getID());
      if (targetList == null) delta.getUnchanged().add(model);
      else targetList.add(model);
      theQuestions.questionHandled();
    }
    // Staging problems are appended after classification, so the problems list always ends with
    // them.
    delta.getProblems().addAll(Arrays.asList(problems));
    return delta;
  }

  /**
   * Maps every ID in questions to the same target list. A repeated ID keeps the last target
   * written, which makes call order decide precedence.
   */
  private static void classifyQuestionSet(
      final Map classifications,
      final String[] questions,
      final List target) {
    for (int i = 0; i < questions.length; i++) classifications.put(questions[i], target);
  }

  /**
   * Keeps, in cursor order, only the models whose ID is in the added-ID query result, and writes
   * them out as one question set in XML. The query reads the comparison table as it stands, and
   * this method does not fill that table itself. The questions cursor is consumed.
   */
  public void filterToAddedOnly(
      final QuestionSetModel questions,
      final File targetFileName,
      final PrintStream out)
      throws SQLException,
      IOException,
      FileNotFoundException,
      SAXException {
    // The target file is opened, and so created or truncated, before any query runs.
    Writer target = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(targetFileName)));
    List keepers = new ArrayList();
    Set newbies = new HashSet();
    out.println("Getting all added question IDs ....");
    // A HashSet gives constant-time ID lookups while the questions are walked.
    newbies.addAll(Arrays.asList(NewQuestions.getAddedQuestions(getSQLConnection())));
    out.println("Identifying added questions ....");
    while (questions.hasMoreQuestions()) {
      QuestionModel model = questions.currentQuestion();
      if (newbies.contains(model.getID())) keepers.add(model);
      questions.questionHandled();
    }
    // The ID set is cleared before the output model is built, since it is not needed after
    // filtering.
    newbies.clear();
    out.println("Building up model of added questions only ....");
    QuestionSetModel model = new QuestionSetModel(keepers);
    out.println(new StringBuffer().append("Writing questions model to ").append(targetFileName.getAbsolutePath()).toString());
    target.write(AskingQuestionsWriters.writeXML(new QuestionSetModel[] { model }));
    target.close();
  }

  public void filterToAddedOnly(
      final File sourceFileName,
      final File targetFileName,
      final PrintStream out)
      throws SQLException,
      IOException,
      FileNotFoundException,
      SAXException {
    // Loads and merges the source file, then filters it against the added IDs.
    filterToAddedOnly(loadUnifiedQuestionSet(sourceFileName, out), targetFileName, out);
  }

  public Delta compareQuestionSet(
      final File fileName,
      final PrintStream out)
      throws SQLException,
      SAXException,
      IOException,
      FileNotFoundException {
    // Loads and merges the file, then compares the merged set.
    return compareQuestionSet(loadUnifiedQuestionSet(fileName, out), out);
  }

  public void performLoadingTest(final File questionFile)
  throws
      SQLException,
      SAXException,
      IOException,
      FileNotFoundException {
    // A summary goes to standard output, and each problem's details go to standard error.
    Utilities.StoreProblem[] problems = storeNewQuestions(questionFile);
    if (problems.length == 0) System.out.println(new StringBuffer().append("There were no errors when loading file ").append(questionFile).toString());
    else {
      System.out.println(new StringBuffer().append("There were ").append(problems.length).append(" error(s) when loading ").append(questionFile).toString());
      for (int i = 0; i < problems.length; i++) problems[i].print(System.err);
    }
  }

  //// Test Answering

  public void performAnsweringTest(
      final File fileName,
      final int testerCount,
      final int questionCount)
      throws SQLException,
      SAXException,
      IOException,
      FileNotFoundException {
    // Only the first question set of the document is used. The map from LoadTester is keyed by
    // tester name, and each value is that tester's list of answers, written in one writeAnswers
    // call per tester.
    final List questionSets = AskingQuestionsUtilities.parseAskingQuestionsDocument(new InputStreamReader(new FileInputStream(fileName)), fileName.getAbsolutePath());
    QuestionSetModel questionSet = (QuestionSetModel)questionSets.get(0);
    System.out.println(new StringBuffer().append("Loaded ").append(questionSet.questionsToAsk()).append(" from ").append(fileName.getAbsolutePath()).toString());
    final Map answers = LoadTester.answerQuestions(testerCount, questionSet, questionCount);
    Iterator testers = answers.keySet().iterator();
    while (testers.hasNext()) {
      String tester = (String)testers.next();
      List answersOfTester = (List)answers.get(tester);
      System.out.println(new StringBuffer().append("Recording ").append(answersOfTester.size()).append(" answers from ").append(tester).toString());
      AnswerHandler.writeAnswers(getSQLConnection(), tester, answersOfTester);
    }
  }

  //// Question Retrieval

  public static QuestionSetModel getMoreQuestions(
      final Connection sqlConnection,
      final long userID,
      final Suggestions suggestions)
      throws SQLException,
      ClassNotFoundException {
    // Reading goes through the generic handler, which is given the connection, the Suggestions
    // source and the user ID.
    final QuestionModelHandler handler = QuestionModelHandler.getGenericHandler();
    return handler.readQuestionSetModel(sqlConnection, suggestions, userID);
  }

  public QuestionSetModel getMoreQuestions(final long userID) throws SQLException,
      ClassNotFoundException {
    // Uses this instance's connection and its MixedSuggestor.
    return getMoreQuestions(getSQLConnection(), userID, suggestions);
  }

  public void performQuestionGettingTest(final long userID) throws SQLException,
      ClassNotFoundException {
    // Prints the first example sentence of each returned question, so every model is expected to
    // carry at least one.
    final QuestionSetModel questions = getMoreQuestions(userID);
    while (questions.hasMoreQuestions()) {
      QuestionModel model = questions.currentQuestion();
      System.out.println(model.getExampleSentences()[0].getText());
      questions.questionHandled();
    }
  }

  //// Finished Questions

  public static List checkForFinishedQuestions(
      final Connection sqlConnection,
      final QuestionModelHandler.QuestionModelIDs[] questions,
      final boolean noteIfFinished) {
    // Reads each card through the generic handler and collects the models that report finished.
    // When noteIfFinished is true, each finished question ID is also recorded in the
    // finished-questions table. Any exception for one card is printed and that card is skipped, so
    // the result can be shorter than the input.
    final List finished = new ArrayList();
    for (int i = 0; i < questions.length; i++) {
      QuestionModelHandler.QuestionModelIDs questionModelIDs = questions[i];
      final QuestionModelHandler handler = QuestionModelHandler.getGenericHandler();
      try {
        final QuestionModel model = handler.readQuestionModel(sqlConnection, questionModelIDs.getCardID());
        if (model.isFinished()) {
          if (noteIfFinished)
            FinishedQuestions.possiblyNoteFinishedQuestion(sqlConnection,
                questionModelIDs.getQuestionID());
          finished.add(model);
        }
      } catch (Exception xcpt) {
        xcpt.printStackTrace(System.err);
      }
    }
    return finished;
  }

  /**
   * Reads only the first line of the file and parses it with DateParser. A missing file, a missing
   * first line, or a read error all end in a RuntimeException. A read IOException is printed
   * first, and then the null check throws.
   */
  private static Date parseTimeStampFile(String timeStampFile) {
    final File f = new File(timeStampFile);
    if (!f.exists()) {
      throw new RuntimeException("error reading file " + timeStampFile);
    }
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader(f));
    } catch (FileNotFoundException ex) {
      throw new RuntimeException("error reading file " + timeStampFile + " "
              + ex);
    }

    String timeStamp = null;

    try {
      timeStamp = reader.readLine();
    } catch (IOException ex) {
      System.out.println("error in reading file " + ex);
    }

    // A null line means the file was empty or the read failed.
    if (timeStamp == null) {
      throw new RuntimeException("error reading timestamp from file " +
              timeStampFile);
    }

    return DateParser.parseDate(timeStamp);
  }

  /* Checks the finished questions table for any cards with questions that
   * have finished since the given date, and returns a Map holding the found
   * QuestionModels and the time range of those finished questions.
   */
  public  Map  handleGetFinishedQuestions(Connection conn, Date date) {
      // Converts the date to a SQL Timestamp so the finished-question queries can compare against
      // it. The result map holds the finished models under QUESTION_MODELS_KEY and the time range
      // list under DATE_RANGE_KEY. SQL errors are wrapped in RuntimeException.
      Timestamp stamp = new Timestamp(date.getTime());
     long[] results = null;
     List startEndDates = null;
     final Map finishedQuestionsInfo = new HashMap<String, Object>();
      try {
          results = FinishedQuestions.allFinishedQuestionsAfter(conn, stamp);
       startEndDates =
            FinishedQuestions.getFinishedQuestionsTimeRangeAfter(conn, stamp);
      } catch (SQLException ex) {
        throw new RuntimeException("error in sql " + ex);
      }
     // Starts as an empty array, so the variable is never null even before the card lookup.
     QuestionModelHandler.QuestionModelIDs[] finishedQuestions =
              new QuestionModelHandler.QuestionModelIDs[0];
      try {
          finishedQuestions =
          QuestionsOnCards.getCardsWithQuestions(sqlConnection, results);
      } catch (SQLException ex) {
       throw new RuntimeException("error in getting finished question model ids " +
               ex);
      }
      // noteIfFinished is false, so building this report does not record anything in the
      // finished-questions table.
      finishedQuestionsInfo.put(QUESTION_MODELS_KEY,
              checkForFinishedQuestions(conn,
                                       finishedQuestions,
                                       false));

      finishedQuestionsInfo.put(DATE_RANGE_KEY,startEndDates);
        return finishedQuestionsInfo;
    }


   // writes the questions specified in questionModelInfo out to outputFile
  public void writeFinishedQuestions(final Map questionModelInfo, final String outputFile) throws FileNotFoundException{
      // The map must hold both keys as produced by handleGetFinishedQuestions. The date range list
      // is read at index 0 for its start and index 1 for its end. Rendering is done by Quiescence
      // in the "cycl" format.
      final PopulatorEnvironment env = new PopulatorEnvironment(System.out, this);
      final String  outFormat = "cycl";
      final List questionModels = (List)questionModelInfo.get(QUESTION_MODELS_KEY);
      final List startEndDates = (List)questionModelInfo.get(DATE_RANGE_KEY);
      // An anonymous subclass keeps the standard CycL prologue and then adds comment lines naming
      // the response time range. It reads startEndDates from the enclosing method.
      final QuestionModelRenderer renderer =
              new CycLQuestionModelRenderer() {

          @Override
          public void prologue(PrintStream finOut) {
              super.prologue(finOut);
              finOut.println(";;;;; Responses recieved from " +
                      startEndDates.get(0) + " to " + startEndDates.get(1) + ";;;;;;");
              finOut.println(";;;;;");

          }
      };

       Quiescence.writeFinishedQuestionModels(questionModels, outputFile,
              env, outFormat, renderer);
  }




  public static int checkForFinishedQuestions(
      final Connection sqlConnection,
      final QuestionModelHandler.QuestionModelIDs[] questions) {
    // Records finished questions (noteIfFinished is true) and returns only how many were found.
    return checkForFinishedQuestions(sqlConnection, questions, true).size();
  }

  public static List checkForFinishedQuestions(
      final Connection sqlConnection,
      final boolean noteIfFinished)
  throws SQLException {
    // Covers every question in the finished-questions table, with no time filter, and maps those
    // question IDs to their cards before reading them.
    final QuestionModelHandler.QuestionModelIDs[] finishedQuestions =
        QuestionsOnCards.getCardsWithQuestions(sqlConnection, FinishedQuestions.allFinishedQuestions(sqlConnection));
    return checkForFinishedQuestions(sqlConnection, finishedQuestions, noteIfFinished);
  }

  public List checkForFinishedQuestions(final boolean noteIfFinished)
  throws SQLException {
    return checkForFinishedQuestions(getSQLConnection(), noteIfFinished);
  }

  public List checkForFinishedQuestions() throws SQLException {
    // Defaults to not recording finished questions.
    return checkForFinishedQuestions(false);
  }

  public boolean validateQuestionTypeMapping() {
    return validateQuestionTypeMapping(getSQLConnection());
  }

  public boolean validateQuestionTypeMapping(final PrintStream out) {
    return validateQuestionTypeMapping(getSQLConnection(), out);
  }

  public static boolean validateQuestionTypeMapping(final Connection sqlConnection) {
    return validateQuestionTypeMapping(sqlConnection, System.out);
  }

  /**
   * For each supported class, reads every card stored under that class's type ID and checks that
   * the model comes back as exactly that class. Mismatches are counted and printed but do not make
   * the result false. Only a SQLException or ClassNotFoundException does that, because either one
   * skips the line that sets success.
   */
  public static boolean validateQuestionTypeMapping(
      final Connection sqlConnection,
      final PrintStream out) {
    boolean success = false;
    QuestionModelHandler handler = QuestionModelHandler.getGenericHandler();
    out.print(DateFormat.getDateTimeInstance().format(new Date()));
    out.println(": Validating Question Type Mapping");
    long totalNumberOfQuestions = 0;
    try {
      Class[] types = QuestionTypes.getSupportedClasses(sqlConnection);
      for (int i = 0; i < types.length; i++) {
        Class currClass = types[i];
        long classId = QuestionTypes.getQuestionTypeIDFromClass(sqlConnection, currClass);
        out.println(new StringBuffer().append("Analyzing questions for type ").append(currClass.getName()).append(" (ID: ").append(classId).append(")").toString());
        long[] cardIds = QuestionCards.getQuestionsCardsOfType(sqlConnection, classId);
        // The total counts cards of every type, including types whose cards later load as the
        // wrong class.
        totalNumberOfQuestions += cardIds.length;
        if (cardIds.length > 0) {
          out.println(new StringBuffer().append("There are currently ").append(cardIds.length).append(" question cards of this type in the DBMS.").toString());
          int misses = 0;
          for (int j = 0; j < cardIds.length; j++) {
            long cardId = cardIds[j];
            QuestionModel model = handler.readQuestionModel(sqlConnection, cardId);
            // Uses equals rather than isInstance, so a subclass of the registered class still
            // counts as a miss.
            if (!model.getClass().equals(currClass)) {
              out.println(new StringBuffer().append("Could not load card #").append(cardId).append("; got back ").append(model.getClass().getName()).append(" instead of ").append(currClass.getName()).toString());
              misses += 1;
            }
          }
          if (misses > 0) {
            out.print(DateFormat.getDateTimeInstance().format(new Date()));
            out.println(new StringBuffer().append("Of the ").append(cardIds.length).append(", ").append(misses).append(" had the wrong type").toString());
          }
          else {
            out.print(DateFormat.getDateTimeInstance().format(new Date()));
            out.println(new StringBuffer().append("All ").append(cardIds.length).append(" cards were retrieved with the appropriate type.").toString());
          }
        }
        else {
          out.print(DateFormat.getDateTimeInstance().format(new Date()));
          out.println("There are currently no question cards of this type in the DBMS.");
        }
      }
      // Reached only when every type was processed without a caught exception.
      success = true;
    }
    catch (SQLException xcpt) {
      xcpt.printStackTrace(out);
    }
    catch (ClassNotFoundException xcpt) {
      xcpt.printStackTrace(out);
    }
    // The closing line is printed on both the success path and the failure path.
    out.print(DateFormat.getDateTimeInstance().format(new Date()));
    out.println(new StringBuffer().append(": Question Type Mapping of ").append(totalNumberOfQuestions).append(" questions completed ").append(success ? "successfully" : "with problems").toString());
    return success;
  }

  /**
   * May be null; it is only handed back through getCycAccess.
   */
  private final CycAccess cycAccess;

  /**
   * Every instance method that takes no connection argument uses this connection. The instance
   * never closes it; main closes it in its finally block.
   */
  private final Connection sqlConnection;

  /**
   * Used only by the instance getMoreQuestions(long) overload.
   */
  private final Suggestions suggestions;

  /**
   * One static pool shared by both entry points. Each entry point sets it up, takes one connection
   * from it and closes it on exit.
   */
  private final static PGPoolingDataSource dbSource = new PGPoolingDataSource();

  /**
   * Map keys that link handleGetFinishedQuestions to writeFinishedQuestions.
   */
  private final static String QUESTION_MODELS_KEY = "QuestionModels";
  private final static String DATE_RANGE_KEY = "DateRange";

  /**
   * With five or more arguments, the first five are used and any extra arguments are ignored. With
   * fewer, the built-in defaults apply. The command word either loads a readable file or runs
   * validate/types; any other word is reported and ignored.
   */
  public static void main1(final String[] args) {
    final int dbMaxConnections = 1;
    final String dbhost, dbuser, dbpassword, commandWord; // Parameters
    final int dbport; // Parameters
    final String dbName = "webgame";
    if (args.length >= 5) {
      dbhost = args[0];
      dbport = Integer.parseInt(args[1]);
      dbuser = args[2];
      dbpassword = args[3];
      commandWord = args[4];
    } else {
      dbhost = "dbhost.example";
      dbport = 5432;
      dbuser = "postgres";
      dbpassword = "YOUR_DB_PASSWORD";
      commandWord = "/home/user/butler/hypothesized-examples.xml";
    }
    int rc = 0;
    Connection sqlConnection = null;
    try {
      final CycAccess cycAccess = null;
      dbSource.setDataSourceName("Populator Postgres Data Source");
      dbSource.setServerName(dbhost);
      dbSource.setPortNumber(dbport);
      dbSource.setDatabaseName(dbName);
      dbSource.setUser(dbuser);
      dbSource.setPassword(dbpassword);
      dbSource.setMaxConnections(dbMaxConnections);
      sqlConnection = dbSource.getConnection();
      System.out.println("===== POPULATION ====");
      final Populator populator = new Populator(cycAccess, sqlConnection);
      MaxTruthVotesController.setFastQuiescenceInstance();
      File file = null;
      // Any string naming an existing readable file is loaded, whatever its extension. A path that
      // is not readable falls through to the command-word checks.
      try {
        file = new File(commandWord);
        if (!file.exists() || !file.canRead()) file = null;
      } catch (Exception xcpt) {
        file = null;
      }
      if (file != null) {
        System.out.println(new StringBuffer().append("Interpreting ").append(commandWord).append(" as filename and loading into DBMS.").toString());
        populator.performLoadingTest(file);
      } else if ("validate".equalsIgnoreCase(commandWord) || "types".equalsIgnoreCase(commandWord)) {
        System.out.println("About to run the type/class validation test.");
        validateQuestionTypeMapping(sqlConnection);
      } else {
        System.out.println(new StringBuffer().append("Unknown command word: ").append(commandWord).append("; doing nothing.").toString());
      }
    } catch (Exception xcpt) {
      System.err.println(new StringBuffer().append("Caught exception: ").append(xcpt).toString());
      xcpt.printStackTrace(System.err);
      rc = -1;
    } finally {
      // The connection is closed before the pool, and errors while closing are ignored.
      if (sqlConnection != null) {
        System.out.println(new StringBuffer().append("Breaking DB connection: ").append(sqlConnection).toString());
        try {
          sqlConnection.close();
        } catch (SQLException xcpt) {
        }
      }
      if (dbSource != null) {
        System.out.println(new StringBuffer().append("Closing DB Source: ").append(dbSource).toString());
        try {
          dbSource.close();
        } catch (Exception ignore) {
        }
      }
    } // finally
    // Always exits the JVM, with 0 on success and -1 after any caught exception.
    System.exit(rc);
  }

  /**
   * Matched case-insensitively by checkValidCommand. A file load is chosen because the command
   * word names a readable file, not because it matches "load".
   */
  public static String[] validCommands = {"load", "validate", "types", "get-finished-questions"};

  /**
   * Fewer than five arguments use the defaults. Exactly five take the connection settings and a
   * command word. Exactly seven add a timestamp file and an output file, for example: host 5432
   * user pw get-finished-questions stamp.txt out.cycl. Any other count throws before a connection
   * is opened.
   */
  public static void main(String[] args) {
     final int dbMaxConnections = 1;
    final String dbhost, dbuser, dbpassword, commandWord; // Parameters
    String cl_arg1 = null;
    String cl_arg2 = null;
    final int dbport; // Parameters
    final String dbName = "webgame";
     int numArgs = args.length;

    if (numArgs < 5) {
      dbhost = "dbhost.example";
      dbport = 5432;
      dbuser = "postgres";
      dbpassword = "YOUR_DB_PASSWORD";
      commandWord = "/home/user/butler/hypothesized-examples.xml";
    } else if (numArgs == 5) {
      dbhost = args[0];
      dbport = Integer.parseInt(args[1]);
      dbuser = args[2];
      dbpassword = args[3];

      commandWord = args[4];
      // A word ending in "xml" is taken as a file to load and skips command validation. The check
      // has no dot, so any suffix "xml" qualifies.
      if (!commandWord.endsWith("xml")) { // if not specifying the question answer file to populate database,
          // that is, if not running the load command
            if (!checkValidCommand(commandWord)) {
                throw new RuntimeException("Error in command format - must be one of " + Arrays.asList(validCommands));
            }
            // get-finished-questions needs the two extra file arguments, so the five-argument form
            // rejects it.
            if (commandWord.equals("get-finished-questions")) {
                throw new RuntimeException("Error - " + commandWord +
                        " needs time stamp file and output file specified as arguments");
            }
      }

    } else if (numArgs == 7) { // exactly 7 arguments
      dbhost = args[0];
      dbport = Integer.parseInt(args[1]);
      dbuser = args[2];
      dbpassword = args[3];
      commandWord = args[4];
      cl_arg1 = args[5];
      cl_arg2 = args[6];
      // In the seven-argument form the command word must always be a listed command, so a file
      // path there is rejected.
      if (!checkValidCommand(commandWord)) {
        throw new RuntimeException("Error in command format - must be one of " + Arrays.asList(validCommands));
      }
    } else {
      throw new RuntimeException("Error in argument format - must be <=5 or =7 arguments");
    }

    // The password is masked. cl_arg1 prints as null when only five arguments were given.
    System.out.println(new StringBuffer().append("Succesfully parsed ").append(dbhost).append(" ").append(dbport).append(" ").append(dbuser).append(" ").append("****").append(" ").append(commandWord).append(" ").append(cl_arg1).toString());
    int rc = 0;
    Connection sqlConnection = null;
    try {
      final CycAccess cycAccess = null;
      dbSource.setDataSourceName("Populator Postgres Data Source");
      dbSource.setServerName(dbhost);
      dbSource.setPortNumber(dbport);
      dbSource.setDatabaseName(dbName);
      dbSource.setUser(dbuser);
      dbSource.setPassword(dbpassword);
      dbSource.setMaxConnections(dbMaxConnections);
      sqlConnection = dbSource.getConnection();
      System.out.println("===== POPULATION ====");
      final Populator populator = new Populator(cycAccess, sqlConnection);
      MaxTruthVotesController.setFastQuiescenceInstance();
      // The file check comes first, so an existing readable file named like a command word would
      // be loaded instead of running the command.
      File file = null;
      try {
        file = new File(commandWord);
        if (!file.exists() || !file.canRead())  file = null;
      } catch (Exception xcpt) {
          file = null;
      }
      if (file != null) {
        System.out.println(new StringBuffer().append("Interpreting ").append(commandWord).append(" as filename and loading into DBMS.").toString());
        populator.performLoadingTest(file);   // populate the database with the file contents
      } else if ("validate".equalsIgnoreCase(commandWord) || "types".equalsIgnoreCase(commandWord)) {
        System.out.println("About to run the type/class validation test.");
        validateQuestionTypeMapping(sqlConnection);
      } else if (commandWord.equalsIgnoreCase("get-finished-questions")) {
        // The argument checks above normally leave both paths set by this point; this check guards
        // the case where they are missing.
        if (cl_arg1 == null || cl_arg2 == null) {
          System.out.println("Error - get-finished-questions needs a file path to a timestamp file and a " +
                  "file path to a output file");
        } else {
          // write the appropriate results out to the output file
          final Date date = Populator.parseTimeStampFile(cl_arg1);
          final Map questionModelInfo = populator.handleGetFinishedQuestions(sqlConnection, date);
          populator.writeFinishedQuestions(questionModelInfo, cl_arg2);

        }
      }

    } catch (Exception xcpt) {
      System.err.println(new StringBuffer().append("Caught exception: ").append(xcpt).toString());
      xcpt.printStackTrace(System.err);
      rc = -1;
    } finally {
      if (sqlConnection != null) {
        System.out.println(new StringBuffer().append("Breaking DB connection: ").append(sqlConnection).toString());
        try {
          sqlConnection.close();
        } catch (SQLException xcpt) {}
      }
      // The static pool is always non-null here, so it is always closed.
      if (dbSource != null) {
        System.out.println(new StringBuffer().append("Closing DB Source: ").append(dbSource).toString());
        try {
          dbSource.close();
        } catch (Exception ignore) {
        }
      }
    } // finally

    // Exit code 0 on success and -1 if any exception was caught inside the try.
    System.exit(rc);
  }
/* Checks that the command argument supplied to main is one of the
 * valid commands.
 */
  private static boolean checkValidCommand(String command) {
    // A null command is rejected before any comparison.
    if (command == null) {
      return false;
    }
    boolean valid = false;
    // Compares case-insensitively and stops at the first match.
    for (int k = 0; k < validCommands.length; k++) {
      if (command.equalsIgnoreCase(validCommands[k])) {
        valid = true;
        break;
      }
    }
    return valid;
  }
}
