package com.sellavan.project.butler.quickQuestion.backend.sql.table;

import com.sellavan.project.butler.quickQuestion.backend.sql.Utilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Utility class for interacting with the Generations table of the QuickQuestion
 * database
 */
public class Generations {

    public static final String TABLENAME = "Generations";

    public static final String ID_COLUMN = "question_id";
    public static final String TEXT_COLUMN = "text";
    public static final String LANG_CODE_COLUMN = "lang_code";
    public static final String COUNTRY_CODE_COLUMN = "country_code";

    public static final String[] COLUMNS = { ID_COLUMN, TEXT_COLUMN, LANG_CODE_COLUMN, COUNTRY_CODE_COLUMN };
    public static final String[] EDITABLE_COLUMNS = COLUMNS;

    /**
     * These defaults are used by the short overloads of both createGeneration and getGeneration. A
     * generation stored under any other locale is found only through the locale-taking overload.
     */
    public static final String DEFAULT_LANG_CODE = "en";
    public static final String DEFAULT_COUNTRY_CODE = "US";

    private Generations() {
    }

    /**
     * Create a generation for a question id.
     * 
     * @param sqlConnection
     * @param questionID
     * @param generation
     * @throws SQLException
     */
    public static void createGeneration(Connection sqlConnection, long questionID, String generation) throws SQLException {
        createGeneration(sqlConnection, questionID, generation, DEFAULT_LANG_CODE, DEFAULT_COUNTRY_CODE);
    }

    /**
     * Create a generation for a question in a specific locale.
     * 
     * @param sqlConnection
     * @param questionID
     * @param generation
     * @param langCode
     * @param countryCode
     * @throws SQLException
     */
    public static void createGeneration(
            Connection sqlConnection,
            long questionID,
            String generation,
            String langCode,
            String countryCode) throws SQLException {
        // Parameters are bound in the order of the column list: id, text, language code, then
        // country code.
        String sqlCommand = "INSERT INTO " + TABLENAME + " ("
                + ID_COLUMN + ", " + TEXT_COLUMN + ", " + LANG_CODE_COLUMN + ", " + COUNTRY_CODE_COLUMN
                + ") VALUES (?, ?, ?, ?)";
        PreparedStatement stmt = sqlConnection.prepareStatement(sqlCommand);
        try {
            stmt.setLong(1, questionID);
            stmt.setString(2, generation);
            stmt.setString(3, langCode);
            stmt.setString(4, countryCode);
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    /**
     * Return the generation for a question id
     * 
     * @param sqlConnection
     * @param questionID
     * @return the generation for questionID
     */
    public static String getGeneration(Connection sqlConnection, long questionID) throws SQLException {
        return getGeneration(sqlConnection, questionID, DEFAULT_LANG_CODE, DEFAULT_COUNTRY_CODE);
    }

    /**
     * Return the generation for a question id in a specific locale.
     * 
     * @param sqlConnection
     * @param questionID
     * @param langCode
     * @param countryCode
     * @return the generation for questionID, or null when none is stored
     * @throws SQLException
     */
    public static String getGeneration(
            Connection sqlConnection,
            long questionID,
            String langCode,
            String countryCode) throws SQLException {
        // The id, language code and country code must all match. If several rows match, the first
        // row returned is used, and with no ORDER BY that row is not fixed.
        String sqlCommand = "SELECT " + TEXT_COLUMN + " FROM " + TABLENAME
                + " WHERE " + ID_COLUMN + " = ?"
                + " AND " + LANG_CODE_COLUMN + " = ?"
                + " AND " + COUNTRY_CODE_COLUMN + " = ?";
        PreparedStatement stmt = sqlConnection.prepareStatement(sqlCommand);
        try {
            stmt.setLong(1, questionID);
            stmt.setString(2, langCode);
            stmt.setString(3, countryCode);
            ResultSet rs = stmt.executeQuery();
            return rs.next() ? rs.getString(TEXT_COLUMN) : null;
        } finally {
            stmt.close();
        }
    }

}
