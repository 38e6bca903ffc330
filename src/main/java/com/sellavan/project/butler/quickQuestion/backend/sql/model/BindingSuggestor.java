package com.sellavan.project.butler.quickQuestion.backend.sql.model;

import com.sellavan.project.butler.quickQuestion.backend.sql.table.AskedQuestions;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Logger;

/*************************************************************
 * A specific suggestion strategy that stores the accepted
 * suggested questions into a database.
 *
 *
 *
 */
public class BindingSuggestor extends AbstractSuggestor implements Suggestions {
  /************************************************************
   * The suggestor that this <code>BindingSuggestor</code> helps to
   * get more information from.
   */
  final Suggestions suggestions;
  /**
   * Used only to report a failed recording of accepted suggestions.
   */
  private Logger logger;

  /************************************************************
   * Constructs a <code>BindingSuggestor</code> which operates
   * on the given strategy <code>suggestions</code>.
   *
   * @param suggestions a <code>Suggestions</code> object
   * implementing an approach to computing questions.
   */
  public BindingSuggestor(final Suggestions suggestions) {
    // By default, messages go to the logger named after this class.
    this(suggestions, Logger.getLogger(BindingSuggestor.class.getName()));
  }

  /************************************************************
   * Constructs a <code>BindingSuggestor</code> which operates
   * on the given strategy <code>suggestions</code>.
   *
   * @param suggestions a <code>Suggestions</code> object
   * implementing an approach to computing questions.
   * @param logger the <code>Logger</code> to which to send
   * messages'.
   */
  public BindingSuggestor(final Suggestions suggestions, final Logger logger) {
    this.suggestions = suggestions;
    this.logger = logger;
  }
  
  /************************************************************
   * Provides the number of questions this
   * <code>BindingSuggestor</code> will compute for the
   * user.
   *
   * @return an <tt>int</tt> indiction of how many questions will be
   * computed for the user.
   * <P> {@inheritDoc}
   */
  public int numberOfQuestions() {
    // Both the getter and the setter go to the wrapped strategy, so the count read here is the one
    // it uses to compute suggestions. The count inherited from AbstractSuggestor is not consulted.
    return this.suggestions.numberOfQuestions();
  }

  /************************************************************
   * Sets the number of questions this
   * <code>BindingSuggestor</code> will compute for the
   * user.
   *
   * @param count an <tt>int</tt> indiction of how many questions will be
   * computed for the user.
   * <P> {@inheritDoc}
   */
  public int setNumberOfQuestions(final int count) {
    return this.suggestions.setNumberOfQuestions(count);
  }

  /*************************************************************************
   * Delegates to the underlying <code>Suggestions</code> the
   * suggestion of questions for the given user.
   *
   * @param sqlConnection a <tt>Connection</tt> to the SQL database
   * containing the question base.
   * @param userID the user's ID in the system.
   *
   * <P>{@inheritDoc}
   */
  public QuestionModelHandler.QuestionModelIDs[] suggestQuestionsForUser(final Connection sqlConnection, final long userID) throws SQLException {
    // Suggestions are passed through unchanged; nothing is recorded until the user accepts some of
    // them.
    return this.suggestions.suggestQuestionsForUser(sqlConnection, userID);
  }

  /*************************************************************************
   * Delegates to the underlying <code>Suggestions</code> the
   * suggestion of questions for the given user <code>user</code> and
   * using the system sqlConnection <code>sqlConnection</code>
   *
   * @param sqlConnection a <tt>Connection</tt> to the SQL database
   * containing the question base.
   * @param user the external identifier for the user.
   *
   * <P>{@inheritDoc}
   */
  public QuestionModelHandler.QuestionModelIDs[] suggestQuestionsForUser(final Connection sqlConnection, final String user) throws SQLException {
    // Overridden so the wrapped strategy resolves the user name itself instead of going through
    // the inherited lookup.
    return this.suggestions.suggestQuestionsForUser(sqlConnection, user);
  }

  /************************************************************
   * Notes (in the database) which questions
   * <code>questions</code> were accepted by the user.
   *
   * @param systemConnection a <tt>Connection</tt> to the SQL database
   * containing the question base.
   * @param user the ID of the user who accepted
   * the questions.
   * @param questions the suggested questions which the user decide
   * to answer.
   * 
   * <P> {@inheritDoc}
   */
  public void noteAcceptedSuggestions(final Connection systemConnection, final long user, final QuestionModelHandler.QuestionModelIDs[] questions) {
    // The argument order differs here: questions come before the user ID. The success flag is
    // dropped, so callers are not told whether recording worked.
    noteSuggestedQuestions(systemConnection, questions, user);
  }

  /************************************************************
   * Notes (in the database) which questions
   * <code>questions</code> were accepted by the user.
   *
   * @param systemConnection a <tt>Connection</tt> to the SQL database
   * containing the question base.
   * @param user the ID of the user who accepted
   * the question.
   * @param question the question that the user decided to answer.
   * 
   * <P> {@inheritDoc}
   */
  public void noteAcceptedSuggestion(final Connection systemConnection, final long user, final QuestionModelHandler.QuestionModelIDs question) {
    // A single question is wrapped in a one-element array so both callbacks record through the
    // same path.
    noteAcceptedSuggestions(systemConnection, user, new QuestionModelHandler.QuestionModelIDs[] {question});
  }

  /*************************************************************************
   * Records the suggested questions (which are special case of asked
   * questions) in the database for the given user.
   *
   * @param sqlConnection a <tt>Connection</tt> to the SQL database
   * containing the question base.
   * @param suggestions the questions that were suggested to the user.
   * @param userID the user's ID in the system.
   * 
   * @return a <tt>boolean</tt> indicating if the recording was
   * successfully completed.
   */
  protected boolean noteSuggestedQuestions(final Connection sqlConnection, final QuestionModelHandler.QuestionModelIDs[] suggestions, final long userID) {
    // Stays false unless the whole write returns normally.
    boolean success = false;
    try {
      // Accepted suggestions are stored as asked questions for this user.
      AskedQuestions.noteQuestionsAsked(sqlConnection, suggestions, userID);
      success = true;
    } catch (final SQLException xcpt) {
      // Logger.throwing logs at FINER, so the failure appears only when that level is enabled for
      // this logger. The method returns false instead of throwing.
      this.logger.throwing(this.getClass().getName(), "noteSuggestedQuestions", xcpt);
    }

    return success;
  }

}
