/*
 * Records question ids as finished in a one-column table and answers questions about that set. The
 * single-id check and insert, and the full listing, run SQL text built by Utilities against this
 * table alone. The two time-based queries instead join responses rows to finished ids and keep
 * only responses whose when_given is later than the given Timestamp. possiblyNoteFinishedQuestion
 * checks before inserting and checks again if the insert fails. Each method that runs a query or
 * insert creates its own Statement and closes it in a finally block.
 */
package com.sellavan.project.butler.quickQuestion.backend.sql.table;

import com.sellavan.project.butler.quickQuestion.backend.sql.Utilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for interacting with the FinishedQuestions table of the QuickQuestion
 * database
 */
public class FinishedQuestions {

    /**
     * The join queries below name the table by the literal "finishedquestions", not by this
     * constant, so renaming the table means changing both places.
     */
    public static final String TABLENAME = "FinishedQuestions";

    public static final String ID_COLUMN = "question_id";

    /**
     * EDITABLE_COLUMNS is this same array, so an insert writes just the question id.
     */
    public static final String[] COLUMNS = { ID_COLUMN };
    public static final String[] EDITABLE_COLUMNS = COLUMNS;

    private FinishedQuestions() {
    }

    /**
     * Note a question's completion.
     * 
     * @param sqlConnection
     * @param questionID
     * @throws SQLException
     */
    public static void noteFinishedQuestion(Connection sqlConnection, long questionID) throws SQLException {
        // The single value lines up with the single entry of EDITABLE_COLUMNS.
        Object[] values = { new Long(questionID) };
        String sqlCommand = Utilities.constructInsertStatement(TABLENAME, EDITABLE_COLUMNS, values);
        Statement stmt = sqlConnection.createStatement();
        try {
            stmt.execute(sqlCommand);
        } finally {
            stmt.close();
        }
    }

    /**
     * Can we determine that the question has been answered?
     * 
     * @param sqlConnection
     * @param questionID
     * @return
     * @throws SQLException
     */
    public static boolean isFinishedQuestion(Connection sqlConnection, long questionID) throws SQLException {
        String sqlCommand = Utilities.constructSelectStatement(
                TABLENAME,
                new String[] { ID_COLUMN },
                new String[] { Utilities.constructEqualsClause(
                        ID_COLUMN,
                        new Long(questionID)) });
        Statement stmt = sqlConnection.createStatement();
        try {
            ResultSet rs = stmt.executeQuery(sqlCommand);
            // Any matching row means the question is finished; no column is read, and closing the
            // Statement in finally also closes this result set.
            return rs.next();
        } finally {
            stmt.close();
        }
    }

    /**
     * Return all of the finished questions
     * 
     * @param sqlConnection
     * @return
     * @throws SQLException
     */
    public static long[] allFinishedQuestions(Connection sqlConnection) throws SQLException {
        // An empty where-clause array applies no filter, so every finished id in the table is
        // returned.
        String sqlCommand = Utilities.constructSelectStatement(
                FinishedQuestions.TABLENAME,
                new String[] { FinishedQuestions.ID_COLUMN },
                new String[0]);
        List questions = new ArrayList();
        Statement stmt = sqlConnection.createStatement();
        try {
            ResultSet rs = stmt.executeQuery(sqlCommand);
            while (rs.next()) {
                questions.add(new Long(rs.getLong(FinishedQuestions.ID_COLUMN)));
            }
        } finally {
            stmt.close();
        }
        return Utilities.idListToLongArray(questions);
    }

    /**
     * Return all of the finished questions after a given time.
     * 
     * @param sqlConnection
     * @return
     * @throws SQLException
     */
    public static long[] allFinishedQuestionsAfter(Connection sqlConnection, Timestamp timeStamp) throws SQLException {
    	// Tables and aliases pair by index: r stands for responses and f for finishedquestions.
    	String[] tables = { "responses", "finishedquestions" };
    	String[] aliases = { "r", "f" };
    	// The join yields one row per qualifying response, so a question with three responses
    	// after the time would appear three times without distinct; with it, that question's id
    	// appears once.
    	String[] columns = { "distinct f." + FinishedQuestions.ID_COLUMN };
    	// The first clause links each response to a finished question; the second puts
    	// Timestamp.toString() text inside a TIMESTAMP literal, and the strict > leaves out
    	// responses given exactly at timeStamp.
    	String[] whereClauses = {
    	"r.question_id = " + "f." + FinishedQuestions.ID_COLUMN,
	new StringBuffer()
	    .append("r.when_given > TIMESTAMP '")
	    .append(timeStamp.toString())
	    .append("'")
	    .toString() };
	String sqlCommand =
	    Utilities.constructJoinSelectStatement(
		    tables,
		    aliases,
		    columns,
		    whereClauses);
        Statement stmt = sqlConnection.createStatement();
        List result = new ArrayList();
        try {
            ResultSet rs = stmt.executeQuery(sqlCommand);
            while (rs.next()) {
                result.add(new Long(rs.getLong(FinishedQuestions.ID_COLUMN)));
            }
        } finally {
            stmt.close();
        }
        return Utilities.idListToLongArray(result);
    }
    
    /**
     * Uses the same join and filters as allFinishedQuestionsAfter, but returns the earliest and
     * the latest qualifying when_given instead of question ids.
     */
    public static List getFinishedQuestionsTimeRangeAfter(
	    Connection sqlConn,
	    Timestamp timeStamp) throws SQLException {
    	String[] tables = { "responses", "finishedquestions" };
    	String[] aliases = { "r", "f" };
    	// The one entry carries both aggregate expressions, so they are read back by position, 1
    	// for min and 2 for max.
    	String[] columns = { "min(when_given), max(when_given)" };
    	String[] whereClauses = {
    	"r.question_id = " + "f." + FinishedQuestions.ID_COLUMN,
	new StringBuffer()
	    .append("r.when_given > TIMESTAMP '")
	    .append(timeStamp.toString())
	    .append("'")
	    .toString() };
	String sqlCommand =
	    Utilities.constructJoinSelectStatement(
		    tables,
		    aliases,
		    columns,
		    whereClauses);
	Statement stmt = sqlConn.createStatement();
        List result = new ArrayList();
        try {
            ResultSet rs = stmt.executeQuery(sqlCommand);
            // At most one row is read; when there is a row, min is added before max, and
            // getTimestamp gives null for a SQL NULL value.
            if(rs.next()) {
                result.add(rs.getTimestamp(1));
                result.add(rs.getTimestamp(2));
            }
        } finally {
            stmt.close();
        }
        return result;
    }

    /**
     * Assert that a question is finished, but only if it has not
     * yet been asserted.
     * 
     * @param sqlConnection
     * @param questionID
     * @throws SQLException
     */
    public static void possiblyNoteFinishedQuestion(Connection sqlConnection, long questionID) throws SQLException {
        // Inserting only when no row is found keeps repeated calls from adding the same id again.
        if (!FinishedQuestions.isFinishedQuestion(sqlConnection, questionID)) {
            boolean problems = false;
            SQLException theProblem = null;
            try {
                // If the insert throws, the exception is held and the id is looked up again: a row
                // found then means the question is already noted, so the exception is dropped;
                // otherwise it is rethrown.
                FinishedQuestions.noteFinishedQuestion(sqlConnection, questionID);
            }
            catch (SQLException e) {
                problems = true;
                theProblem = e;
            }
            // An extra safety check
            if (problems &&
                    !FinishedQuestions.isFinishedQuestion(sqlConnection, questionID))
                throw theProblem;
        }
    }

}
