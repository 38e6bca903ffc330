/*
 * Stores question cards, each with a type id, a prologue and an epilogue, under an id taken from a
 * sequence. createQuestionCard gets that id first, inserts the row through a prepared statement
 * with bound values, and returns the id to the caller. getQuestionCardInfo reads one card back
 * into an immutable QuestionCardInfo, and getQuestionsCardsOfType lists the card ids of one type;
 * both build their SQL text through Utilities.
 */
package com.sellavan.project.butler.quickQuestion.backend.sql.table;

import com.sellavan.project.butler.quickQuestion.backend.sql.Utilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for interacting with the QuestionCards table of the QuickQuestion
 * database
 */
public class QuestionCards {

    public static final String TABLENAME = "QuestionCards";

    public static final String ID_COLUMN = "card_id";
    public static final String TYPE_COLUMN = "type_id";
    public static final String PROLOGUE_COLUMN = "prologue";
    public static final String EPILOGUE_COLUMN = "epilogue";

    public static final String[] COLUMNS = { ID_COLUMN, TYPE_COLUMN, PROLOGUE_COLUMN, EPILOGUE_COLUMN };
    /**
     * The id is left out because it comes from the sequence on insert; getQuestionCardInfo uses
     * this array as its select list and takes the id from its argument.
     */
    public static final String[] EDITABLE_COLUMNS = { TYPE_COLUMN, PROLOGUE_COLUMN, EPILOGUE_COLUMN };

    private QuestionCards() {
    }

    /**
     * Create a question card for a question type.
     * 
     * @param sqlConnection
     * @param typeId
     * @param prologue
     * @param epilogue
     * @throws SQLException
     */
    public static long createQuestionCard(
            Connection sqlConnection,
            long typeId,
            String prologue,
            String epilogue) throws SQLException {
        // The id is fetched before the insert, so the caller gets back the id of the row this call
        // wrote.
        long cardId = Utilities.nextSequenceValue(sqlConnection, QuestionCards.TABLENAME, QuestionCards.ID_COLUMN);
        String sqlCommand = "INSERT INTO " + QuestionCards.TABLENAME + " ("
                + ID_COLUMN + ", " + TYPE_COLUMN + ", " + PROLOGUE_COLUMN + ", " + EPILOGUE_COLUMN
                + ") VALUES (?, ?, ?, ?)";
        // Binding all four values keeps the prologue and epilogue text out of the SQL string
        // itself.
        PreparedStatement sqlStatement = sqlConnection.prepareStatement(sqlCommand);
        try {
            sqlStatement.setLong(1, cardId);
            sqlStatement.setLong(2, typeId);
            sqlStatement.setString(3, prologue);
            sqlStatement.setString(4, epilogue);
            sqlStatement.execute();
        } finally {
            // The statement is closed even when execute throws; the exception then propagates and
            // no id is returned.
            sqlStatement.close();
        }
        return cardId;
    }

    /**
     * Immutable snapshot of one card row; its constructor is private, so only code in
     * QuestionCards can build one.
     */
    public static class QuestionCardInfo {

        private final long cardId;
        private final long typeId;
        private final String prologue;
        private final String epilogue;

        private QuestionCardInfo(long cardId, long typeId, String prologue, String epilogue) {
            this.cardId = cardId;
            this.typeId = typeId;
            this.prologue = prologue;
            this.epilogue = epilogue;
        }

        public long getCardID() {
            return cardId;
        }

        public long getTypeID() {
            return typeId;
        }

        public String getPrologue() {
            return prologue;
        }

        public String getEpilogue() {
            return epilogue;
        }

    }

    /**
     * Return the question card info for cardId
     * 
     * @param sqlConnection
     * @param cardId
     * @return
     * @throws SQLException
     */
    public static QuestionCardInfo getQuestionCardInfo(Connection sqlConnection, long cardId) throws SQLException {
        // Selects type, prologue and epilogue for the single card whose id equals cardId.
        String sqlCommand = Utilities.constructSelectStatement(
                TABLENAME,
                EDITABLE_COLUMNS,
                new String[] { Utilities.constructEqualsClause(
                        ID_COLUMN,
                        new Long(cardId)) });
        Statement stmt = sqlConnection.createStatement();
        try {
            ResultSet rs = stmt.executeQuery(sqlCommand);
            rs.next();
            // The card id comes from the argument, and the other three fields are read by column
            // name from the first row.
            return new QuestionCardInfo(
                    cardId,
                    rs.getLong(TYPE_COLUMN),
                    rs.getString(PROLOGUE_COLUMN),
                    rs.getString(EPILOGUE_COLUMN));
        } finally {
            stmt.close();
        }
    }

    /**
     * Return the card ids in QuestionCards associate with the typeId.
     * 
     * @param sqlConnection
     * @param typeId
     * @return
     * @throws SQLException
     */
    public static long[] getQuestionsCardsOfType(Connection sqlConnection, long typeId) throws SQLException {
        // Selects the id of every card whose type column equals typeId.
        String sqlCommand = Utilities.constructSelectStatement(
                TABLENAME,
                new String[] { ID_COLUMN },
                new String[] { Utilities.constructEqualsClause(
                        TYPE_COLUMN,
                        new Long(typeId)) });
        Statement stmt = sqlConnection.createStatement();
        List cardIds = new ArrayList();
        try {
            ResultSet rs = stmt.executeQuery(sqlCommand);
            while (rs.next())
                cardIds.add(new Long(rs.getLong(ID_COLUMN)));
        } finally {
            stmt.close();
        }
        // The collected Long values become a long array through Utilities.idListToLongArray.
        return Utilities.idListToLongArray(cardIds);
    }

}
