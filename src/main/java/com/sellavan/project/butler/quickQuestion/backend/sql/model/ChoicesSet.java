package com.sellavan.project.butler.quickQuestion.backend.sql.model;

import com.sellavan.project.butler.quickQuestion.backend.sql.table.ChoiceGenerations;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.Choices;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.ChoicesForCards;
import com.sellavan.project.butler.quickQuestion.model.Choice;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/*************************************************************
 * Wraps the choice code into a class rather than running them
 * free-wheeling.
 *
 *
 *
 */
public class ChoicesSet {
  private ChoicesSet() {
  }

  /************************************************************
   * Ensures that the given <code>Choice</code>s
   * <code>choices</code> have corresponding choice IDs in the given
   * <code>Connection</code> <code>sqlConnection</code>.
   *
   * @param sqlConnection a <code>Connection</code> to the target SQL
   * database.
   * @param choices the choices to discover IDs for.
   *
   * @return an array of <code>long</code>s corresponding to the
   * choice SQL table IDs.
   */
  public static long[] ensureChoices(final Connection sqlConnection, final Choice[] choices) throws SQLException {
    // The result is parallel to the input: choiceIDs[i] belongs to choices[i].
    final long[] choiceIDs = new long[choices.length];
    for (int i = 0; i < choices.length; i++) {
      choiceIDs[i] = ensureChoice(sqlConnection, choices[i]);
    }
    return choiceIDs;

  }

  /************************************************************
   * Ensures that the <code>Choice</code> <code>choice</code> has a
   * corresponding SQL choice ID in the given
   * <code>Connection</code> <code>sqlConnection</code>.
   *
   * @param sqlConnection a <code>Connection</code> to the target SQL
   * database.
   * @param choice the choice to discover IDs for.
   *
   * @return the choice's SQL table ID corresponding to the
   * choice.
   */
  public static long ensureChoice(final Connection sqlConnection, final Choice choice) throws SQLException {
    long choiceID = -1;
    // The whole lookup-or-create runs under the cache lock, so within one JVM two threads never
    // create the same choice at once. Database calls made here block other callers of
    // ensureChoice.
    synchronized (EXTERNAL_IDS_TO_CHOICE_IDS) {
      // The cache is keyed by the choice's external ID and is never cleared, so an ID once found
      // is reused for the life of the class.
      Long theId = (Long)EXTERNAL_IDS_TO_CHOICE_IDS.get(choice.getId());
      if (theId == null) {
        final long newId = findOrCreateChoice(sqlConnection, choice);
        if (newId == -1) throw new SQLException("Cannot obtain choice ID for choice " + choice.getRendering() + " (called: " + choice.getId() + ")");
        theId = new Long(newId);
        EXTERNAL_IDS_TO_CHOICE_IDS.put(choice.getId(), theId);
      }
      choiceID = theId.longValue();
    }
    return choiceID;
  }

  /************************************************************
   * Finds the SQL choice-ID for <code>choice</code> in
   * the given <code>sqlConnection</code> or creates a new SQL
   * choice-ID.
   *
   * @param sqlConnection a <code>Connection</code> to the target SQL
   * database.
   * @param choice the choice to discover IDs for.
   *
   * @return the choice's choice ID SQL table ID corresponding to the
   * choice.
   */
  public static long findOrCreateChoice(final Connection sqlConnection, final Choice choice) throws SQLException {
    final String externalID = choice.getId();
    // A result of -1 from the lookup means no row with this external ID exists yet.
    long id = Choices.getChoiceID(sqlConnection, externalID);
    if (id == -1) {
      // the choice does not exist 
      try {
        // A failed insert is not fatal here. The id stays -1, and the row is looked up again
        // below.
        id = Choices.createChoice(sqlConnection, externalID);
      } catch (final SQLException xcpt) {
      }
      if (id != -1) {
        try {
          ChoiceGenerations.createChoiceGeneration(sqlConnection, id, choice.getRendering());
        } catch (final SQLException xcpt) {
          // The choice row is removed if its rendering cannot be stored, so no choice is left
          // without a generation. The original exception is then rethrown.
          Choices.deleteChoice(sqlConnection, id);
          throw xcpt;
        }
      } else {
        // if it was made in a different thread, get it.
        id = Choices.getChoiceID(sqlConnection, externalID);
      }
    }
    // Can still be -1 if both the insert and the second lookup fail; ensureChoice turns that into
    // a SQLException.
    return id;
  }

  /*************************************************************
   * A container class to be used in the return of wrapped values
   * pertaining to a set of choices. It associates a certain choice
   * with a certain question sentence it answers, but which does not
   * contain the question's text.
   *
   *
   *
   */
  public static class ChoicesAndQuestions {
    private final Choice[] choices;
    private final long[] questionIDs;
    /**
     * The arrays are kept as given and are parallel: choices[i] answers the question with ID
     * questionIDs[i].
     */
    private ChoicesAndQuestions(final Choice[] choices, final long[] questionIDs) {
      this.choices = choices;
      this.questionIDs = questionIDs;
    }

    public Choice[] getChoices() {
      return this.choices;
    }
    
    public long[] getQuestionIDs() {
      return this.questionIDs;
    }
  }

  /************************************************************
   * Loads the choices from <code>sqlConnection</code> on card <code>cardId</code>.
   * 
   * @param sqlConnection a <code>Connection</code> to the database
   * from which information is being read.
   * @param cardId the ID of the card being loaded.
   * 
   * @return the card's <code>Choice</code>s with their question IDs.
   */
  public static ChoicesAndQuestions loadChoicesAndQuestions(final Connection sqlConnection, final long cardId) throws SQLException {
    final ChoicesForCards.ChoiceQuestionInfo info = ChoicesForCards.getChoiceInfoOnCard(sqlConnection, cardId); 
    final long[] choiceIDs = info.getChoiceIDs();
    final Choice[] choices = new Choice[choiceIDs.length];
    for (int i = 0; i < choices.length; i++) {
      choices[i] = loadChoice(sqlConnection, choiceIDs[i]);
    }
    return new ChoicesAndQuestions(choices, info.getQuestionIDs());
  }

  /************************************************************
   * Loads a choice from <code>sqlConnection</code> on with choice-id
   * <code>choiceId</code>.
   * 
   * @param sqlConnection a <code>Connection</code> to the database
   * from which information is being read.
   * @param choiceId the ID of the choice being loaded.
   * 
   * @return the loaded <code>Choice</code>.
   */
  public static Choice loadChoice(final Connection sqlConnection, final long choiceId) throws SQLException {
    Choice choice = null;
    // Loaded choices are cached by choice ID and never evicted, so later database changes to a
    // cached choice are not seen by this class.
    synchronized (CHOICE_IDS_TO_CHOICES) {
      final Long theChoiceId = new Long(choiceId);
      choice = (Choice)CHOICE_IDS_TO_CHOICES.get(theChoiceId);
      if (choice == null) {
        final String externalID = Choices.getExternalID(sqlConnection, choiceId);
        final String generation = ChoiceGenerations.getChoiceGeneration(sqlConnection, choiceId);
        choice = Choice.getChoice(externalID, generation);
        CHOICE_IDS_TO_CHOICES.put(theChoiceId, choice);
      }
    }
    return choice;
  }

  /**
   * The choice IDs already known, keyed by their external ids.
   */
  private static final Map EXTERNAL_IDS_TO_CHOICE_IDS = new HashMap();

  /**
   * The set of already loaded choices, keyed by their choice IDs.
   */
  private static final Map CHOICE_IDS_TO_CHOICES = new HashMap();
 
}
