/*
 * Static helpers that create and authenticate users, build UserInfo snapshots from the Users and
 * HighScores tables, and list the highest-scoring users. A new account goes through createNewUser,
 * which inserts the user and then sets up its HighScores entry through completeUserInfrastructure.
 * createNewUserAccount and authenticateUser both turn a positive user id into a UserInfo through
 * getUserInfo and return null for any other id. The class holds no state, and each call works only
 * through the connection it is given.
 */
package com.sellavan.project.butler.quickQuestion.backend.sql.model;

import com.sellavan.project.butler.quickQuestion.backend.sql.table.HighScores;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.Users;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UserHandler {
  
  
  /* Constructor */
  
  private UserHandler () { }
  
  
  /* Private area */
  
  /* Prepared SQL statements */
  
  private static final String BEST_USERS_STATEMENT =
    "SELECT alias,user_id,arcade_name,score FROM Highscores,Users WHERE Highscores.user_id=Users.id AND arcade_name<>'...' ORDER BY score DESC,arcade_name ASC LIMIT ?"; 
  
  
  /* Public area */
  
  /**
   * Returned if the user name was already taken.
   */
  public static final long USER_NAME_TAKEN = -2;
  
  /**
   * Returns the id from Users.createUser. If that insert throws, the result becomes
   * USER_NAME_TAKEN and the alias is looked up: when a user already has that alias, -2 is returned
   * without rethrowing; otherwise the original exception is rethrown.
   */
  public static long createNewUser (Connection sqlConnection,
                                    String userAlias,
                                    String password) 
    throws SQLException {
    long userId = 0;
    SQLException problem = null;
    try {
      userId = Users.createUser(sqlConnection, userAlias, password);
    } catch (SQLException xcpt) {
      // Any failed insert is first assumed to be a name clash; the alias lookup below decides
      // whether that holds.
      userId = USER_NAME_TAKEN;
      // continue - may want to look up user
      problem = xcpt;
    }
    // Only a non-negative id reaches the else branch, so the HighScores setup runs once for each
    // user actually created here.
    if (userId < 0) {
      long otherUser = Users.getUserID(sqlConnection, userAlias);
      // A negative id from getUserID means no user has this alias, so a name clash does not
      // explain the failure.
      if (otherUser < 0)
        // really some other problem, which we cannot solve
        throw problem;
    }
    else
      completeUserInfrastructure(sqlConnection, userId);
    return userId;
  } // createNewUser

  public static UserInfo createNewUserAccount (Connection sqlConnection,
                                               String userAlias, 
                                               String password) 
    throws SQLException {
    long userId = createNewUser(sqlConnection, userAlias, password);
    // Only positive ids are accepted: a taken name gives -2 here and so null, and an id of zero
    // also gives null.
    if (userId > 0) 
      return getUserInfo(sqlConnection, userId);
    else
      return null;
  } // createNewUserAccount
  
  public static UserInfo authenticateUser (Connection sqlConnection,
                                           String userAlias,
                                           String password)
    throws SQLException {
    long userId = Users.authenticateUser(sqlConnection, userAlias, password);
    // A non-positive id from Users.authenticateUser counts as a failed login and yields null
    // rather than a UserInfo.
    if (userId > 0) 
      return getUserInfo(sqlConnection, userId);
    else
      return null;
  } // authenticateUser
  
  /* UserInfo */

  public static class UserInfo {
    
    /**
     * All fields are final and set only in the constructor, so a UserInfo keeps the values read
     * when it was built and does not follow later score or name changes.
     */
    private final String userAlias;
    private final long userId;
    private final String arcadeName;
    private final int score;
    
    protected UserInfo (String userAlias,
                        long userId,
                        String arcadeName,
                        int score) {
      this.userAlias = userAlias;
      this.userId = userId;
      this.arcadeName = arcadeName;
      this.score = score;
    }

    public String getUserAlias () {
      return this.userAlias;
    }
    
    public long getUserId () {
      return this.userId;
    }
    
    public String getArcadeName () {
      return this.arcadeName;
    }
    
    /**
     * Delegates to HighScores to decide whether the stored arcade name is still the one first
     * assigned.
     */
    public boolean isInitialArcadeName () {
      return HighScores.isInitialArcadeName(arcadeName);
    }

    public int getScore () {
      return this.score;
    }
  } // UserInfo
  

  /**
   * Makes three separate lookups, one each for alias, arcade name and score, and bundles them with
   * the given id.
   */
  public static UserInfo getUserInfo (Connection sqlConnection,
                                      long userId)
    throws SQLException {
    String userAlias = Users.getUserName(sqlConnection, userId);
    String arcadeName = HighScores.getUserArcadeName(sqlConnection, userId);
    int score = HighScores.getUserScore(sqlConnection, userId);
    return new UserInfo(userAlias, userId, arcadeName, score);
  } // getUserInfo

  /**
   * The count is bound to LIMIT, and rows are ordered by score descending with ties sorted by
   * arcade name ascending. Rows whose arcade name equals the literal in the query are left out.
   * For example, a count of 10 with only 3 qualifying users gives an array of 3.
   */
  public static UserInfo[] getBestUsers (Connection sqlConnection,
                                         int count)
    throws SQLException {
    PreparedStatement statement =
      sqlConnection.prepareStatement(BEST_USERS_STATEMENT);
    // The count also presizes the list, so a negative count throws IllegalArgumentException here,
    // before the query runs.
    List userInfos = new ArrayList(count);
    try {
      statement.setInt(1, count);
      statement.execute();
      ResultSet rs = statement.getResultSet();
      while (rs.next()) {
        String userAlias = rs.getString("alias");
        long userId = rs.getLong("user_id");
        String arcadeName = rs.getString("arcade_name");
        int score = rs.getInt("score");
        userInfos.add(new UserInfo(userAlias, userId, arcadeName, score));
      }
    } finally {
      // Closing the statement also closes its result set, so every row is copied into userInfos
      // before this point.
      statement.close();
    }
    return (UserInfo[])userInfos.toArray(new UserInfo[userInfos.size()]);
  } // getBestUsers
  
  /* Protected area */
  
  protected static void completeUserInfrastructure (Connection sqlConnection,
                                                 long userId)
    throws SQLException {
    // Creates the user's HighScores entry. createNewUser calls this only after Users.createUser
    // returns a fresh id.
    HighScores.allocateUser(sqlConnection, userId);
  }
    
}
