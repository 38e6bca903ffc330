package com.sellavan.project.butler.quickQuestion.backend.sql.table;

import com.sellavan.project.butler.quickQuestion.backend.sql.Utilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Implements the <tt>Users</tt> table.
 * Contains a user name and its password.
 * <br>
 * Columns
 * <br>
 * <i>id</i>
 * <br>
 * <i>alias</i>
 * <br>
 * <i>password</i>
 */
public class Users {

  private Users() 
  {}

  // Public Area

  // Public Constants

  /**
   * The name of this table, <tt>Users</tt>.
   */
  public static final String TABLENAME = "Users";
  
  /**
   * <tt>id</tt>
   */
  public static final String ID_COLUMN = "id";

  /**
   * <tt>alias</tt>
   */
  public static final String ALIAS_COLUMN = "alias";

  /**
   * <tt>password</tt>
   */
  public static final String PASSWORD_COLUMN = "password";

  /**
   * A list of all columns, <tt>{ID_COLUMN, ALIAS_COLUMN, PASSWORD_COLUMN}</tt>.
   */
  public static final String[] COLUMNS = {
    ID_COLUMN,
    ALIAS_COLUMN,
    PASSWORD_COLUMN
  };

  /**
   * A list of all editable columns, currently <tt>{ALIAS_COLUMN, PASSWORD_COLUMN}</tt>.
   */
  public static final String[] EDITABLE_COLUMNS = {
    ALIAS_COLUMN,
    PASSWORD_COLUMN
  };

  // Public Methods

  /**
   * Create a new user with the given alias and password and return his new id.
   * 
   * @param sqlConnection a database connection object.
   * @param userAlias the user's human readable name.
   * @param password the user's password.
   * 
   * @return a new id for this user.
   * 
   * @throws SQLException
   */
  public static long createUser(final Connection sqlConnection,
                                final String     userAlias,
                                final String     password)
          throws SQLException {

    // Create a new id.
    final long userId =
            Utilities.nextSequenceValue(sqlConnection,
                                        TABLENAME,
                                        ID_COLUMN);
  
    final String sqlCommand =
            "INSERT INTO " + TABLENAME + " (" + ID_COLUMN + ", " + ALIAS_COLUMN
            + ", " + PASSWORD_COLUMN + ") VALUES (?, ?, ?)";
    final PreparedStatement statement =
            sqlConnection.prepareStatement(sqlCommand);

    try {
      statement.setLong(1, userId);
      statement.setString(2, userAlias);
      statement.setString(3, password);

      // Insert the row.
      statement.execute();
    } finally {
      statement.close();
    }

    // Return the id.
    return userId;
  }
  
  /**
   * Retrieve the user id for this user, create it if necessary.
   * 
   * @param sqlConnection a database connection object.
   * @param userAlias the user's human readable name.
   * @param password the user's password.
   * 
   * @return the id for this user.  
   * 
   * @throws SQLException
   */
  public static long findOrCreateUser(final Connection sqlConnection,
                                      final String     userAlias,
                                      final String     password)
          throws SQLException {

    // Look for an id first.
    long userID = getUserID(sqlConnection, userAlias);

    // If not there then create one.
    if (userID < 0) {
      userID = createUser(sqlConnection, userAlias, password);
    }
    return userID;
  }
  
  /**
   * Try to authenticate the user with the given user alias and password.
   *
   * @param sqlConnection a database connection object.
   * @param userAlias the user's human readable name.
   * @param password the user's password.
   *
   * @return the alias's id if the user exists with this alias and 
   *         this password.
   *         Otherwise -1.
   */
  public static long authenticateUser(final Connection sqlConnection,
                                      final String     userAlias,
                                      final String     password)
          throws SQLException {
    final String sqlCommand =
            "SELECT " + ID_COLUMN + " FROM " + TABLENAME + " WHERE "
            + ALIAS_COLUMN + " = ? AND " + PASSWORD_COLUMN + " = ?";
    final PreparedStatement statement =
            sqlConnection.prepareStatement(sqlCommand);

    long userID = -1;
    try {
      statement.setString(1, userAlias);
      statement.setString(2, password);
      final ResultSet resultSet = statement.executeQuery();

      // Skip the cursor ahead. 
      while (resultSet.next()) {
        userID = resultSet.getLong(ID_COLUMN);
      }
    } finally {
      statement.close();
    }
    return userID;
  }

  /**
   * Try to get the user ID for the alias.
   *
   * @param sqlConnection a database connection object.
   * @param userAlias the user's human readable name.
   *
   * @return the alias's ID if the user exists with this alias, otherwise -1.
   */
  public static long getUserID(final Connection sqlConnection,
                               final String userAlias)
          throws SQLException {
    final String sqlCommand =
            "SELECT " + ID_COLUMN + " FROM " + TABLENAME + " WHERE "
            + ALIAS_COLUMN + " = ?";
    final PreparedStatement statement =
            sqlConnection.prepareStatement(sqlCommand);

    long userID = -1;
    try {
      statement.setString(1, userAlias);
      final ResultSet resultSet = statement.executeQuery();

      // Skip the cursor ahead. 
      while (resultSet.next()) {
        userID = resultSet.getLong(ID_COLUMN);
      }
    } finally {
      statement.close();
    }
    return userID;
  }

  /**
   * Try to get the user name for the ID.
   *
   * @param sqlConnection a database connection object.
   * @param userID a user's ID.
   * @return "" if the user does not exist.
   */
  public static String getUserName(final Connection sqlConnection,
                                   final long userID)
          throws SQLException {
    final String sqlCommand =
            Utilities.constructSelectStatement(TABLENAME,
                                               new String[] {ALIAS_COLUMN},
                                               new String[] {
                                                 Utilities.constructEqualsClause(ID_COLUMN, new Long(userID))
                                               });
    final Statement statement = sqlConnection.createStatement();
    try {
      final ResultSet resultSet = statement.executeQuery(sqlCommand);

      if (resultSet.next()) {
        return resultSet.getString(ALIAS_COLUMN);
      } else {
        return "";
      }
    } finally {
      statement.close();
    }
  }

  /**
   * Try to get the user password for the ID.
   *
   * @param sqlConnection a database connection object.
   * @param userID a user's ID.
   * @return "" if the user does not exist.
   */
  public static String getUserPassword(final Connection sqlConnection,
                                       final long userID)
          throws SQLException {
    final String sqlCommand =
            Utilities.constructSelectStatement(TABLENAME,
                                               new String[] {PASSWORD_COLUMN},
                                               new String[] {
                                                 Utilities.constructEqualsClause(ID_COLUMN, new Long(userID))
                                               });
    final Statement statement = sqlConnection.createStatement();
    try {
      final ResultSet resultSet = statement.executeQuery(sqlCommand);

      if (resultSet.next()) {
        return resultSet.getString(PASSWORD_COLUMN);
      } else {
        return "";
      }
    } finally {
      statement.close();
    }
  }
}
