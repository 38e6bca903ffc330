/*
 * Maps question-type classes to the ids of rows in the QuestionTypes table and back, lists every
 * class the table names, and counts, per type, the cards that have no finished questions.
 * getQuestionTypeID(Connection, Class) and getQuestionTypeClass share one static map,
 * TYPE_IDS_FOR_CLASSES, which holds both directions: a Class key maps to its boxed id and a Long
 * key maps to its Class. Entries are added on the first lookup and are never removed. The other
 * lookups query the database on every call. Each statement is closed in a finally block, whether
 * the query succeeds or throws.
 */
package com.sellavan.project.butler.quickQuestion.backend.sql.table;

import com.sellavan.project.butler.quickQuestion.backend.sql.Utilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * <p>Provides access to the <code>QuestionTypes</code> table of the
 * <code>QuickQuestion</code> database schema.
 *
 */
public class QuestionTypes {
  
  //// Constructor
  
  private QuestionTypes() {
  }
  
  //// Public Area
 
  /** Returns from the backing database the <code>QuestionType</code> ID of the question type class.
   */
  public static long getQuestionTypeID(Connection sqlConnection, Class c) throws SQLException {
    // The whole check, query and put sequence runs under the map's lock, so the database query
    // also runs while the lock is held. Other cached lookups wait until it finishes, and no two
    // threads query for the same class at once.
    synchronized (TYPE_IDS_FOR_CLASSES) {
      Long typeId = (Long) TYPE_IDS_FOR_CLASSES.get(c);
      long id;
      // On a miss the id is read by the class's fully qualified name. It is then stored under both
      // keys, so a later getQuestionTypeClass call with this id is served from the map without a
      // query.
      if (typeId == null) {
        id = getQuestionTypeIDFromClassName(sqlConnection, c.getName());
        typeId = new Long(id);
        TYPE_IDS_FOR_CLASSES.put(c, typeId);
        // A Class key and a Long key never compare equal, so both directions can live in one map
        // without clashing.
        TYPE_IDS_FOR_CLASSES.put(typeId, c);
      }
      else
        id = typeId.longValue();
      return id;
    }
  }

  /** Returns from the backing database the <code>QuestionType</code> class associated with the given ID.
   */
  public static Class getQuestionTypeClass(Connection sqlConnection, long typeId) throws SQLException, ClassNotFoundException {
    // The id is boxed once, outside the lock. The map compares Long keys with equals, so any Long
    // with the same value finds the entry.
    Long boxedTypeId = new Long(typeId);
    synchronized (TYPE_IDS_FOR_CLASSES) {
      Class c = (Class) TYPE_IDS_FOR_CLASSES.get(boxedTypeId);
      if (c == null) {
        // If Class.forName fails, the ClassNotFoundException leaves this block before either put
        // runs, so nothing is cached for this id.
        c = getQuestionTypeClassFromId(sqlConnection, typeId);
        TYPE_IDS_FOR_CLASSES.put(c, boxedTypeId);
        TYPE_IDS_FOR_CLASSES.put(boxedTypeId, c);
      }
      return c;
    }
  }
  
  /** Returns from the backing database the <code>QuestionType</code> ID of the question type class.
   */
  public static long getQuestionTypeIDFromClass(Connection sqlConnection, Class theClass) throws SQLException {
    return getQuestionTypeIDFromClassName(sqlConnection, theClass.getName());
  }
  
  /** Returns from the backing database the <code>QuestionType</code> ID of the named question type class.
   */
  public static long getQuestionTypeIDFromClassName(Connection sqlConnection, String className) throws SQLException {
    // The class name is bound as a parameter rather than placed in the SQL text. Only the first
    // row returned is read.
    String sqlCommand = "SELECT " + ID_COLUMN + " FROM " + TABLENAME + " WHERE " + CLASS_COLUMN + " = ?";
    PreparedStatement sqlStatement = sqlConnection.prepareStatement(sqlCommand);
    try {
      sqlStatement.setString(1, className);
      ResultSet rs = sqlStatement.executeQuery();
      rs.next();
      return rs.getLong(ID_COLUMN);
    } finally {
      sqlStatement.close();
    }
  }

  /** Returns from the backing database the <code>QuestionType</code> class associated with the given ID.
   */
  public static Class getQuestionTypeClassFromId(Connection sqlConnection, long typeId) throws SQLException, ClassNotFoundException {
    String sqlCommand = Utilities.constructSelectStatement(
      TABLENAME,
      new String[] { CLASS_COLUMN } /* returnedColumns */,
      new String[] { Utilities.constructEqualsClause(ID_COLUMN, new Long(typeId)) } /* conditions */
    );
    Statement sqlStatement = sqlConnection.createStatement();
    try {
      ResultSet rs = sqlStatement.executeQuery(sqlCommand);
      rs.next();
      // Class.forName loads and initializes the named class through this class's class loader.
      return Class.forName(rs.getString(CLASS_COLUMN));
    } finally {
      sqlStatement.close();
    }
  }

  /**
   * Returns one Class for each row, in the order the database returns them. An empty table gives
   * an empty array. A single name that cannot be loaded ends the call with ClassNotFoundException,
   * after the statement is closed.
   */
  public static Class[] getSupportedClasses(Connection sqlConnection) throws SQLException, ClassNotFoundException {
    String sqlCommand = Utilities.constructSelectStatement(
      TABLENAME,
      new String[] { CLASS_COLUMN } /* returnedColumns */,
      new String[] { } /* conditions */
    );
    Statement sqlStatement = sqlConnection.createStatement();
    List classes = new ArrayList();
    try {
      ResultSet rs = sqlStatement.executeQuery(sqlCommand);
      while (rs.next())
        classes.add(Class.forName(rs.getString(CLASS_COLUMN)));
    } finally {
      sqlStatement.close();
    }
    return (Class[]) classes.toArray(new Class[classes.size()]);
  }
  
  /**
   * Matches NAME_COLUMN, where the Class overload matches CLASS_COLUMN. This result is not cached.
   */
  public static long getQuestionTypeID(Connection sqlConnection, String typeName) throws SQLException {
    String sqlCommand = "SELECT " + ID_COLUMN + " FROM " + TABLENAME + " WHERE " + NAME_COLUMN + " = ?";
    PreparedStatement sqlStatement = sqlConnection.prepareStatement(sqlCommand);
    try {
      sqlStatement.setString(1, typeName);
      ResultSet rs = sqlStatement.executeQuery();
      rs.next();
      return rs.getLong(ID_COLUMN);
    } finally {
      sqlStatement.close();
    }
  }
  
  /**
   * Pairs a type id with its card count. The constructor is package-private, so only code in this
   * package creates these.
   */
  public static class TypeCounts {
    
    private final long typeId;
     
    private final int counts;
    
    TypeCounts(long typeId, int counts) {
      this.typeId = typeId;
      this.counts = counts;
    }

    public long getTypeId() {
      return typeId;
    }
    
    public int getCounts() {
      return counts;
    }
    
  }
  
  public static final TypeCounts[] NO_TYPE_COUNTS = new TypeCounts[0];
  
  /**
   * Used as the type id of the summary entry that getQuestionTypeCounts places first in its
   * result.
   */
  public static final long ALL_TYPES = Long.MAX_VALUE;
  
  /**
   * Counts, per question type, the cards that have no finished questions,
   * leaving out types whose count is zero.
   */
  public static final String CURRENT_QUESTION_TYPE_COUNTS = 
    "SELECT id, TypeCounts" + 
    "   FROM (SELECT id,COUNT(card_id) as TypeCounts" +
    "           FROM QuestionTypes LEFT JOIN QuestionCards ON type_id=id" + 
    "          WHERE NOT EXISTS (SELECT card_id" + 
    "                              FROM QuestionsOnCards,FinishedQuestions" +
    "                             WHERE card_id=QuestionCards.card_id" + 
    "                               AND QuestionsOnCards.question_id=FinishedQuestions.question_id)" +
    "         GROUP BY id) AS Interior" +
    "  WHERE TypeCounts<>0";

  /**
   * Must match the alias used twice in CURRENT_QUESTION_TYPE_COUNTS, because each row's count is
   * read by this name.
   */
  public static final String TYPE_COUNTS_COLUMN = "TypeCounts";
  
  /**
   * Returns the counts per question type from CURRENT_QUESTION_TYPE_COUNTS,
   * preceded by an ALL_TYPES entry holding the sum of all counts.
   */
  public static TypeCounts[] getQuestionTypeCounts(Connection sqlConnection) throws SQLException {
    // Example: if the query returns rows (1, 3) and (2, 5), the result is [(ALL_TYPES, 8), (1, 3),
    // (2, 5)]. If it returns no rows, the result is the single entry (ALL_TYPES, 0).
    Statement sqlStatement = sqlConnection.createStatement();
    List results = new ArrayList();
    int sum = 0;
    try {
      ResultSet rs = sqlStatement.executeQuery(CURRENT_QUESTION_TYPE_COUNTS);
      while (rs.next()) {
        int counts = rs.getInt(TYPE_COUNTS_COLUMN);
        sum += counts;
        results.add(new TypeCounts(rs.getLong(ID_COLUMN), counts));
      }
    } finally {
      sqlStatement.close();
    }
    // Inserting at index 0 shifts the per-type entries one place along, so callers find the total
    // at the front of the array.
    results.add(0, new TypeCounts(ALL_TYPES, sum));
    return (TypeCounts[]) results.toArray(new TypeCounts[results.size()]);
  }
  
  //// Protected Area
  
  protected static String getQuestionTypeNameFromClassName(Class c) {
    // Drops the package and a trailing "Model". For example, a.b.ChoiceModel gives Choice. A name
    // without that suffix gives null.
    String name = c.getName();
    if (name.endsWith("Model"))
      return name.substring(name.lastIndexOf('.') + 1, name.length() - "Model".length());
    return null;
  }
  
  //// Private Area
  
  private static HashMap TYPE_IDS_FOR_CLASSES = new HashMap();

  //// Internal Rep
  
  public static final String TABLENAME = "QuestionTypes";
  public static final String ID_COLUMN = "id";
  public static final String NAME_COLUMN = "name";
  public static final String CLASS_COLUMN = "class";
  public static final String[] COLUMNS = {
    ID_COLUMN,
    NAME_COLUMN,
    CLASS_COLUMN
  };
  /**
   * Leaves out ID_COLUMN, so only the name and the class are listed as editable.
   */
  public static final String[] EDITABLE_COLUMNS = {
    NAME_COLUMN,
    CLASS_COLUMN
  };

}
