package com.sellavan.project.butler.quickQuestion.backend.sql.model;

import com.sellavan.project.butler.quickQuestion.backend.sql.table.Users;

import java.sql.Connection;
import java.sql.SQLException;

/*************************************************************
 * Code to suggest questions to a user.
 *
 *
 *
 */
public abstract class AbstractSuggestor implements Suggestions {
  /**
   * The default number of questions to request.
   */
  public static final int DEFAULT_NUMBER_OF_QUESTIONS = 50;

  /************************************************************
   * Cosntructs an AbstractSuggestor.  Protected constructor.
   */
  protected AbstractSuggestor() {
  }
  /**
   * Each instance starts at DEFAULT_NUMBER_OF_QUESTIONS (50) and keeps its own count. Subclasses
   * that delegate elsewhere override both accessors.
   */
  private int numberOfQuestions = DEFAULT_NUMBER_OF_QUESTIONS;

  /**
   * Stores any int without a range check, so zero or negative counts are kept as given. Returns
   * the value that was stored.
   */
  public int setNumberOfQuestions(final int count) {
    this.numberOfQuestions = count;
    return count;
  }

  public int numberOfQuestions() {
    return this.numberOfQuestions;
  }

  /************************************************************
   * Provides a set of suggested questions for the given user.
   *
   * @param sqlConnection a <tt>Connection</tt> to the SQL database
   * containing the question base.
   * @param userID the user's ID in the system.
   *
   * @return a ordered list (descending priority) of suggested
   * questions.
   * <P> {@inheritDoc}
   */
  public abstract QuestionModelHandler.QuestionModelIDs[] suggestQuestionsForUser(final Connection sqlConnection, final long userID) throws SQLException;

  /************************************************************
   * Provides a set of suggested questions for the given user.
   *
   * @param sqlConnection a <tt>Connection</tt> to the SQL database
   * containing the question base.
   * @param user the external identifier for the user.
   *
   * @return a ordered list (descending priority) of suggested
   * questions.
   * <P> {@inheritDoc}
   */
  public QuestionModelHandler.QuestionModelIDs[] suggestQuestionsForUser(final Connection sqlConnection, final String user) throws SQLException {
    // The external name is resolved to a system ID before delegating. A SQLException from the
    // lookup reaches the caller, and no suggestion is computed.
    final long userID = Users.getUserID(sqlConnection, user);
    return suggestQuestionsForUser(sqlConnection, userID);
  }
  
  /************************************************************
   * Provides a call back by which the <code>user</code> can tell
   * the quotient of suggestions (<code>question</code>) it decided
   * to reveal.
   *
   * @param sqlConnection a <tt>Connection</tt> to the SQL database
   * containing the question base.
   * @param user the external identifier for the user.
   * @param question the question that the user decided to see.
   * <P> {@inheritDoc}
   */
  public void noteAcceptedSuggestion(final Connection sqlConnection, final String user, final QuestionModelHandler.QuestionModelIDs question) {
    try {
      // Only this lookup can raise SQLException here. It is caught, so the callback never reports
      // a failure to its caller, and the by-ID overload is then skipped.
      final long userID = Users.getUserID(sqlConnection, user);
      // The by-ID overload does nothing in this class; subclasses override it to record the
      // acceptance.
      noteAcceptedSuggestion(sqlConnection, userID, question);
    }
    catch (final SQLException xcpt) {}
  }
  
  /************************************************************
   * Provides a call back by which the <code>user</code> can tell
   * the quotient of suggestions (<code>question</code>) it decided
   * to reveal.
   *
   * @param sqlConnection a <tt>Connection</tt> to the SQL database
   * containing the question base.
   * @param userID the user's ID in the system.
   * @param question the question that the user decided to see.
   * <P> {@inheritDoc}
   */
  public void noteAcceptedSuggestion(final Connection sqlConnection, final long userID, final QuestionModelHandler.QuestionModelIDs question) {
    // ignored
  }

  /************************************************************
   * Provides a call back by which the <code>user</code> can tell
   * the quotient of suggestions (<code>questions</code>) it decided
   * to reveal.
   *
   * @param sqlConnection a <tt>Connection</tt> to the SQL database
   * containing the question base.
   * @param user the external identifier for the user.
   * @param questions the questions that the user decided to see.
   * <P> {@inheritDoc}
   */
  public void noteAcceptedSuggestions(final Connection sqlConnection, final String user, final QuestionModelHandler.QuestionModelIDs[] questions) {
    try {
      // As with the single-question callback, a failed lookup is caught and nothing is recorded.
      final long userID = Users.getUserID(sqlConnection, user);
      noteAcceptedSuggestions(sqlConnection, userID, questions);
    }
    catch (final SQLException xcpt) {}
  }

  /************************************************************
   * Provides a call back by which the <code>user</code> can tell
   * the quotient of suggestions (<code>questions</code>) it decided
   * to reveal.
   *
   * @param sqlConnection a <tt>Connection</tt> to the SQL database
   * containing the question base.
   * @param userID the user's ID in the system.
   * @param questions the questions that the user decided to see.
   * <P> {@inheritDoc}
   */
  public void noteAcceptedSuggestions(final Connection sqlConnection, final long userID, final QuestionModelHandler.QuestionModelIDs[] questions) {
    // ignored.
  }
}
