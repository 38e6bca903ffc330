package com.sellavan.project.butler.quickQuestion.backend.sql.table;

import com.sellavan.project.butler.quickQuestion.backend.sql.Utilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for interacting with the DisPreferredTopics table of the QuickQuestion
 * database
 */
public class DisPreferredTopics {

    /**
     * Every column is supplied on insert, so the editable set is the whole column set.
     */
    public static final String TABLENAME = "DisPreferredTopics";

    public static final String TOPIC_ID_COLUMN = "topic_id";
    public static final String USER_ID_COLUMN = "user_id";

    public static final String[] COLUMNS = { TOPIC_ID_COLUMN, USER_ID_COLUMN };
    public static final String[] EDITABLE_COLUMNS = COLUMNS;

    private DisPreferredTopics() {
    }

    /**
     * Note the fact that a user is not interested in a topic.
     * 
     * @param sqlConnection
     * @param topicID
     * @param userID
     * @throws SQLException
     */
    public static void noteDisPreferredTopic(Connection sqlConnection, long topicID, long userID) throws SQLException {
        Object[] values = { new Long(topicID), new Long(userID) };
        String sqlCommand = Utilities.constructInsertStatement(TABLENAME, EDITABLE_COLUMNS, values);
        Statement stmt = sqlConnection.createStatement();
        try {
            stmt.execute(sqlCommand);
        } finally {
            stmt.close();
        }
    }

    /**
     * Note the fact that a user is not interested in the list of topics.
     * 
     * @param sqlConnection
     * @param topicIDs
     * @param userID
     * @throws SQLException
     */
    public static void noteDisPreferredTopics(
	    Connection sqlConnection,
	    long[] topicIDs,
	    long userID) throws SQLException {
	// Every topic is attempted even after an earlier insert fails. Only the last SQLException is
	// rethrown, after the loop, so earlier failures are not reported on their own. An empty array
	// does nothing and throws nothing.
	SQLException mostRecent = null;
	for (int i = 0; i < topicIDs.length; i++) {
	    try {
		noteDisPreferredTopic(sqlConnection, topicIDs[i], userID);
	    }
	    catch (SQLException xcpt) {
		mostRecent = xcpt;
	    }
	}
	if (mostRecent != null)
	    throw mostRecent;
    }

    /**
     * Return the topics a user is not interested in.
     * 
     * @param sqlConnection
     * @param userID
     * @return
     * @throws SQLException
     */
    public static long[] getDisPreferredTopics(Connection sqlConnection, long userID) throws SQLException {
	List disPreferredTopics = new ArrayList();
	// With no ORDER BY, the ids come back in whatever order the database returns them.
	String sqlCommand = Utilities.constructSelectStatement(
		TABLENAME,
		new String[] { TOPIC_ID_COLUMN },
		new String[] { Utilities.constructEqualsClause(
			USER_ID_COLUMN,
			new Long(userID)) });
	Statement stmt = sqlConnection.createStatement();
	try {
	    ResultSet rs = stmt.executeQuery(sqlCommand);
	    while (rs.next())
		disPreferredTopics.add(new Long(rs.getLong(TOPIC_ID_COLUMN)));
	} finally {
	    stmt.close();
	}
	return Utilities.idListToLongArray(disPreferredTopics);
    }

}
