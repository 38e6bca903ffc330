package com.sellavan.project.butler.quickQuestion.backend.cache;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.postgresql.ds.PGPoolingDataSource;

/**
 * Stores a set of all the topic ids which have unasked questions
 * under them.
 **/

public class UnaskedTopicsCache extends AbstractDBBackedCache {
    
    private static final String unaskedTopicsSQL = "SELECT distinct(topic_id) from topicsofcards where topicsofcards.card_id in "+
        "     (SELECT distinct (card_id) from questionsoncards) "+
                         "                             except (SELECT distinct(card_id) from responses)";
    
    /**
     * A topic counts when at least one question on one of its cards has no row in askedquestions.
     * distinct keeps each topic id once, so a topic with three unasked questions adds one entry.
     */
    private static final String UNASKED_TOPICS_SQL =
    	"SELECT distinct(topic_id) from topicsofcards, questionsoncards WHERE topicsofcards.card_id=questionsoncards.card_id"+
    	" and not exists "+
    	" (SELECT question_id from askedquestions where question_id = questionsoncards.question_id)";
    
    private static final String TOPIC_ID_COLUMN = "topic_id";
    public static final String unaskedTopicKey = "UNASKED_TOPICS";
    
    /**
     * Constructs an instance of UnaskedTopicsCache given a dbConnection, which
     * is used for recomputation.
     * 
     * @param conn An instantiated connection to the database
     **/
    public UnaskedTopicsCache(Connection conn) {
        super(conn);
    }
    
    /**
     *  This method is responsible for initializing the cache. The initialization
     *  can be implementation specific (as in this case, it populates the internal
     *  hashmap.) Implementations must be sure to set the initialized flag to true
     *  upon successful completion of initialization, and to set it to false upon 
     *  initialization failure.
     **/
    public void initialize () {
        try {
            // Wrapped unmodifiable so callers of lookup cannot alter the cached set.
            // getUnaskedTopics builds a fresh HashSet on every call.
            Set unaskedTopics = Collections.unmodifiableSet(getUnaskedTopics());
            noteValue (unaskedTopicKey, unaskedTopics);
            initialized = true;
        }
        catch (SQLException ex) {
            ex.printStackTrace();
            // With the flag false, every later lookup throws IllegalStateException until
            // initialize succeeds again.
            initialized = false;
        }
    }
    
    /**
     * This method is typically called to refresh a value stored in the cache.
     * This method has the potential to be very expensive, and should not be
     * called frequently.
     *
     * @param key the key of the value to recompute
     * @throws IllegalArgumentException if the key is not the unasked topics key
     **/
    public void recompute(Object key) {
        // Only unaskedTopicKey can be recomputed. A null key throws NullPointerException here
        // instead.
        if (!key.equals(unaskedTopicKey)) {
            throw new IllegalArgumentException ("Invalid key - no value to recompute for " + key);
        }
        // Clearing before reinitializing means a failed query leaves no entry at all rather than
        // the previous set.
        internalCache.clear();
        initialize();
    }
    
    public Object lookup (Object key)
    {
        if (!initialized) {
            throw new IllegalStateException ("Cache not initialized");
        }
        
        // Any key other than unaskedTopicKey reaches recompute and throws
        // IllegalArgumentException.
        if (!internalCache.containsKey(key)) {
            recompute (key);
        }
        return super.lookup(key);
    }
    
    public Set getUnaskedTopics() throws SQLException {
    	Statement unaskedTopicsStmt = dbConnection.createStatement();
    	try {
    		ResultSet unaskedTopics =
    			unaskedTopicsStmt.executeQuery(UNASKED_TOPICS_SQL);
    		Set allUnaskedTopicIds = new HashSet();
    		while(unaskedTopics.next()) {
    			// JDBC getLong returns 0 for a SQL NULL, so a NULL topic_id would be stored as 0.
    			// Held as Long, as MixedSuggestor looks topic ids up.
    			long topicId = unaskedTopics.getLong(TOPIC_ID_COLUMN);
    			allUnaskedTopicIds.add(new Long(topicId));
    		}
    		return allUnaskedTopicIds;
    	} finally {
    		unaskedTopicsStmt.close();
    	}
    }

    //TODO Testing .. move this out of here
    
    private static void testUnaskedTopicsCache(PGPoolingDataSource dbSource, String[] args) {
        
        int dbMaxConnections = 1;
       
        // Command line arguments override the defaults: host, port, user, password.
        String dbhost = args.length > 0 ? args[0] : "db.example";
        int dbport = args.length > 1 ? Integer.parseInt(args[1]) : 5432;
        String dbuser = args.length > 2 ? args[2] : "postgres";
        String dbpassword = args.length > 3 ? args[3] : "PASSWORD";
        String dbName = "webgame";
        
        dbSource.setDataSourceName ("Populator Postgres Data Source");
        dbSource.setServerName (dbhost);
        dbSource.setPortNumber (dbport);
        dbSource.setDatabaseName (dbName);
        dbSource.setUser (dbuser);
        dbSource.setPassword (dbpassword);
        dbSource.setMaxConnections (dbMaxConnections);
        
        try {
            Connection sqlConnection = dbSource.getConnection();
            DBBackedCache cache = new UnaskedTopicsCache(sqlConnection);          
            System.out.println ("Executing " + UNASKED_TOPICS_SQL);
            cache.initialize();
    
            Set topics = (Set)cache.lookup(unaskedTopicKey);

            if (topics.size() == 0) {
            	System.out.println ("No unasked topics.. ");
            }
            else {
            Iterator topicIds  = topics.iterator();
        
            while (topicIds.hasNext()) {
            	Long topicId = (Long)topicIds.next() ;
                System.out.println("Topic id with unasked questions " + topicId);  
            }      
            }
           
        }
        catch (SQLException ex) {
            ex.printStackTrace();
        }  
    }
    
    public static void main (String[] args) {
        PGPoolingDataSource dbSource = new PGPoolingDataSource();       
        testUnaskedTopicsCache(dbSource, args);
        System.exit(1);
    } 
}
