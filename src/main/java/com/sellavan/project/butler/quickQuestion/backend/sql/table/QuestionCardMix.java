package com.sellavan.project.butler.quickQuestion.backend.sql.table;

import com.sellavan.project.butler.quickQuestion.backend.sql.Utilities;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Utility class for interacting with the QuestionCardMix table of the QuickQuestion
 * database
 */
public class QuestionCardMix {

    public static final String TABLENAME = "QuestionCardMix";

    public static final String POSITION_COLUMN = "position";
    public static final String CARD_ID_COLUMN = "card_id";

    public static final String[] COLUMNS = { POSITION_COLUMN, CARD_ID_COLUMN };
    /**
     * Only card_id is written on insert; position is left for the database to fill.
     */
    public static final String[] EDITABLE_COLUMNS = { CARD_ID_COLUMN };

    private QuestionCardMix() {
    }

    /**
     * Note the fact that a question card has been created and is ready for final placement.
     * 
     * @param sqlConnection
     * @param cardID
     * @throws SQLException
     */
    public static void noteQuestionCardPosition(Connection sqlConnection, long cardID) throws SQLException {
        // A single card is inserted under whatever commit mode the connection already has.
        Statement sqlStatement = sqlConnection.createStatement();
        noteOneQuestionCardPosition(sqlStatement, cardID);
    }

    /**
     * Commit a series of question card ids as the source of new quick questions.
     * 
     * @param sqlConnection
     * @param cardIDs
     * @throws SQLException
     */
    public static void noteQuestionCardPositions(Connection sqlConnection, long[] cardIDs) throws SQLException {
        // The whole array is inserted in one transaction: either every card is committed, or on
        // any SQLException all of them are rolled back and the exception is rethrown. The finally
        // block restores the caller's auto-commit mode either way.
        boolean previousAutoCommit = sqlConnection.getAutoCommit();
        Statement sqlStatement;
        try {
            sqlConnection.setAutoCommit(false);
            sqlStatement = sqlConnection.createStatement();
            // Add these new question cards
            for (int i = 0; i < cardIDs.length; i++)
                noteOneQuestionCardPosition(sqlStatement, cardIDs[i]);
            // Commit them to the database
            sqlConnection.commit();
        }
        catch (SQLException e) {
            sqlConnection.rollback();
            throw e;
        }
        finally {
            sqlConnection.setAutoCommit(previousAutoCommit);
        }
    }

    /**
     * The batch method shares one Statement across all its inserts through this helper.
     */
    protected static void noteOneQuestionCardPosition(Statement sqlStatement, long cardID) throws SQLException {
        Object[] values = { new Long(cardID) };
        String sqlCommand = Utilities.constructInsertStatement(TABLENAME, EDITABLE_COLUMNS, values);
        sqlStatement.execute(sqlCommand);
    }

}
