/*
 * Builds SQL statement text by string concatenation for deletes, inserts, updates, selects and
 * joined selects, and reads sequence values over a JDBC connection. Each builder writes into a
 * StringBuffer, turns values into SQL literals through objectToSqlValue, and adds conditions
 * through constructWhereClauses. StoreProblem pairs an exception with the question being stored,
 * if any. A Clause holds raw SQL text that is inserted without quotes.
 */
package com.sellavan.project.butler.quickQuestion.backend.sql;

import com.sellavan.project.butler.quickQuestion.model.QuestionModel;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class Utilities {

  private Utilities() {
  }

  public static class StoreProblem {

    private final Exception problem;
    private final QuestionModel question;
    private final int questionNumber;

    public StoreProblem(final Exception problem,
                        final QuestionModel question,
                        final int number) {
      this.problem = problem;
      this.question = question;
      this.questionNumber = number;
    }

    /**
     * Use this form when no question is involved; the number -1 marks that case.
     */
    public StoreProblem(final Exception problem) {
      this(problem, null, -1);
    }

    public Exception getException() {
      return problem;
    }

    public boolean hasQuestion() {
      return question != null;
    }

    public QuestionModel getQuestion() {
      return question;
    }

    public int getQuestionNumber() {
      return questionNumber;
    }

    /**
     * The question header is printed only when a question is present; the exception and its stack
     * trace are always printed.
     */
    public void print(final PrintStream s) {
      if (hasQuestion()) {
        s.println("Problem when trying to store question #" + getQuestionNumber() + ": ");
        //XXX Only handles the first one to print.
        s.println(getQuestion().getExampleSentences()[0].getText());
      }
      s.println("Raised exception " + getException());
      getException().printStackTrace(s);
    }
  }

  /**
   * Example: table "t" with clauses {"a = 1"} gives "DELETE FROM t WHERE a = 1"; an empty clause
   * array gives "DELETE FROM t" with no filter at all.
   */
  public static String constructDeleteStatement(final String tableName,
                                                final String[] whereClauses) {
    StringBuffer command = new StringBuffer();
    command.append("DELETE FROM");
    command.append(' ');
    command.append(tableName);
    // rest of it.
    constructWhereClauses(command, whereClauses);
    return command.toString();
  }

  public static String constructInsertStatement(final String tableName,
                                                final String[] columns,
                                                final Object[] values) {
    // Columns and values are paired by index, so the two arrays must have the same length.
    if (columns.length != values.length) {
      throw new IllegalArgumentException("Number of columns (" + columns.length + ") != number of values (" + values.length + ")");
    }

    StringBuffer command = new StringBuffer();
    command.append("INSERT INTO");

    command.append(' ');
    command.append(tableName);

    command.append(" (");
    constructColumnNames(command, columns);
    command.append(") ");

    command.append("VALUES");
    command.append(' ');
    command.append(" (");
    // Example: table "t", columns {a,b}, values {1,"x"} gives "INSERT INTO t (a,b) VALUES  (1,'x')
    // ".
    for (int i = 0; i < values.length; i++) {
      if (i > 0) {
        command.append(",");
      }
      objectToSqlValue(command, values[i]);
    }
    command.append(") ");
    return command.toString();
  }

  public static String constructUpdateStatement(final String tableName,
                                                final String[] columns,
                                                final Object[] values,
                                                final String[] whereConditions) {
    // Length check.
    if (columns.length != values.length) {
      throw new IllegalArgumentException("Number of columns (" + columns.length + ") != number of values (" + values.length + ")");
    }
    final StringBuffer command = new StringBuffer();
    command.append("UPDATE").append(' ');
    command.append(tableName).append(' ');
    command.append("SET").append(' ');
    // Example: columns {a,b}, values {1,"x"}, condition {"id = 3"} gives "UPDATE t SET a=1,b='x'
    // WHERE id = 3".
    for (int i = 0; i < columns.length; i++) {
      if (i > 0) {
        command.append(',');
      }
      command.append(columns[i]).append('=');
      objectToSqlValue(command, values[i]);
    }
    constructWhereClauses(command, whereConditions);
    return command.toString();
  }

  public static String constructEqualsClause(final String column,
                                             final Object value) {
    // Example: column "name" with value "O'Neil" gives "name = 'O''Neil'".
    return constructBinOpClause(column, "=", value);
  }

  /**
   * objectToSqlValue copies a Clause's text verbatim, without quotes or escaping, so it can carry
   * an expression instead of a literal.
   */
  public static class Clause {

    private final String clause;

    public Clause(final String expression) {
      clause = expression;
    }

    public String toString() {
      return clause;
    }
  }

  public static Clause constructArithmeticClause(final String column,
                                                 final String operator,
                                                 final Number value) {
    // Example: ("count", "+", 1) gives the Clause "count + 1", which as an update value produces
    // "count=count + 1".
    return new Clause(constructBinOpClause(column, operator, value));
  }

  public static String constructSelectStatement(final String tableName,
                                                final String[] columns,
                                                final String[] whereClauses) {
    StringBuffer command = new StringBuffer();
    command.append("SELECT").append(' ');
    // Example: columns {a,b} on table "t" with no clauses gives "SELECT a,b FROM t ", including
    // the trailing space.
    constructColumnNames(command, columns);
    command.append(' ');
    // Now the tables.
    command.append("FROM").append(' ').append(tableName).append(' ');
    // rest of it.
    constructWhereClauses(command, whereClauses);
    return command.toString();
  }

  public static String constructJoinSelectStatement(final String[] tableNames,
                                                    final String[] aliases,
                                                    final String[] columns,
                                                    final String[] whereClauses) {
    StringBuffer command = new StringBuffer();
    command.append("SELECT").append(' ');
    constructColumnNames(command, columns);
    command.append(' ');
    // Now the tables.
    if (aliases.length != tableNames.length) {
      throw new RuntimeException("Aliases not specified for all tables " + Arrays.asList(tableNames) + " and " + Arrays.asList(columns));
    }
    command.append("FROM").append(' ');
    for (int k = 0; k < tableNames.length; k++) {
      final String tableName = tableNames[k];
      final String alias = aliases[k];
      // Example: tables {q,a} with aliases {x,y} give "FROM q as x,a as y".
      StringBuffer tableAsAlias = new StringBuffer(tableName).append(" as ").append(alias);
      command.append(tableAsAlias);
      if (k != tableNames.length - 1) {
        command.append(",");
      }
    }
    // rest of it.
    constructWhereClauses(command, whereClauses);
    return command.toString();
  }

  public static long nextSequenceValue(final Connection sqlConnection,
                                       final String table,
                                       final String column) throws SQLException {
    // Example: table "Question" and column "Id" resolve to the sequence "question_id_seq".
    return nextSequenceValue(sqlConnection, sequenceNameFromTableAndColumn(table, column).toString());
  }

  public static long nextSequenceValue(final Connection sqlConnection,
                                       final String sequence) throws SQLException {
    final String pseudoColumn = "nextval";
    // The sequence name is escaped and quoted, giving for example SELECT
    // nextval('question_id_seq'); the result is read from the column labelled nextval.
    final String command = new StringBuffer().append("SELECT ").append(pseudoColumn).append("('").append(sqlEscapeString(sequence)).append("')").toString();
    final Statement statement = sqlConnection.createStatement();
    try {
      if (statement.execute(command)) {
        ResultSet rs = statement.getResultSet();
        if (rs.next()) {
          return rs.getLong(pseudoColumn);
        }
      }
    } finally {
      // The statement is closed in finally, so it is released even when execute or the read
      // throws.
      statement.close();
    }
    // Returns -1 when the command produced no result set or no row.
    return -1;
  }

  /**
   * Every element must be a Long; any other type throws ClassCastException, and a null element
   * throws NullPointerException on unboxing.
   */
  public static long[] idListToLongArray(final List ids) {
    final long[] array = new long[ids.size()];
    final Iterator iter = ids.iterator();
    int i = 0;
    while (iter.hasNext()) {
      final Long id = (Long) iter.next();
      array[i++] = id.longValue();
    }
    return array;
  }

  /**
   * Maps a column name to the name it should be used under; IDENTITY returns the name unchanged.
   */
  public static interface ColumnTranslator {

    public String currentColumnName(String columnName);
  }

  public static class IdentityColumnTranslator implements ColumnTranslator {

    /**
     * The constructor is private, so instances can only be created inside Utilities, as IDENTITY
     * is.
     */
    private IdentityColumnTranslator() {
    }

    public String currentColumnName(final String columnName) {
      return columnName;
    }
  }

  public final static IdentityColumnTranslator IDENTITY = new IdentityColumnTranslator();
  protected static final String SEQUENCE_POSTFIX = "seq";

  // Returns the fully qualified column.
  public final static String qualifiedColumnName(final String table,
                                                 final String column) {
    // Example: ("question", "id") gives "question.id".
    return new StringBuffer().append(table).append(".").append(column).toString();
  }

  /**
   * BinOp: Binary Operator.
   */
  protected static String constructBinOpClause(String column,
                                               String operator,
                                               Object value) {
    // Operator and value are each surrounded by single spaces, for example "age > 3".
    final StringBuffer command = new StringBuffer();
    command.append(column);
    command.append(' ');
    command.append(operator);
    command.append(' ');
    objectToSqlValue(command, value);
    return command.toString();
  }

  protected static StringBuffer sequenceNameFromTableAndColumn(String table,
                                                               String column) {
    StringBuffer buffer = new StringBuffer();
    // Both parts are lowercased and joined with underscores before the "seq" suffix.
    buffer.append(table.toLowerCase()).append("_");
    buffer.append(column.toLowerCase()).append("_");
    buffer.append(SEQUENCE_POSTFIX);
    return buffer;
  }

  /**
   * NB Does NOT handle linebreaks...
   */
  protected static String objectToSqlValue(final Object value) {
    return objectToSqlValue(new StringBuffer(), value).toString();
  }

  protected static StringBuffer objectToSqlValue(final StringBuffer command,
                                                 final Object value) {
    // null becomes unquoted NULL, numbers are copied as they are, strings are quoted and escaped,
    // and Clause text is copied verbatim.
    if (value == null) {
      command.append("NULL");
    } else if (value instanceof Number) {
      // No quotes necessary!
      command.append(value);
    } else if (value instanceof String) {
      command.append("'");
      sqlEscapeString(command, (String) value);
      command.append("'");
    } else if (value instanceof Clause) {
      command.append(value.toString());
    } else {
      // Any other object is converted with toString and then quoted as a string, so Boolean true
      // becomes 'true'; the recursion ends because its argument is now a String.
      return objectToSqlValue(command, value.toString());
    }
    return command;
  }

  protected static StringBuffer sqlEscapeString(final String value) {
    return sqlEscapeString(new StringBuffer(), value);
  }

  protected static StringBuffer sqlEscapeString(final StringBuffer buffer,
                                                final String value) {
    final int size = value.length();
    for (int i = 0; i < size; i++) {
      final char ch = value.charAt(i);
      switch (ch) {
        // Each single quote is doubled, so O'Neil becomes O''Neil; all other characters are copied
        // unchanged.
        case '\'':
          // Add an extra one.
          buffer.append('\'');
          break;
      }
      buffer.append(ch);
    }
    return buffer;
  }

  protected static StringBuffer constructColumnNames(final StringBuffer command,
                                                     final String[] columns) {
    // Names are joined with commas and no spaces, for example "a,b,c".
    for (int i = 0; i < columns.length; i++) {
      if (i > 0) {
        command.append(",");
      }
      command.append(columns[i]);
    }
    return command;
  }

  protected static StringBuffer constructWhereClauses(final StringBuffer command,
                                                      final String[] whereClauses) {
    // The first condition is introduced by WHERE and each later one by AND, each preceded by a
    // space; an empty array appends nothing.
    for (int i = 0; i < whereClauses.length; i++) {
      command.append(' ');
      if (i == 0) {
        command.append("WHERE").append(' ');
      } else {
        command.append("AND").append(' ');
      }
      command.append(whereClauses[i]);
    }
    return command;
  }

  public static void main(final String[] argv) {
  }
}
