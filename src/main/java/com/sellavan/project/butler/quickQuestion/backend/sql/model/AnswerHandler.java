package com.sellavan.project.butler.quickQuestion.backend.sql.model;

import com.sellavan.project.butler.quickQuestion.backend.sql.table.QuestionsOnCards;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.Responses;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.SimpleQuestions;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.Users;
import com.sellavan.project.butler.quickQuestion.model.Answer;
import com.sellavan.project.butler.quickQuestion.model.QuestionModel;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/*************************************************************
 * A tool to write answers to the question database.
 *
 *
 *
 */
public class AnswerHandler {
  /**
   * Only static methods are offered, so no instances are made.
   */
  private AnswerHandler() {
  }

  
  /************************************************************
   * Writes a set of answers <code>answers</code> provided by the given user
   * <code>user</code> to the given SQL database <code>sqlConnection</code>.
   *
   * @param sqlConnection a <code>Connection</code> to the SQL
   * database to write answers to.
   * @param user the user who answer the question.
   * @param answers the user's answers.
   *
   * @return a data structure describing the IDs of all of the records
   * written into the database for the given answer.
   */
  public static QuestionModelHandler.QuestionModelIDs[] writeAnswers(final Connection sqlConnection, final String user, final Answer[] answers) throws SQLException {
    // Arrays.asList wraps the array in place, so both overloads share one write loop. A null array
    // throws NullPointerException.
    return writeAnswers(sqlConnection, user, Arrays.asList(answers));
  }
  
  /************************************************************
   * Writes a set of answers <code>answers</code> provided by the given user
   * <code>user</code> to the given SQL database <code>sqlConnection</code>.
   *
   * @param sqlConnection a <code>Connection</code> to the SQL
   * database to write answers to.
   * @param user the external name of the user who answers the question.
   * @param answers the user's answers.
   *
   * @return a data structure describing the IDs of all of the records
   * written into the database for the given answer.
   */
  public static QuestionModelHandler.QuestionModelIDs[] writeAnswers(final Connection sqlConnection, final String user, final List answers) throws SQLException {
    final List modelIDs = new ArrayList(answers.size());
    // The user is resolved once, and the same ID is used for every answer in the list.
    final long userID = Users.getUserID(sqlConnection, user);
    for (final Iterator iter = answers.iterator(); iter.hasNext();) {
      // Answers are written one at a time in list order. If one fails, the exception ends the
      // loop, and answers already written are not removed here.
      modelIDs.add(writeAnswer(sqlConnection, userID, (Answer) iter.next()));
    }
    // The returned array is in the same order as the answers, with one entry for each answer.
    return (QuestionModelHandler.QuestionModelIDs[]) modelIDs.toArray(new QuestionModelHandler.QuestionModelIDs[modelIDs.size()]);
  }
  
  /************************************************************
   * Writes a single answer <code>currentAnswer</code> provided by
   * the given user
   * <code>userID</code> to the given SQL database <code>sqlConnection</code>.
   *
   * @param sqlConnection a <code>Connection</code> to the SQL
   * database to write answers to.
   * @param userID the id of the user who answers the question.
   * @param currentAnswer the user's answer.
   *
   * @return a data structure describing the IDs of all of the records
   * written into the database for the given answer.
   */
  public static QuestionModelHandler.QuestionModelIDs writeAnswer(final Connection sqlConnection, final long userID, final Answer currentAnswer) throws SQLException {
    final QuestionModel question = currentAnswer.getQuestion();
    // Only index 0 is read below, so an answer with no responses throws
    // ArrayIndexOutOfBoundsException before anything is written.
    final String[] responseStrings = currentAnswer.getResponsesAsStrings();
    final long timeStamp = currentAnswer.getTimeStamp();
    return writeAnswer(sqlConnection, userID, question.getID(), timeStamp, responseStrings[0]); // only the first response is written
  }

  /************************************************************
   * Writes an answer to a question to the question database.
   *
   * @param sqlConnection a <code>Connection</code> to the SQL
   * database to write answers to.
   * @param user the external name of the user.
   * @param questionExternalID a unique identifier indicating the
   * question's ID in the database.
   * @param timestamp the timestamp corresponding to when the answer was
   * provided.
   * @param response the user's answer to the question.
   * 
   * @return a <code>QuestionModelIDs</code> holding the card ID and
   * question ID the response was written for.
   */
  static public QuestionModelHandler.QuestionModelIDs writeAnswer(final Connection sqlConnection, final String user, final String questionExternalID, final long timestamp, final String response) throws SQLException {
    final long userID = Users.getUserID(sqlConnection, user);
    return writeAnswer(sqlConnection, userID, questionExternalID, timestamp, response);
  }

  /************************************************************
   * Writes an answer to a question to the question database.
   *
   * @param sqlConnection a <code>Connection</code> to the SQL
   * database to write answers to.
   * @param userID the user's system ID.
   * @param questionExternalID a unique identifier indicating the
   * question's ID in the database.
   * @param timestamp the timestamp corresponding to when the answer was
   * provided.
   * @param response the user's answer to the question.
   * 
   * @return a <code>QuestionModelIDs</code> holding the card ID and
   * question ID the response was written for.
   */
  static public QuestionModelHandler.QuestionModelIDs writeAnswer(final Connection sqlConnection, final long userID, final String questionExternalID, final long timestamp, final String response) throws SQLException {
    final long questionID = SimpleQuestions.getQuestionID(sqlConnection, questionExternalID);
    // A question on no card yields an empty array. The index below then throws
    // ArrayIndexOutOfBoundsException before the response row is created.
    final long[] cardIDs = QuestionsOnCards.getCardsWithQuestion(sqlConnection, questionID);
    final long cardID = cardIDs[0]; // the first card holding the question is used
    // The long is taken as milliseconds since the epoch, as java.sql.Timestamp expects.
    Responses.createResponse(sqlConnection, cardID, questionID, userID, new Timestamp(timestamp), response);
    // The returned IDs name the one card and the single question written, even when the question
    // sits on several cards.
    return new QuestionModelHandler.QuestionModelIDs(cardID, new long[] {questionID});
  }

}
