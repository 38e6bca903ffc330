package com.sellavan.project.butler.quickQuestion.backend.sql.table.internal;

import com.sellavan.project.butler.quickQuestion.backend.sql.model.QuestionModelHandler;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.QuestionTypes;
import com.sellavan.project.butler.quickQuestion.model.QuestionModel;
import com.sellavan.project.butler.quickQuestion.model.QuestionSetModel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility methods for the internal implementation tables.
 *
 */
public class Utilities {

  private Utilities() 
  {}

  // Public Area

  // Public Methods

  /**
   * Empties the <tt>_NewQuestions</tt> table and fills it with the given questions.
   *
   * @return the problems met while storing single questions.
   */
  public static com.sellavan.project.butler.quickQuestion.backend.sql.Utilities.StoreProblem[] populate_NewQuestions(final Connection  sqlConnection,
                                                                                                                final QuestionSetModel questions)
          throws SQLException {
    // Clean up the _NewQuestions table.
    cleanImplementationTable(sqlConnection, NewQuestions.TABLENAME);
    final List storeProblems = new ArrayList();

    // Import new questions.
    int questionNumber = 0;

    while (questions.hasMoreQuestions()) {
      final QuestionModel       model = questions.currentQuestion();
      questionNumber++;
      final QuestionModelHandler handler =
              QuestionModelHandler.getAppropriateHandler(model.getClass());

      if (null == handler) {
        throw new RuntimeException("Dont know how to handle class "+model.getClass()+" at this point in time.");
      }
      final String external_id = model.getID();
      final String text = model.getInsight();
      try {
        final long   type_id =
                QuestionTypes.getQuestionTypeID(sqlConnection, model.getClass());

        // Create the new question.
        NewQuestions.createNewQuestion(sqlConnection, external_id, text, type_id);
      }
      catch (SQLException xcpt) {
        storeProblems.add(
                new com.sellavan.project.butler.quickQuestion.backend.sql.Utilities.StoreProblem(xcpt, model, questionNumber));
      }
      questions.questionHandled();
    } // while (questions.hasMoreQuestions())
    return (com.sellavan.project.butler.quickQuestion.backend.sql.Utilities.StoreProblem[])
            storeProblems.toArray(new com.sellavan.project.butler.quickQuestion.backend.sql.Utilities.StoreProblem[storeProblems.size()]);
  }

  /**
   * Clean a table by resetting it to zero rows.
   * Note that schema must be defined before this operation will succeed.
   */
  public static void cleanImplementationTable(final Connection sqlConnection,
                                              final String tableName) 
    throws SQLException 
  {
    sqlConnection.createStatement().execute(constructCleanImplementationTable(tableName));
  }

  public static String constructCleanImplementationTable(final String tableName) {
    return "DELETE FROM " + tableName +";";
  }
}
