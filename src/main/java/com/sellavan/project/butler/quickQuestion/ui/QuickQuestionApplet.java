/*
 * Builds a question-and-answer applet on one of two backends, chosen from applet parameters: a
 * question server when both its host and port are given, otherwise a local XML document. Each
 * backend acts as question source, answer recipient, authenticator and high-score source for a
 * single QuickQuestionPanel. The server-backed variant opens a fresh socket for every request,
 * writes one line of XML, reads the reply and closes the socket. The init method must read the
 * tracing flag, then pick the backend, then validate it, before showing either the question panel
 * or a downtime or problem page. The tracing flag is copied into each backend when it is built,
 * and the server's version reply can change the applet's estimated load time before the panel is
 * created.
 */
package com.sellavan.project.butler.quickQuestion.ui;

import com.sellavan.project.butler.quickQuestion.model.Answer;
import com.sellavan.project.butler.quickQuestion.model.AnswerRecipient;
import com.sellavan.project.butler.quickQuestion.model.HighScoreProvider;
import com.sellavan.project.butler.quickQuestion.model.MaxTruthVotesController;
import com.sellavan.project.butler.quickQuestion.model.QuestionSetModel;
import com.sellavan.project.butler.quickQuestion.model.QuestionSetModelProvider;
import com.sellavan.project.butler.quickQuestion.model.UserAuthenticator;
import com.sellavan.project.butler.quickQuestion.model.xml.AskingQuestionsUtilities;
import com.sellavan.project.butler.quickQuestion.model.xml.AskingQuestionsWriters;

import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JApplet;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

/**
 * This is a quick question applet, which gets its questions either from a
 * question/answer server or from a local XML document. If the question server
 * is not available, it shows a downtime page or a problem report instead.
 *
 */
public class QuickQuestionApplet extends JApplet {

  /**
   * This represents the part of the infrastructure that implements the various
   * callback methods necessary for the functioning of the QuestionPanel.
   *
   *
   */
  interface Infrastructure extends AnswerRecipient, HighScoreProvider, QuestionSetModelProvider, UserAuthenticator {

    /**
     * Checks whether the backend is usable; the abstract base caches the status it obtains, so
     * callers can read it afterwards.
     */
    boolean validate();

    /**
     * Produces the current status; the server-backed variant opens a connection to produce it.
     */
    StatusDescription validateStatus();

    /**
     * @return the URL of the downtime document, or null if there is none
     */
    URL downTimeURL();

    /**
     * Describes a backend's health: an explanation and the exception behind a failure.
     */
    static interface StatusDescription {
      boolean isOK();

      String getExplanation();

      Exception getProblem();
    }
  }

  /**
   * Holds the tracing flag and the last known status shared by both backends; the status starts as
   * the shared all-OK value until a failure replaces it.
   */
  static abstract class AbstractInfrastructure implements Infrastructure {

    public AbstractInfrastructure(boolean traceCommunication) {
      this.traceCommunication = traceCommunication;
      lastStatus = DefaultStatusDescription.getAllOK();
    }

    public abstract UserAuthenticator.UserInformation authenticateUser(String user, String password);

    public abstract UserAuthenticator.UserInformation createUserAccount(String user, String password);

    public abstract QuestionSetModel provideModelForUser(String testUser);

    public abstract boolean receiveAnswers(String user, String arcadeName, Answer[] answers, int score);

    public abstract UserAuthenticator.UserInformation[] getTopScores(int count);

    public abstract UserAuthenticator.UserInformation[] getTopTenScores();

    /**
     * Stores the fresh status before answering, so that lastStatus always holds the outcome of the
     * most recent validation.
     */
    public boolean validate() {
      lastStatus = validateStatus();
      return lastStatus.isOK();
    }

    public abstract Infrastructure.StatusDescription validateStatus();

    public abstract URL downTimeURL();

    /**
     * Fixed when the backend is built, so changing the applet's flag afterwards does not affect an
     * existing backend.
     */
    protected final boolean traceCommunication;
    /**
     * Replaced by validate, by a failed model load (file backend) or by a connection test (server
     * backend).
     */
    protected StatusDescription lastStatus;
  }

  /**
   * Health is judged only by whether an exception is attached: a status built with a message but a
   * null problem still counts as OK.
   */
  static class DefaultStatusDescription implements Infrastructure.StatusDescription {

    /**
     * Returns a single shared instance, so every all-OK status is the same object.
     */
    static Infrastructure.StatusDescription getAllOK() {
      return ALL_OK;
    }

    public DefaultStatusDescription() {
      this.message = "All is well.";
      this.problem = null;
    }

    public DefaultStatusDescription(String explanation, Exception problem) {
      this.message = explanation;
      this.problem = problem;
    }

    public String getExplanation() {
      return message;
    }

    public Exception getProblem() {
      return problem;
    }

    public boolean isOK() {
      return problem == null;
    }

    private static final Infrastructure.StatusDescription ALL_OK = new DefaultStatusDescription();

    protected final String message;

    protected final Exception problem;
  }

  /**
   * Backend used without a server: any name and password are accepted, answers are printed to
   * standard output, and high scores are a fixed table.
   */
  private static final class FileBackedInfrastructure extends AbstractInfrastructure {

    /**
     * Switches the vote controller to its fast quiescence mode when the backend is built, since no
     * server reply will choose a mode.
     */
    FileBackedInfrastructure(String docName, boolean traceCommunication) {
      super(traceCommunication);
      this.docName = docName;
      MaxTruthVotesController.setFastQuiescenceInstance();
    }

    /**
     * The password is ignored and a user object is built from the name alone, so a login never
     * fails here.
     */
    public UserInformation authenticateUser(String name, String password) {
      return new UserInformation(name);
    }

    public UserInformation createUserAccount(String name, String password) {
      return new UserInformation(name);
    }

    /**
     * Keeps the user name and score and replaces only the arcade name.
     */
    public UserInformation specifyArcadeName(UserInformation userInfo, String arcadeName) {
      return new UserInformation(userInfo.getUser(), arcadeName, userInfo
              .getScore());
    }

    /**
     * Loads the named XML model; if no document name was given, or loading throws, the built-in
     * example model is returned instead, so the result is never null.
     */
    public QuestionSetModel provideModelForUser(String userName) {

      QuestionSetModel model = null;
      String modelName = docName;
      if (modelName != null) {
        try {
          model = AskingQuestionsUtilities.getXMLQuestionSetModelByName(modelName);
        } catch (Exception xcpt) {
          System.err.println("Exception when trying to load model " + modelName);
          xcpt.printStackTrace(System.err);
          // This is the only place this backend's status becomes a failure, so validation before
          // the first model load always reports OK.
          lastStatus = new DefaultStatusDescription("Had to fall back onto a hard-coded model.",
                  xcpt);
        }
      }

      if (model == null) {
        model = AskingQuestionsUtilities.webGameExampleQuestionSetModel();
      }

      return model;
    }

    /**
     * Prints the user, the score and the question ID of each answer, then reports success
     * unconditionally.
     */
    public boolean receiveAnswers(String user, String arcadeName, Answer[] answers, int score) {
      System.out.println(user + "(aka " + arcadeName + ") scored " + score
              + " points providing us" + " with the following " + answers.length
              + " answers:");
      for (int i = 0; i < answers.length; i++) {
        System.out.println(answers[i].getQuestion().getID());
      }
      return true;
    }

    /**
     * The requested count is ignored; the fixed table is returned whatever its size.
     */
    public UserInformation[] getTopScores(int count) {
      return getTopTenScores();
    }

    public UserInformation[] getTopTenScores() {
      return HighScoreProvider.BOGUS_HIGH_SCORES;
    }

    /**
     * Returns the cached status without any new check.
     */
    public StatusDescription validateStatus() {
      return lastStatus;
    }

    /**
     * Having no downtime page makes a problem report fall back to the error panel.
     */
    public URL downTimeURL() {
      return null;
    }

    private final String docName;
  }

  /**
   * An inner class rather than a static one, so that its connection test can set the enclosing
   * applet's estimated load time.
   */
  private final class QAServerBackedInfrastructure extends AbstractInfrastructure {

    QAServerBackedInfrastructure(String host, int port, boolean traceCommunication) {
      super(traceCommunication);
      this.host = host;
      this.port = port;
      // Runs the version check immediately, so lastStatus reflects reachability before init calls
      // validate.
      testConnectability();
    }

    /**
     * Both login and account creation share one request path and differ only in the element name
     * sent.
     */
    public UserInformation authenticateUser(String name, String password) {
      return obtainUserInformation(name, password, false);
    }

    public UserInformation createUserAccount(String name, String password) {
      return obtainUserInformation(name, password, true);
    }

    /**
     * Sends an update request and returns whatever user information the server reports back, or
     * null if the update fails.
     */
    public UserInformation specifyArcadeName(UserInformation userInfo, String arcadeName) {
      return augmentUserInformation(userInfo.getUser(), arcadeName);
    }

    public String getHost() {
      return host;
    }

    public int getPort() {
      return port;
    }

    /**
     * Uses the question server's host with HTTP's default port, not the question port; for host h
     * it yields the page /downtime.html on h.
     */
    public URL downTimeURL() {
      try {
        return new URL("http", getHost(), DOWNTIME_DOCUMENT);
      } catch (MalformedURLException xcpt) {
        throw new RuntimeException("Cannot compile downtime document " + DOWNTIME_DOCUMENT
                + "'s URL.", xcpt);
      }
    }

    /**
     * Sends a questions request for the user and parses the reply as an asking-questions document,
     * using the first model it contains.
     */
    public QuestionSetModel provideModelForUser(String testUser) {
      // Stays as the shared empty model if anything fails, including a reply with no models, where
      // get(0) throws and the catch keeps this default.
      QuestionSetModel result = NULL_QUESTION_MODEL;

      Socket s = null;

      try {
        // For user ann the request line is <request><questions user="ann"/></request>; the
        // escaping keeps quotes in a name from ending the attribute.
        String command = "<request><questions user=\"" + escapeXMLAttribute(testUser)
                + "\"/></request>";

        traceQACommunication(command);

        s = new Socket(getHost(), getPort());

        PrintStream out = new PrintStream(s.getOutputStream());

        out.println(command);
        out.flush();

        List models = AskingQuestionsUtilities
                .parseAskingQuestionsDocument(new InputStreamReader(s.getInputStream()),
                        "QA-Server");

        traceQAResult(models);

        result = (QuestionSetModel) models.get(0);

        traceQAResult(result);

      } catch (Exception xcpt) {
        System.err.println(xcpt.getLocalizedMessage());
        xcpt.printStackTrace(System.err);
      } finally {
        if (s != null) {
          try {
            s.close();
          } catch (Exception xcpt) {
            System.err.println(xcpt);
          }
        }
      }

      // Never null: either the server's first model or the empty model.
      return result;
    }

    /**
     * Sends the answer set as one XML line and reads a single reply line.
     */
    public boolean receiveAnswers(String user, String arcadeName, Answer[] answers, int score) {
      boolean success = false;

      Socket s = null;

      try {
        String command = buildQAAnswerSet(user, arcadeName, answers, score).toString();

        traceQACommunication(command);

        s = new Socket(getHost(), getPort());

        PrintStream out = new PrintStream(s.getOutputStream());

        out.println(command);

        LineNumberReader reader = new LineNumberReader(new InputStreamReader(s.getInputStream()));

        String line = reader.readLine();

        traceQAResult(line);

        // Reached once a reply line has been read, even if that line is null; the reply is only
        // traced, so success means only that no exception was raised.
        success = true;
      } catch (Exception xcpt) {
        System.err.println(xcpt.getLocalizedMessage());
        xcpt.printStackTrace(System.err);
      } finally {
        if (s != null) {
          try {
            s.close();
          } catch (Exception xcpt) {
            System.err.println(xcpt);
          }
        }
      }

      return success;
    }

    /**
     * Requests count high-score entries and parses the reply line by line until the stream ends.
     */
    public UserInformation[] getTopScores(int count) {
      UserInformation[] result = null;

      Socket s = null;

      try {
        // For count 10 the request line is <request><high_scores count="10"/></request>.
        String command = "<request><high_scores count=\"" + count + "\"/></request>";

        traceQACommunication(command);

        s = new Socket(getHost(), getPort());

        PrintStream out = new PrintStream(s.getOutputStream());

        out.println(command);

        LineNumberReader reader = new LineNumberReader(new InputStreamReader(s.getInputStream()));

        result = parseHighScoreTable(reader, count);
      } catch (Exception xcpt) {
        System.err.println(xcpt.getLocalizedMessage());
        xcpt.printStackTrace(System.err);
      } finally {
        if (s != null) {
          try {
            s.close();
          } catch (Exception xcpt) {
            System.err.println(xcpt);
          }
        }
      }

      // Null if the connection or request fails; a parsed table is padded up to count entries.
      return result;
    }

    public UserInformation[] getTopTenScores() {
      return getTopScores(10);
    }

    /**
     * Opens a new connection every time, so each call re-tests the server and refreshes
     * lastStatus.
     */
    public StatusDescription validateStatus() {
      testConnectability();
      return lastStatus;
    }

    /**
     * Asks the question server for its version, and uses the reply to pick the
     * quiescence mode and the estimated question load time. If the server
     * cannot be reached, the last known status records the failure.
     */
    private void testConnectability() {
      Socket s = null;

      try {
        String command = "<request><version/></request>";

        traceQACommunication(command);

        s = new Socket(getHost(), getPort());

        PrintStream out = new PrintStream(s.getOutputStream());

        out.println(command);

        LineNumberReader reader = new LineNumberReader(new InputStreamReader(s.getInputStream()));

        // A server that closes without sending a line gives null here, and the indexOf call below
        // then throws into the catch, which records a failed status.
        String result = reader.readLine();

        traceQAResult(result);

        // The checks run from slow to fast, so a reply containing both "slow" and "fast" selects
        // slow mode; a reply with none of the three words selects the defaults.
        if (result.indexOf("slow") >= 0) {
          traceComments("Switching to slow quiescence mode");
          MaxTruthVotesController.setSlowQuiescenceInstance();
        } else if (result.indexOf("medium") >= 0) {
          traceComments("Switching to medium quiescence mode");
          MaxTruthVotesController.setMediumQuiescenceInstance();
        } else if (result.indexOf("fast") >= 0) {
          traceComments("Switching to fast quiescence mode");
          MaxTruthVotesController.setFastQuiescenceInstance();
        } else {
          traceComments("Switching to default quiescence mode");
          MaxTruthVotesController.setInstancePreferDefaults();
        }

        // For a reply containing PARAM name="loadingTimeEstimate" value="30", the estimate starts
        // just after value=" and ends at the next quote, giving "30".
        int paramStart = result.indexOf(LOADTIME_ESTIMATOR);
        if (paramStart >= 0) {
          int estimateStart = paramStart + LOADTIME_ESTIMATOR.length();
          int estimateEnd = result.indexOf('"', estimateStart);
          String estimateValue = result.substring(estimateStart, estimateEnd);
          try {
            Integer loadTimeEstimate = new Integer(estimateValue);
            // Writes the enclosing applet's field, which createGUI later hands to the information
            // request handler; an unparsable value leaves the previous estimate in place.
            estimatedLoadTime = loadTimeEstimate;
            traceComments("Estimating question load time to be " + loadTimeEstimate);
          } catch (Exception xcpt) {
            traceComments("Cannot parse the load time estimate '" + estimateValue
                    + "'; using defaults.");
          }
        }
        // Reached only when the whole exchange succeeded, so a successful test clears any earlier
        // failure.
        lastStatus = DefaultStatusDescription.getAllOK();
      } catch (Exception xcpt) {
        // Any exception, such as a refused connection or an unknown host, becomes a failed status
        // naming the host and port.
        lastStatus = new DefaultStatusDescription("I cannot contact my question server at "
                + getHost() + ":" + getPort(), xcpt);
      } finally {
        if (s != null) {
          try {
            s.close();
          } catch (Exception xcpt) {
          }
        }
      }
    }

    /**
     * Collects one entry per line that starts with <userInfo; lines without a parsable score are
     * dropped, and a read error stops parsing without losing the entries already collected.
     */
    private UserInformation[] parseHighScoreTable(LineNumberReader reader, int count) {
      List userInfos = new ArrayList(count);

      try {
        String line = reader.readLine();

        while (line != null) {

          if (line.startsWith("<userInfo")) {
            Map attributes = extractXMLAttributes(line);

            UserInformation userInfo = buildUserInformationFromAttributes(attributes);

            if (userInfo != null) {
              userInfos.add(userInfo);
            }
          }
          line = reader.readLine();
        }
      } catch (Exception xcpt) {
      }

      // Pads with blank entries so that, for count 10 and 7 valid lines, three empty users with
      // score 0 are appended; more lines than count are kept, not cut.
      while (userInfos.size() < count) {
        userInfos.add(new UserInformation("", 0));
      }

      return (UserInformation[]) userInfos
              .toArray(new UserInformation[userInfos.size()]);
    }

    /**
     * Builds a request element holding one answers element and one answer child per usable answer.
     */
    private AskingQuestionsWriters.XMLBuffer buildQAAnswerSet(String user, String arcadeName, Answer[] answers, int score) {
      AskingQuestionsWriters.XMLBuffer result = new AskingQuestionsWriters.XMLBuffer();

      AskingQuestionsWriters.writeXMLOpenTag(result, "request");

      // Values are paired by position with ANSWERS_ATTRIBUTES, so their order must match user,
      // arcade_name, score_delta.
      String[] answersAttributes = new String[] { user, arcadeName, Integer.toString(score), };
      AskingQuestionsWriters.writeXMLOpenTag(result, "answers", ANSWERS_ATTRIBUTES,
              answersAttributes);

      int answersWritten = 0;

      traceComments("Trying to build answer packet for " + answers.length + " answers.");

      for (int i = 0; i < answers.length; i++) {
        if (answers[i] == null) {
          traceComments("Whoa, question #" + i + " in the answer set was null! Skipping.");
        } else {
          // Records the buffer length so a half-written answer element can be removed if building
          // it throws.
          int currentLength = result.length();
          try {
            String questionId = answers[i].getQuestion().getID();
            String timeStamp = Long.toString(answers[i].getTimeStamp());
            String responses = answers[i].getResponsesAsString();
            String[] answerAttributes = new String[] { questionId, timeStamp, responses, };
            AskingQuestionsWriters.writeXMLOpenTag(result, "answer", ANSWER_ATTRIBUTES,
                            answerAttributes);
            AskingQuestionsWriters.writeXMLCloseTag(result, "answer");
            answersWritten++;
          } catch (Exception xcpt) {
            traceComments("Whoa, unpacking question #" + i
                    + " caused an exception! Skipping that one!");
            traceException(xcpt);
            // Rolls back to the saved length; for 3 answers where the second throws, only the
            // first and third appear and the trace reports 2 of 3.
            if (currentLength < result.length()) {
              result.delete(currentLength, result.length());
            }
          }
        }
      }

      // The closing tags are written even if every answer was skipped, so the request is always
      // well nested.
      AskingQuestionsWriters.writeXMLCloseTag(result, "answers");

      AskingQuestionsWriters.writeXMLCloseTag(result, "request");

      traceComments("Managed to build answer packet for " + answersWritten + " of "
              + answers.length + " answers.");

      return result;
    }

    /**
     * Returns the server's user information when the reply's status attribute is "succeeded", and
     * null on refusal or any communication failure.
     */
    private UserInformation obtainUserInformation(String user, String password, boolean create) {
      UserInformation userInfo = null;
      Socket s = null;

      StringBuffer cmd = new StringBuffer();
      cmd.append("<request><").append(create ? "create_account" : "login").append(" user=\"")
              .append(escapeXMLAttribute(user)).append("\"");
      // Marks the point just after the user attribute; the password attribute is inserted there,
      // so for user ann the line sent is <request><login user="ann" password="…"/></request>.
      int passWordIndex = cmd.length();
      cmd.append("/></request>");
      String passWordCommand = new StringBuffer().append(" password=\"").append(
              escapeXMLAttribute(password)).append("\"").toString();
      // The password is put in only after tracing, so it never shows up in the trace.
      traceQACommunication(cmd.toString());
      cmd.insert(passWordIndex, passWordCommand);
      String command = cmd.toString();

      try {

        s = new Socket(getHost(), getPort());

        PrintStream out = new PrintStream(s.getOutputStream());

        out.println(command);
        out.flush();

        LineNumberReader reader = new LineNumberReader(new InputStreamReader(s.getInputStream()));

        String line = reader.readLine();

        traceQAResult(line);

        // A null reply line makes the attribute matcher throw, which the catch below turns into a
        // null result.
        userInfo = parseAuthenticationToUserInfo(line);

      } catch (Exception xcpt) {
        System.err.println(xcpt.getLocalizedMessage());
        xcpt.printStackTrace(System.err);
      } finally {
        if (s != null) {
          try {
            s.close();
          } catch (Exception xcpt) {
            System.err.println(xcpt);
          }
        }
      }

      return userInfo;
    }

    /**
     * Sends an update_account request carrying the user and the new arcade name, and parses the
     * reply like a login reply.
     */
    private UserInformation augmentUserInformation(String user, String arcadeName) {
      UserInformation userInfo = null;
      Socket s = null;

      StringBuffer cmd = new StringBuffer();
      cmd.append("<request>").append("<update_account");
      cmd.append(" user=\"").append(escapeXMLAttribute(user)).append("\"");
      cmd.append(" arcade_name=\"").append(escapeXMLAttribute(arcadeName)).append("\"");
      cmd.append("/>").append("</request>");
      String command = cmd.toString();

      traceQACommunication(command);

      try {

        s = new Socket(getHost(), getPort());

        PrintStream out = new PrintStream(s.getOutputStream());

        out.println(command);
        out.flush();

        LineNumberReader reader = new LineNumberReader(new InputStreamReader(s.getInputStream()));

        String line = reader.readLine();

        traceQAResult(line);

        userInfo = parseAuthenticationToUserInfo(line);

      } catch (Exception xcpt) {
        System.err.println(xcpt.getLocalizedMessage());
        xcpt.printStackTrace(System.err);
      } finally {
        if (s != null) {
          try {
            s.close();
          } catch (Exception xcpt) {
            System.err.println(xcpt);
          }
        }
      }
      return userInfo;
    }

    /**
     * Escapes the characters that could end an XML attribute value or start
     * new markup. A null value stays null.
     */
    private String escapeXMLAttribute(String value) {
      if (value == null) {
        return null;
      }
      // For the input a"b<c the result is a&quot;b&lt;c.
      StringBuffer escaped = new StringBuffer(value.length());
      for (int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);
        switch (c) {
          case '&':
            escaped.append("&amp;");
            break;
          case '<':
            escaped.append("&lt;");
            break;
          case '>':
            escaped.append("&gt;");
            break;
          case '"':
            escaped.append("&quot;");
            break;
          case '\'':
            escaped.append("&apos;");
            break;
          default:
            escaped.append(c);
        }
      }
      return escaped.toString();
    }

    /**
     * Only a status attribute equal to "succeeded" yields a user; a missing status or any other
     * value gives null.
     */
    private UserInformation parseAuthenticationToUserInfo(String inputLine) {
      Map attributes = extractXMLAttributes(inputLine);

      String status = (String) attributes.get("status");
      if ("succeeded".equals(status)) {
        return buildUserInformationFromAttributes(attributes);
      } else {
        return null;
      }
    }

    /**
     * The score is required: a missing or non-numeric score gives null, while a missing user or
     * arcade name is passed on as null.
     */
    private UserInformation buildUserInformationFromAttributes(Map attributes) {
      String user = (String) attributes.get("user");
      String arcadeName = (String) attributes.get("arcadeName");
      int score = 0;
      try {
        score = Integer.parseInt((String) attributes.get("score"));
      } catch (Exception xcpt) {
        return null;
      }
      return new UserInformation(user, arcadeName, score);
    }

    /**
     * Reads key="value" pairs, and unquoted values, from a single-line tag. Example: <userInfo
     * user="ann lee" arcadeName="A" score=12/> yields user=ann lee, arcadeName=A and score=12;
     * the escaped characters of a quoted value are read back.
     */
    private Map extractXMLAttributes(String str) {
      Map result = new HashMap();

      Matcher pieces = XML_ATTRIBUTE.matcher(str);
      while (pieces.find()) {
        String key = pieces.group(1);
        String value = pieces.group(2);
        if (value == null) {
          value = pieces.group(3);
        } else {
          // &amp; is decoded last so that a value sent as &amp;lt; becomes the literal text &lt;
          // instead of being decoded twice into <.
          value = value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                  .replace("&apos;", "'").replace("&amp;", "&");
        }
        // A key that appears twice keeps its last value.
        result.put(key, value);
      }

      return result;
    }

    /**
     * Group 1 is the attribute name, group 2 a double-quoted value, and group 3 an unquoted value
     * ending at whitespace, a slash or >; the tag name itself has no = sign and is never matched.
     */
    private static final Pattern XML_ATTRIBUTE = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^\\s/>]*))");

    /**
     * Prints a time-stamped note, only when tracing is on.
     */
    private void traceComments(String comment) {
      if (traceCommunication) {
        System.out.print(DateFormat.getDateTimeInstance().format(new Date()));
        System.out.print(": ");
        System.out.println("Memo to self");
        System.out.println(comment);
        System.out.flush();
      }
    }

    private void traceException(Exception e) {
      if (traceCommunication) {
        System.out.print(DateFormat.getDateTimeInstance().format(new Date()));
        System.out.print(": ");
        System.out.println("Exception" + e.getClass());
        e.printStackTrace(System.out);
        System.out.flush();
      }
    }

    /**
     * Tracing is checked here because traceExchange itself prints unconditionally.
     */
    private void traceQACommunication(String command) {
      if (traceCommunication) {
        traceExchange("Issueing command", command);
      }
    }

    private void traceQAResult(Object result) {
      if (traceCommunication) {
        traceExchange("Receiving result", result);
      }
    }

    /**
     * Prefixes every exchange with the local date and time, followed by the server's host and
     * port.
     */
    private void traceExchange(String message, Object value) {
      System.out.print(DateFormat.getDateTimeInstance().format(new Date()));
      System.out.print(": ");
      System.out.println("Communicating with QA-Server " + getHost() + " on port " + getPort());

      System.out.println(message + ": " + value);
      System.out.flush();
    }

    /**
     * Path of the downtime page on the question server's host.
     */
    public static final String DOWNTIME_DOCUMENT = "/downtime.html";

    private final String host;

    private final int port;

    /**
     * The text that precedes the load-time value in the version reply; the value runs from its end
     * up to the next double quote.
     */
    private final String LOADTIME_ESTIMATOR = "PARAM name=\"loadingTimeEstimate\" value=\"";
  }

  /**
   * Creates the applet with tracing turned off; the infrastructure handler is
   * set up in the init method.
   *
   *
   */
  public QuickQuestionApplet() {
    traceCommunication = false;
  }

  /**
   * Do the applet initialization.
   *
   *
   */
  @Override
  public void init() {

    // Must run first, because each backend copies the tracing flag when it is constructed.
    configureFromParameters();

    // May yield null when selection fails; the validation below then throws, and the catch here
    // reports the failure.
    infrastructureHandler = selectInfrastructureImplementation();

    try {
      // Builds the interface on the event dispatch thread and waits, so either the question panel
      // or the problem report is in place when init returns. A host that calls init on that
      // thread already (javaws does) gets it built in place.
      Runnable buildInterface = new Runnable() {

        public void run() {
          if (infrastructureHandler.validate()) {
            QuickQuestionApplet.this.createGUI();
          } else {
            // The status shown is fetched again rather than reused; for the server-backed backend
            // this opens one more version request.
            QuickQuestionApplet.this.createProblemReport(infrastructureHandler.validateStatus());
          }
        }
      };
      if (SwingUtilities.isEventDispatchThread()) {
        buildInterface.run();
      } else {
        SwingUtilities.invokeAndWait(buildInterface);
      }

    } catch (Exception e) {
      System.err
              .println("createGUI didn't successfully complete: " + e);
      e.printStackTrace(System.err);
    }
  }

  /**
   * Shared empty question set returned when the server cannot supply a model.
   */
  protected static final QuestionSetModel NULL_QUESTION_MODEL = new QuestionSetModel(
          Collections.EMPTY_LIST);

  /**
   * Names of the applet parameters this class reads.
   */
  public static final String CYC_MACHINE = "cycMachine";

  public static final String CYC_PORT = "cycPort";

  public static final String TRACE_COMMANDS = "traceCommands";

  public static final String XML_DOCUMENT = "xmlDocument";

  public static final String QUESTION_SERVER_MACHINE = "questionServerMachine";

  public static final String QUESTION_SERVER_PORT = "questionServerPort";

  public static final String VOTE_CONTROL = "VoteControl";

  /**
   * Turns tracing on only for "on" or "true", in any letter case; a missing or other value leaves
   * it off.
   */
  protected void configureFromParameters() {
    String traceCommandsFlag = getParameter(TRACE_COMMANDS);
    if (traceCommandsFlag != null) {
      if (traceCommandsFlag.compareToIgnoreCase("on") == 0
              || traceCommandsFlag.compareToIgnoreCase("true") == 0) {
        traceCommunication = true;
        System.out.println("Tracing has been activated.");
      }
    }
  }

  /**
   * Chooses the server backend only when both the host and the port parameters are present;
   * otherwise the XML backend is used, even with a null document name.
   */
  protected Infrastructure selectInfrastructureImplementation() {
    Infrastructure infrastructureHandler = null;

    String questionAnswerServer = getParameter(QUESTION_SERVER_MACHINE);
    String questionAnswerPort = getParameter(QUESTION_SERVER_PORT);

    String xmlDocument = getParameter(XML_DOCUMENT);

    try {
      if (questionAnswerServer != null && questionAnswerPort != null) {

        // A non-numeric port throws here, and the catch below then returns null instead of any
        // backend.
        int answerPort = Integer.parseInt(questionAnswerPort);

        infrastructureHandler = initializeQuestionAnswerServer(questionAnswerServer, answerPort);

      } else {
        if (traceCommunication && (questionAnswerServer != null || questionAnswerPort != null)) {
          System.out.println("Incomplete question/answer server specification.");
        }

        infrastructureHandler = initializeRunningStandalone(xmlDocument);
      }

    } catch (Exception e) {
      System.out.println(new StringBuffer().append("Failed to initialze connection: ").append(e)
              .toString());
      e.printStackTrace(System.out);
    }

    return infrastructureHandler;
  }

  /**
   * Configures the truth vote controller from the space-separated values of
   * the VoteControl parameter.
   */
  protected void setUpTruthVoteControls() {

    // Expects six whitespace-separated values, in order: max truth votes, max truth belief, min
    // skips, skip fraction, min nonsenses and nonsense fraction; "5 3 2 0.5 4 0.25" sets them to
    // those numbers.
    String truthVoteControlParam = getParameter(VOTE_CONTROL);

    // A missing parameter makes this throw, and fewer than six tokens make nextToken throw.
    StringTokenizer parseVoteControl = new StringTokenizer(truthVoteControlParam);

    int maxTruthVotes = Integer.parseInt(parseVoteControl.nextToken());
    int maxTruthBelief = Integer.parseInt(parseVoteControl.nextToken());
    int minSkips = Integer.parseInt(parseVoteControl.nextToken());
    double percentSkips = Double.parseDouble(parseVoteControl.nextToken());
    int minNonsenses = Integer.parseInt(parseVoteControl.nextToken());
    double percentNonsenses = Double.parseDouble(parseVoteControl.nextToken());

    MaxTruthVotesController.makeInstance(maxTruthVotes, maxTruthBelief, minSkips, percentSkips,
            minNonsenses, percentNonsenses);
  }

  /**
   * Attribute names for the answers and answer elements, paired by position with the values built
   * in buildQAAnswerSet.
   */
  private static final String[] ANSWERS_ATTRIBUTES = new String[] { "user", "arcade_name",
      "score_delta", };

  private static final String[] ANSWER_ATTRIBUTES = new String[] { "external_id", "timestamp",
      "response", };

  protected boolean traceCommunication;

  /**
   * Initialize the Applet for standalone use by itself, using an XML document
   * to provide the question data and an internal hard-coded user model.
   *
   * @return the file-backed infrastructure
   * @param xmlDocument the name of the XML document holding the questions
   */
  private Infrastructure initializeRunningStandalone(String xmlDocument) {
    if (traceCommunication) {
      System.out.println(new StringBuffer().append(
              "Attempt to initialize question set from XML document ").append(xmlDocument)
              .toString());
    }
    // Building the file backend does not load the document yet; loading happens on the first model
    // request.
    Infrastructure infrastructureHandler = new FileBackedInfrastructure(xmlDocument,
            traceCommunication);
    if (traceCommunication) {
      System.out.println(new StringBuffer().append(
              "Successfully initialized question set from XML document ").append(xmlDocument)
              .toString());
    }
    return infrastructureHandler;
  }

  /**
   * Initialize the applet for use in conjunction with a question answer
   * server.
   *
   * @return the server-backed infrastructure
   * @param machine the machine name of the question answer server
   * @param port the port number to initialize communication with
   */
  private Infrastructure initializeQuestionAnswerServer(String machine, int port) {
    if (traceCommunication) {
      System.out.println(new StringBuffer().append(
              "Attempt to connect to question/answer server at ").append(machine).append(":")
              .append(port).toString());
    }
    // Construction already runs the version check, so the success message below is printed even
    // when the server could not be reached.
    Infrastructure infrastructureHandler = new QAServerBackedInfrastructure(machine, port,
            traceCommunication);
    if (traceCommunication) {
      System.out
              .println(new StringBuffer().append(
                      "Successfully connected to question/answer server at ").append(machine)
                      .append(":").append(port).toString());
    }
    return infrastructureHandler;
  }

  private QuickQuestionPanel questionPanel;

  private Infrastructure infrastructureHandler;

  /**
   * Hands the one backend to the panel in all four roles; estimatedLoadTime already holds any
   * value from the server's version reply, because the backend was built earlier in init.
   */
  private void createGUI() {
    questionPanel = new QuickQuestionPanel(new AppletInformationRequestHandler(this,
            estimatedLoadTime));
    questionPanel.setQuestionSetModelProvider(infrastructureHandler);
    questionPanel.setAnswerRecipient(infrastructureHandler);
    questionPanel.setUserAuthenticator(infrastructureHandler);
    questionPanel.setHighScoreProvider(infrastructureHandler);
    getContentPane().add(questionPanel);
  }

  /**
   * Shows the downtime page when the backend names one and it loads; otherwise shows an error
   * panel with the explanation, message and stack trace from the status.
   */
  private void createProblemReport(Infrastructure.StatusDescription description) {
    boolean scheduledDownTime = false;
    try {
      URL down = infrastructureHandler.downTimeURL();
      if (down != null) {
        // Loads the page from the URL while being built; if that throws, the catch below leaves
        // scheduledDownTime false and the error panel is shown instead.
        JEditorPane downTimeMessage = new JEditorPane(down);
        downTimeMessage.setEditable(false);
        getContentPane().add(downTimeMessage);
        scheduledDownTime = true;
      } else {
        if (traceCommunication) {
          System.out.println("There is no indication that there is a scheduled down time.");
        }
      }
    } catch (Exception xcpt) {
      if (traceCommunication) {
        System.out.println("We failed to properly obtained the scheduled downtime information.");
        xcpt.printStackTrace(System.out);
      }
    }

    if (!scheduledDownTime) {
      String cannotInitialize = "<HTML><P>I cannot talk to<BR>my question server.</P></HTML>";
      UnableToTalkToServerPanel problemPanel = new UnableToTalkToServerPanel(cannotInitialize);
      // Reads the status's exception, so this branch relies on the status carrying a problem.
      problemPanel.setDetailedErrorMessage(new StringBuffer().append("<HTML><P>").append(
              description.getExplanation())
              .append("</P>")
              .append("<P>The reson for this is as follows:</P>")
              .append("<BLOCKQUOTE>")
              .append(description.getProblem().getLocalizedMessage())
              .append("</BLOCKQUOTE><PRE>").append(getStringForException(description.getProblem()))
              .append(" </PRE></HTML>").toString());
      getContentPane().add(problemPanel);
    }
  }

  /**
   * Captures the full stack trace as text by printing it into an in-memory writer and flushing the
   * buffered layer before reading it.
   */
  private static String getStringForException(Throwable e) {
    StringWriter writer = new StringWriter();
    PrintWriter out = new PrintWriter(new BufferedWriter(writer));
    e.printStackTrace(out);
    out.flush();
    return writer.getBuffer().toString();
  }

  /**
   * Default load-time estimate, kept unless the server's version reply supplies a parsable one.
   */
  private int estimatedLoadTime = 41;
}
