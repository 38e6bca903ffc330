package com.sellavan.project.butler.quickQuestion.backend.sql.table.internal;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the Sql <tt>_NewQuestions</tt> table.
 * It should be populated by the import code and compared against the
 * <tt>Questions</tt> table through the views named below.
 * <br>
 * Columns
 * <br>
 * <i>external_id</i> The external index of the question.
 * <br>
 * <i>text</i> The text of the question.
 * <br>
 * <i>lang_code</i> The language code of the question.
 * <br>
 * <i>country_code</i> The country code of the question.
 * <br>
 * <i>type_id</i> The type of this question.
 */
public class NewQuestions {

  private NewQuestions() 
  {}

  // Public Area

  // Public Constants

  /**
   * The name of this table, <tt>_NewQuestions</tt>.
   */
  public static final String TABLENAME = "_"  + "NewQuestions";
  
  /**
   * <tt>external_id</tt>
   */
  public static final String EXTERNAL_ID_COLUMN = "external_id";

  /**
   * <tt>text</tt>
   */
  public static final String TEXT_COLUMN = "text";

  /**
   * <tt>lang_code</tt>
   */
  public static final String LANG_CODE_COLUMN = "lang_code";

  /**
   * <tt>country_code</tt>
   */
  public static final String COUNTRY_CODE_COLUMN = "country_code";

  /**
   * <tt>type_id</tt>
   */
  public static final String TYPE_COLUMN = "type_id";

  /**
   * A list of all columns, <tt>{EXTERNAL_ID_COLUMN, TEXT_COLUMN, LANG_CODE_COLUMN,
   * COUNTRY_CODE_COLUMN, TYPE_COLUMN}</tt>.
   */
  public static final String[] COLUMNS = {
    EXTERNAL_ID_COLUMN,
    TEXT_COLUMN,
    LANG_CODE_COLUMN,
    COUNTRY_CODE_COLUMN,
    TYPE_COLUMN
  };

  /**
   * A list of all editable columns.
   */
  public static final String[] EDITABLE_COLUMNS = COLUMNS;

  /**
   * Name of view
   */
  public static final String ADDED_QUESTIONS_VIEW = "AddedQuestions_View";

  /**
   * Name of view
   */
  public static final String DIFFERENT_GENERATION_VIEW = "DifferentGeneration_View";

  /**
   * Name of view
   */
  public static final String DIFFERENT_QUESTIONTYPE_VIEW = "DifferentQuestionType_View";

  /**
   * Name of view
   */
  public static final String DISCONTINUED_QUESTIONS_VIEW = "DiscontinuedQuestions_View";

  /**
   * Name of view
   */
  public static final String REPEATED_QUESTIONS_VIEW = "RepeatedQuestions_View";

  // Public Methods

  /**
   * Write a question record to the database.
   *
   * @param sqlConnection a database connection object.
   * @param externalId the value of the <tt>external_id</tt> column,
   *     in string representation.
   * @param text the natural language text of the question.
   * @param langCode the language of this question's phrasing.
   * @param countryCode the country convention used in the phrasing of this question.
   * @param typeId a type for the question.
   *
   * @throws SQLException
   */
  public static void createNewQuestion(final Connection sqlConnection,
                                       final String     externalId,
                                       final String     text,
                                       final String     langCode,
                                       final String     countryCode,
                                       final long       typeId)
          throws SQLException {
    final String[] values = 
    { externalId,
      text,
      langCode,
      countryCode,
      Long.toString(typeId)
    };
    final String sqlCommand =
            com.sellavan.project.butler.quickQuestion.backend.sql.Utilities.constructInsertStatement(TABLENAME,
                                               EDITABLE_COLUMNS,
                                               values);

    final Statement statement = sqlConnection.createStatement();
    try {
      statement.execute(sqlCommand);
    } finally {
      statement.close();
    }
  }
  /**
   * Write a question record to the database in the default US English locale.
   * Calls {@link #createNewQuestion(Connection, String, String, String, String, long) createNewQuestion}
   * with language "en" and country "US".
   *
   * @param sqlConnection a database connection object.
   * @param externalId the value of the <tt>external_id</tt> column,
   *     in string representation.
   * @param text the natural language text of the question.
   * @param typeId a type for the question.
   *
   * @throws SQLException
   */
  public static void createNewQuestion(final Connection sqlConnection,
                                       final String     externalId,
                                       final String     text,
                                       final long       typeId)
          throws SQLException {
    createNewQuestion(sqlConnection, externalId, text, "en", "US", typeId);
  }

  /**
   * Find possibly newly added questions.
   * @param sqlConnection a database connection object.
   *
   * @return a list of external_id's of questions that are not in the <tt>Questions</tt> table but ARE in <tt>NewQuestions</tt> table.
   * @throws SQLException
   */
  public static String[] getAddedQuestions(final Connection sqlConnection)
          throws SQLException {
    final String sqlCommand =
            com.sellavan.project.butler.quickQuestion.backend.sql.Utilities.constructSelectStatement(ADDED_QUESTIONS_VIEW,
                                               new String[] {EXTERNAL_ID_COLUMN},
                                               new String[0]);
    final ResultSet resultSet =
            sqlConnection.createStatement().executeQuery(sqlCommand);

    return externalIdResultSetToStringArray(resultSet);
  }

  /**
   * Find possibly generationally newer questions.
   * @param sqlConnection a database connection object.
   *
   * @return a list of external_id's of questions with different lang codes or country codes that ARE in <tt>NewQuestions</tt> table.
   * @throws SQLException
   */
  public static String[] getDifferentGenerationQuestions(final Connection sqlConnection)
          throws SQLException {
    final String sqlCommand =
            com.sellavan.project.butler.quickQuestion.backend.sql.Utilities.constructSelectStatement(DIFFERENT_GENERATION_VIEW,
                                               new String[] {EXTERNAL_ID_COLUMN},
                                               new String[0]);
    final ResultSet resultSet =
            sqlConnection.createStatement().executeQuery(sqlCommand);

    return externalIdResultSetToStringArray(resultSet);
  }

  /**
   * Find any questions that have a different type in the <tt>Questions</tt> and <tt>NewQuestions</tt> tables.
   * @param sqlConnection a database connection object.
   *
   * @return a list of external_id's of questions that have different question types in these tables.
   * @throws SQLException
   */
  public static String[] getDifferentQuestionTypeQuestions(final Connection sqlConnection)
          throws SQLException {
    final String sqlCommand =
            com.sellavan.project.butler.quickQuestion.backend.sql.Utilities.constructSelectStatement(DIFFERENT_QUESTIONTYPE_VIEW,
                                               new String[] {EXTERNAL_ID_COLUMN},
                                               new String[0]);
    final ResultSet resultSet =
            sqlConnection.createStatement().executeQuery(sqlCommand);

    return externalIdResultSetToStringArray(resultSet);
  }

  /**
   * Report any questions that have been discontinued, those no longer in the <tt>Questions</tt> table that are not in the <tt>NewQuestions</tt> table.
   * @param sqlConnection a database connection object.
   *
   * @return a list of external_id's of questions that are in the <tt>Questions</tt> table but NOT in the <tt>NewQuestions</tt> table.
   * @throws SQLException
   */
  public static String[] getDiscontinuedQuestions(final Connection sqlConnection)
          throws SQLException {
    final String sqlCommand =
            com.sellavan.project.butler.quickQuestion.backend.sql.Utilities.constructSelectStatement(DISCONTINUED_QUESTIONS_VIEW,
                                               new String[] {EXTERNAL_ID_COLUMN},
                                               new String[0]);
    final ResultSet resultSet =
            sqlConnection.createStatement().executeQuery(sqlCommand);

    return externalIdResultSetToStringArray(resultSet);
  }

  /**
   * Report any questions with repeated external_id index.
   * @param sqlConnection a database connection object.
   *
   * @return a list of external_id's that are in the <tt>NewQuestions</tt> table more than once.
   * @throws SQLException
   */
  public static String[] getRepeatedQuestions(final Connection sqlConnection)
          throws SQLException {
    final String sqlCommand =
            com.sellavan.project.butler.quickQuestion.backend.sql.Utilities.constructSelectStatement(REPEATED_QUESTIONS_VIEW,
                                               new String[] {EXTERNAL_ID_COLUMN},
                                               new String[0]);
    final ResultSet resultSet =
            sqlConnection.createStatement().executeQuery(sqlCommand);

    return externalIdResultSetToStringArray(resultSet);
  }

  // Protected Area

  /** Reads the external ids, then closes the result set's statement. */
  protected static String[] externalIdResultSetToStringArray(final ResultSet resultSet)
          throws SQLException {
    final List externalIds = new ArrayList();

    try {
      while (resultSet.next()) {
        externalIds.add(resultSet.getString(EXTERNAL_ID_COLUMN));
      }
    } finally {
      resultSet.getStatement().close();
    }
    return (String[])
            externalIds.toArray(new String[externalIds.size()]);
  }
}
