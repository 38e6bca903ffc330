/*
 * Connects the quick-question applet to a Cyc image. Questions for a user are fetched with a SubL
 * command whose XML string reply is parsed into a QuestionSetModel. Answers go back as a second
 * SubL command, and its integer reply is checked against how many answers were sent. Both calls
 * use the one shared CycAccess, trace the command and result when tracing is on, and log failures
 * to standard error instead of throwing. Accounts and high scores do not touch the image: any
 * alias is accepted, and scores come from a fixed array.
 */
package com.sellavan.project.butler.quickQuestion.ui;

import com.sellavan.project.butler.quickQuestion.model.Answer;
import com.sellavan.project.butler.quickQuestion.model.HighScoreProvider;
import com.sellavan.project.butler.quickQuestion.model.QuestionSetModel;
import com.sellavan.project.butler.quickQuestion.model.Responses;
import com.sellavan.project.butler.quickQuestion.model.UserAuthenticator;
import com.sellavan.project.butler.quickQuestion.model.xml.AskingQuestionsUtilities;

import java.net.URL;

import org.opencyc.api.CycAccess;
import org.opencyc.api.DefaultSubLWorkerSynch;
import org.opencyc.cycobject.CycConstant;
import org.opencyc.cycobject.CycFort;
import org.opencyc.cycobject.CycList;
import org.opencyc.cycobject.CycObject;
import org.opencyc.cycobject.DefaultCycObject;
import org.opencyc.cycobject.Guid;

public class CycBackedInfrastructure extends QuickQuestionApplet.AbstractInfrastructure {
  
  /**
   * SubL function that records the user's evaluations; receiveAnswers expects its reply to be the
   * number of answers noted.
   */
  private static final String NOTE_ANSWERS_METHOD =
    "NOTE-USER-EVALUATIONS-OF-SENTENCES";
    
  /**
   * SubL function whose reply is the user's questions as one XML string.
   */
  private static final String QUESTIONS_FOR_USER_METHOD =
    "get-questions-to-ask-user-in-xml";
    
  CycBackedInfrastructure(CycAccess access, boolean traceCommunication) {
    super(traceCommunication);
    this.access = access;
  }
  
  /**
   * Opens its own connection; a failure here is reported later through validateStatus rather than
   * thrown to the caller.
   */
  CycBackedInfrastructure(String machine, int port, boolean traceCommunication) {
    super(traceCommunication);
    CycAccess newAccess = null;
    try {
      newAccess = new CycAccess (machine, port);
    } catch (Exception xcpt) {
      // Keeps the failure message and exception so validateStatus can hand them to the applet.
      lastStatus = new QuickQuestionApplet.DefaultStatusDescription(
        "Cannot connect to " + machine + ":" + port,
        xcpt);
      return;
    } finally {
      // The final field must be assigned on every path, including after the return in the catch,
      // so a failed connection leaves it null.
      access = newAccess;
    }
  }
  
  public URL downTimeURL () {
    return null;
  }

  /**
   * Returns user ID information for the given alias; no check is made.
   */
  public UserAuthenticator.UserInformation authenticateUser (String userAlias, String password) {
    return new UserAuthenticator.UserInformation(userAlias);
  }

  /**
   * Returns user ID information for the given alias; no account is stored.
   */
  public UserAuthenticator.UserInformation createUserAccount (String userAlias,
                                            String password) {
    return new UserAuthenticator.UserInformation(userAlias);
  }

  /**
   * Returns the user information associated with the given arcade name.
   */
  public UserAuthenticator.UserInformation specifyArcadeName (UserAuthenticator.UserInformation userInfo,
                                            String arcadeName) {
    return new UserAuthenticator.UserInformation (
      userInfo.getUser(), arcadeName, userInfo.getScore());
  }

  /**
   * Retrieves the question set model for the given user from the Cyc image.
   */
  public QuestionSetModel provideModelForUser (String userAlias) {
    // Retrieve questions from Cyc image.
    String command =
      "(" + QUESTIONS_FOR_USER_METHOD +
      " " +
      DefaultCycObject.stringApiValue(userAlias) +
      ")";
    // The worker sends the command over the shared connection, and getWork waits for the image's
    // reply.
    DefaultSubLWorkerSynch worker =
      new DefaultSubLWorkerSynch(command, access);
    
    QuestionSetModel model = null;
    
    try {
      traceCommunication(command);
      
      Object result = worker.getWork();
      
      traceResult(result);
      
      // Only a String reply is parsed; any other reply, or an exception, leaves the model null for
      // the caller.
      if (result instanceof String) {
        model = AskingQuestionsUtilities.questionSetModelFromXMLString(
                 (String) result);
      } else {
        System.err.println (
          "We got " + result + " back instead of an expected integer.");
      }
    } catch (Exception xcpt) {
      System.err.println ("Command " + command + "failed!");
      System.err.println(
        "Could not note answers on CYC image " +
        access.getHostName() +
        " on port " +
        access.getBasePort() +
        ": " +
        xcpt);
      xcpt.printStackTrace(System.err);
    }
    return model;
  }
  
  /**
   * Sends the given answers to the Cyc image and reports whether all of
   * them were noted.
   */
  public boolean receiveAnswers (String userAlias, 
                                 String arcadeName,
                                 Answer [] answers,
                                 int score) {
    // Pass the answers back up to the Cyc image.
    CycList answerList = new CycList();
    // Each answer becomes one nested list, so the command carries one tuple per answer, in array
    // order.
    for (int i = 0; i < answers.length; i++) {
      answerList.add(asApiTuple(answers[i]));
    }
    // The alias is written in API string form and followed by the list of answer tuples as the
    // function's arguments.
    String command =
      "(" + NOTE_ANSWERS_METHOD +
      " " +
      DefaultCycObject.stringApiValue(userAlias) +
      answerList.stringApiValue() +
      ")";
    DefaultSubLWorkerSynch worker =
      new DefaultSubLWorkerSynch(command, access);
    boolean successFlag = false;
    
    try {
      traceCommunication(command);
      
      Object result = worker.getWork();
      
      traceResult(result);
      
      // Success needs an Integer equal to the number sent: with 5 answers, a reply of 5 gives true
      // and 4 gives false; an empty array with reply 0 also gives true.
      if (result instanceof Integer) {
        successFlag =
          (answers.length ==
          ((Integer) result).intValue());
      } else {
        System.err.println (
          "We got " + result + " back instead of an expected integer.");
      }
    } catch (Exception xcpt) {
      System.err.println ("Command " + command + "failed!");
      System.err.println(
        "Could not note answers on CYC image " +
        access.getHostName() +
        " on port " +
        access.getBasePort() +
        ": " +
        xcpt);
      xcpt.printStackTrace(System.err);
    }
    return successFlag;
  }

  public QuickQuestionApplet.Infrastructure.StatusDescription validateStatus () {
    // Returns the status obtained from the constructor.
    return lastStatus;
  }
  
  /**
   * Builds a list of the question ID followed by one KB term per response, keeping the response
   * order.
   */
  protected CycList asApiTuple (Answer answer) {
    CycList result = new CycList();
    result.add(answer.getQuestion().getID());
    int [] responses = answer.getResponses();
    int size = responses.length;
    for (int i = 0; i < size; i++) {
       result.add (responseAsKBTerm(responses[i]));
    }
    return result;
  }
  
  /**
   * Maps each response code to its Cyc constant; any other code yields null, which is then added
   * to the tuple as is.
   */
  protected CycFort responseAsKBTerm (int response) {
    switch (response) {
    case Responses.NONSENSE :
      return UNCLEAR_SENTENCE;
    case Responses.SKIP :
      return USER_SKIPPED_SENTENCE;
    case Responses.FALSE :
      return SENTENCE_IS_FALSE;
    case Responses.TRUE :
      return SENTENCE_IS_TRUE;
    }
    return null;
  }
  
  
  /**
   * Each constant is identified to the image by its name together with its GUID.
   */
  protected static final CycFort SENTENCE_IS_FALSE =
    new CycConstant(
      "FalseCycLSentence",
      new Guid("a0ba022c-bfe6-41d8-9c26-e68ac1d8a5de"));
  
  protected static final CycFort SENTENCE_IS_TRUE =
    new CycConstant(
      "TrueCycLSentence",
      new Guid("9fa0097c-bfe6-41d8-9611-a541fd11a4f4"));
    
  protected static final CycFort USER_SKIPPED_SENTENCE =
    new CycConstant(
      "SkippedCycLSentence",
      new Guid("fc62ade6-d1de-11d8-84ff-0002b3891c26"));

  protected static final CycFort UNCLEAR_SENTENCE =
    new CycConstant(
      "UnclearCycLSentence",
      new Guid("9e9c9d88-bfe6-41d8-8d8c-badc5d5ea032"));

  private final CycAccess access;
  
  /**
   * Both trace helpers print only when tracing was requested at construction, naming the host and
   * base port of the connection.
   */
  private void traceCommunication (String command) {
    if (traceCommunication) {
      System.out.println ("Communicating with CYC image " + access.getHostName() +
        " on port " +
        access.getBasePort());
      System.out.println ("Issuing command " + command);
    }
  }
  
  private void traceResult (Object result) {
    if (traceCommunication) {
      System.out.println ("Received result from CYC image " + access.getHostName() +
        " on port " +
        access.getBasePort());
      // Cyc objects are shown in their API form, which is the same form the commands use; other
      // results use plain toString.
      if (result != null && result instanceof CycObject)
      System.out.println(((CycObject) result).stringApiValue());
      else
      System.out.println (result);
    }
  }
  
  /**
   * Returns the same fixed array as getTopTenScores, whatever number is asked for.
   */
  public UserAuthenticator.UserInformation[] getTopScores(int number) {
    return getTopTenScores();
  }

  
  public UserAuthenticator.UserInformation[] getTopTenScores () {
    // Placeholder scores; not taken from the CYC image.
    return HighScoreProvider.BOGUS_HIGH_SCORES;
  }
  
}
