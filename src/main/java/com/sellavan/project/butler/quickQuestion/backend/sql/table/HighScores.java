/*
 * Keeps one row per user holding an arcade name and a score. allocateUser creates that row with
 * INITIAL_ARCADE_NAME and score 0, and it has to run before setUserArcadeName or updateUserScore
 * can change anything, since both are UPDATEs matched on user_id. The getters return
 * INITIAL_ARCADE_NAME and 0 when no row exists, the same values a newly allocated row holds. The
 * package-private builders return UPDATE text from Utilities, and main prints that text for a
 * sample user.
 */
package com.sellavan.project.butler.quickQuestion.backend.sql.table;

import com.sellavan.project.butler.quickQuestion.backend.sql.Utilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Utility class for interacting with the HighScores table of the QuickQuestion
 * database
 */
public class HighScores {

    public static final String TABLENAME = "HighScores";

    public static final String USER_ID_COLUMN = "user_id";
    public static final String ARCADE_NAME_COLUMN = "arcade_name";
    public static final String SCORE_COLUMN = "score";

    /**
     * The order here is the order of the values allocateUser passes: user id, arcade name, score.
     */
    public static final String[] COLUMNS = { USER_ID_COLUMN, ARCADE_NAME_COLUMN, SCORE_COLUMN };
    public static final String[] EDITABLE_COLUMNS = COLUMNS;

    /**
     * getUserArcadeName also returns this value when the user has no row, so a missing row and a
     * name never set read the same.
     */
    public static final String INITIAL_ARCADE_NAME = "...";

    private HighScores() {
    }

    /**
     * Make a high score slot for a particular user.
     * 
     * @param sqlConnection
     * @param userId
     * @throws SQLException
     */
    public static void allocateUser(Connection sqlConnection, long userId) throws SQLException {
        // Values follow EDITABLE_COLUMNS: the user id, the placeholder name, and a starting score
        // of 0.
        Object[] values = { new Long(userId), INITIAL_ARCADE_NAME, new Integer(0) };
        String sqlCommand = Utilities.constructInsertStatement(
                HighScores.TABLENAME,
                HighScores.EDITABLE_COLUMNS,
                values);
        Statement stmt = sqlConnection.createStatement();
        stmt.execute(sqlCommand);
    }

    /**
     * Set a user's arcade name.
     * 
     * @param sqlConnection
     * @param userId
     * @param arcadeName
     */
    public static void setUserArcadeName(Connection sqlConnection, long userId, String arcadeName) throws SQLException {
        // The name is bound as parameter 1 and the user id as parameter 2, so the name text goes
        // to the driver as a value and not as part of the SQL.
        String sqlCommand = "UPDATE " + HighScores.TABLENAME
                + " SET " + ARCADE_NAME_COLUMN + " = ?"
                + " WHERE " + USER_ID_COLUMN + " = ?";
        PreparedStatement stmt = sqlConnection.prepareStatement(sqlCommand);
        stmt.setString(1, arcadeName);
        stmt.setLong(2, userId);
        stmt.execute();
    }

    /**
     * Builds the same name change as SQL text through Utilities, with no connection needed; main
     * prints it.
     */
    static String setUserArcadeNameCommand(long userId, String arcadeName) {
        Object[] values = { arcadeName };
        String[] columns = { ARCADE_NAME_COLUMN };
        String[] whereConditions = { Utilities.constructEqualsClause(USER_ID_COLUMN, new Long(userId)) };
        return Utilities.constructUpdateStatement(HighScores.TABLENAME, columns, values, whereConditions);
    }

    /**
     * Return a given user's arcade name.
     * 
     * @param sqlConnection
     * @param userId
     * @return
     */
    public static String getUserArcadeName(Connection sqlConnection, long userId) throws SQLException {
        String sqlCommand = Utilities.constructSelectStatement(
                HighScores.TABLENAME,
                new String[] { ARCADE_NAME_COLUMN },
                new String[] { Utilities.constructEqualsClause(
                        USER_ID_COLUMN,
                        new Long(userId)) });
        Statement stmt = sqlConnection.createStatement();
        stmt.execute(sqlCommand);
        // execute followed by getResultSet gives the rows of the select just run.
        ResultSet rs = stmt.getResultSet();
        // Only the first matching row is read; with no row, the placeholder name is returned.
        if (rs.next())
            return rs.getString(ARCADE_NAME_COLUMN);
        return INITIAL_ARCADE_NAME;
    }

    /**
     * Return true if arcadeName is the initial arcade name.
     * 
     * @param arcadeName
     * @return
     */
    public static boolean isInitialArcadeName(String arcadeName) {
        // Calling equals on the constant makes a null arcadeName return false rather than throw.
        return INITIAL_ARCADE_NAME.equals(arcadeName);
    }

    /**
     * Update user score by the given amount.
     * 
     * @param sqlConnection
     * @param userId
     * @throws SQLException
     */
    public static void updateUserScore(Connection sqlConnection, long userId, int amount) throws SQLException {
        // The amount is applied to the stored score rather than replacing it; a score of 40 with
        // amount 10 becomes 50, and a negative amount lowers it.
        String sqlCommand = updateUserScoreCommand(userId, amount);
        Statement stmt = sqlConnection.createStatement();
        stmt.execute(sqlCommand);
    }

    /**
     * Return a given user's score.
     * 
     * @param sqlConnection
     * @param userId
     * @return
     */
    public static int getUserScore(Connection sqlConnection, long userId) throws SQLException {
        String sqlCommand = Utilities.constructSelectStatement(
                HighScores.TABLENAME,
                new String[] { SCORE_COLUMN },
                new String[] { Utilities.constructEqualsClause(
                        USER_ID_COLUMN,
                        new Long(userId)) });
        Statement stmt = sqlConnection.createStatement();
        stmt.execute(sqlCommand);
        ResultSet rs = stmt.getResultSet();
        if (rs.next())
            return rs.getInt(SCORE_COLUMN);
        // A user with no row reads as 0, the same score allocateUser stores.
        return 0;
    }

    static String updateUserScoreCommand(long userId, int amount) {
        // The update value comes from Utilities.constructArithmeticClause with the score column,
        // "+" and the amount, not from a plain number.
        Object[] values = { Utilities.constructArithmeticClause(
                SCORE_COLUMN,
                "+",
                new Integer(amount)) };
        String[] columns = { SCORE_COLUMN };
        String[] whereConditions = { Utilities.constructEqualsClause(USER_ID_COLUMN, new Long(userId)) };
        return Utilities.constructUpdateStatement(HighScores.TABLENAME, columns, values, whereConditions);
    }

    /**
     * Prints the SQL text for setting user 7's name to ABC and adding 10 to user 7's score,
     * without touching a database.
     */
    public static void main(String[] args) {
        System.out.println(setUserArcadeNameCommand(7, "ABC"));
        System.out.println(updateUserScoreCommand(7, 10));
    }

}
