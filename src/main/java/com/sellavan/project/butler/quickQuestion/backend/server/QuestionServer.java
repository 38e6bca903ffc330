/*
 * Runs a socket server for a quiz game: an accept loop hands each connection to a pooled worker
 * thread, which reads one line of XML, parses it into a request object and writes back one XML
 * reply. The requests cover questions to ask, recorded answers, scores, accounts, high scores,
 * version details and maintenance of the topic caches. Each database step borrows a connection
 * from a pooled data source and closes it in a finally block. The worker threads share the
 * shutdown flag, the loading-time estimate and the list of registered caches.
 */
package com.sellavan.project.butler.quickQuestion.backend.server;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;
import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

import com.sellavan.project.butler.quickQuestion.backend.cache.DBBackedCache;
import com.sellavan.project.butler.quickQuestion.backend.cache.ExhaustedTopicCache;
import com.sellavan.project.butler.quickQuestion.backend.cache.PreferredTopicCache;
import com.sellavan.project.butler.quickQuestion.backend.cache.TopicCacheRecomputer;
import com.sellavan.project.butler.quickQuestion.backend.cache.UnaskedTopicsCache;
import com.sellavan.project.butler.quickQuestion.backend.sql.Populator;
import com.sellavan.project.butler.quickQuestion.backend.sql.model.AnswerHandler;
import com.sellavan.project.butler.quickQuestion.backend.sql.model.BindingSuggestor;
import com.sellavan.project.butler.quickQuestion.backend.sql.model.MixedSuggestor;
import com.sellavan.project.butler.quickQuestion.backend.sql.model.QuestionModelHandler;
import com.sellavan.project.butler.quickQuestion.backend.sql.model.Suggestions;
import com.sellavan.project.butler.quickQuestion.backend.sql.model.UserHandler;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.HighScores;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.Users;
import com.sellavan.project.butler.quickQuestion.model.MaxTruthVotesController;
import com.sellavan.project.butler.quickQuestion.model.QuestionSetModel;
import com.sellavan.project.butler.quickQuestion.model.xml.AskingQuestionsWriters;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.xerces.parsers.SAXParser;
import org.postgresql.ds.PGPoolingDataSource;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
* Maintains the central copy of the quiz data, vending
* questions, receiving back answers and vending the
* score list.
*/
public class QuestionServer {

    /**
     * Written by a worker thread in shutDownServer and read by the accept loop in
     * runQuestionServer; volatile makes the write visible across those threads.
     */
    private volatile boolean receivedShutdown = false;
    /**
     * Running estimate, in seconds, of how long a question fetch takes. It is read and written
     * only while holding the lock on this server and is reported to clients in the Version reply.
     */
    private int loadingTimeEstimate = 45;
    private final int listenPort;
    private final Logger logger;
    private final Suggestions suggestions;
    private final String quiescenceMode;

    /**
     * Create a question server capable of writing over the DBMS accessible
     * via the given connection and returning questions via connections
     * on the given port.
     */
    public QuestionServer(int listenPort, DatabaseInfo dbInfo, Logger logger,
    		String quiescenceMode) {
        // The dbBackedCaches list is a field initializer, so it already exists here even though it
        // is declared further down; registerAllDBCaches relies on that.
        this.listenPort = listenPort;
        this.dbInfo = dbInfo;
        this.logger = logger;
        this.quiescenceMode = quiescenceMode;

        MixedSuggestor mixedSuggestor = null;

        // Without caches the suggestor is built with no cache map and no recomputer.
        if (!useCaches) {
        	mixedSuggestor = new MixedSuggestor();
        	suggestions = new BindingSuggestor(mixedSuggestor, logger);
        } else {
        	// Builds and registers the three topic caches, then initializes each one, before any
        	// suggestor is created over them.
        	Map dbCachesByClass = registerAllDBCaches();
        	initializeCaches();
        	Connection dbConnection = null;

        	try {
        		// This connection stays with the recomputer and is not closed here.
        		dbConnection = dbInfo.getConnection();
        		TopicCacheRecomputer reComputer = new TopicCacheRecomputer(
        				dbCachesByClass, dbConnection);
				mixedSuggestor = new MixedSuggestor(dbCachesByClass,
						reComputer);
			} catch (SQLException excpt) {
				logger.log(Level.WARNING, " Error trying to start cache" +
						" maintenance background thread. " + excpt);
				// If no connection can be had for the recomputer, the server still starts, but
				// with a suggestor that uses no caches.
				mixedSuggestor = new MixedSuggestor();
			}
			suggestions = new BindingSuggestor(mixedSuggestor, logger);
		}
    }

    /**
     * Create a question server capable of writing over the DBMS accessible
     * via the given connection and returning questions via connections
     * on the given port.
     */
    public QuestionServer(int listenPort, DatabaseInfo dbInfo, Logger logger) {
       // Defaults the quiescence mode to "fast", the same value that main passes.
       this(listenPort, dbInfo, logger, "fast"); 
    }

    /** Return our preconfigured listening port. **/
    public int getPort() { return listenPort; }

    /** Return our preconfigured connection. **/
    public synchronized Connection getConnection() throws SQLException {
        // Locks on this server instance, the same lock that guards loadingTimeEstimate. Closing
        // the returned pooled connection hands it back to the pool.
        return dbInfo.getConnection();
    }

    /** Return true if this server has already received a shutdown
    * message and is in the process of shutting down.
    */
    public boolean haveReceivedShutdown() { return receivedShutdown; }

    /** Using the specified socket, queries from started communications. **/
    protected void respond(Socket socket) {
        // Runs on a pool thread, once per accepted connection. Any failure, whether I/O, parse or
        // processing, is only logged, and the client gets no reply.
        logger.entering(getClass().getName(), "respond");

        try {
            try {
                PrintWriter out = new PrintWriter(new BufferedWriter(
                new OutputStreamWriter(socket.getOutputStream())),
                true);
                BufferedReader in = new BufferedReader(new InputStreamReader(
                socket.getInputStream()));
                // Only the first line is read, so a client must send its whole request on a single
                // line.
                String readLine = in.readLine();

                InputSource inputSource = new InputSource(new StringReader(readLine));
                RequestHandler handler = new RequestHandler(socket);

                // Set up request SAX parser.
                SAXParser parser = (SAXParser) Class.forName(
                "org.apache.xerces.parsers.SAXParser").newInstance();
                // The same handler builds the request from SAX callbacks and records parse errors.
                // process later asks it whether the parse succeeded.
                parser.setContentHandler(handler);
                parser.setErrorHandler(handler);
                parser.setFeature("http://xml.org/sax/features/validation", false);
                // Requests never need external entities or DTDs
                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

                // Parse request message
                parser.parse(inputSource);

                // Process request and write response message
                out.println(process(handler) + "\n");
            } finally {
                // The socket is closed whether or not the reply was written, so every connection
                // carries exactly one request.
                socket.close();
            }
        } catch (Exception e) {
            logger.throwing(getClass().getName(), "respond", e);
            logger.severe(getStringForException(e));
        }

        logger.exiting(getClass().getName(), "respond");
    }

    /**
    * If the request was properly parsed process it, updating the
    * score list, user information, logged answer trace, and some
    * question model trace as necessary.  Return a relevant server
    * reply for transmission to the client
    * @param handler the handler holding the parsed request
    */
    protected String process(RequestHandler handler) {
        // Turns a parsed request into its XML reply. Malformed requests and disallowed commands
        // return early with an error element, and the remaining types are dispatched by
        // instanceof.
        logger.entering(getClass().getName(), "process");

        String result = null;
        if (!handler.succeeded()) {
            logger.info(new StringBuffer().
            append("Cannot process request received from ").
            append(handler.getRequestor()).toString());
            // A failed parse is reported to the client as an EXCEPTION element whose problem
            // attribute holds the exception's text.
            logger.throwing(handler.getClass().getName(),
            "Request was malformed.", handler.getProblem());

            return new StringBuffer().append("<EXCEPTION ").
            append("problem=\"").
            append(handler.getProblem().toString()).
            append("\"").
            append("/>").toString();
        }

        logger.info(new StringBuffer().append("Processing request ").
        append(handler.getRequest().type()).
        append(" from ").
        append(handler.getRequestor()).toString());

        // Shutting down and clearing or recomputing the caches are for the server's own machine.
        if ((handler.getRequest() instanceof Shutdown
             || handler.getRequest() instanceof ClearCaches
             || handler.getRequest() instanceof RecomputeCaches)
            && !handler.getSocket().getInetAddress().isLoopbackAddress()) {
            // Shutdown, ClearCaches and RecomputeCaches are refused unless the peer address is a
            // loopback address. The reply names the command by its type() string, for example
            // command="Shutdown".
            return new StringBuffer().append("<NOT_ALLOWED ").
            append("command=").append("\"").
            append(handler.getRequest().type()).
            append("\"").append("/>").toString();
        }

        if (handler.getRequest() instanceof Version) {
            // This branch returns directly, so it skips the exiting log at the end of the method.
            return getSettingsInformation();
        } else if (handler.getRequest() instanceof HighScoreList) {
            result = getHighScores((HighScoreList) handler.getRequest());
        } else if (handler.getRequest() instanceof CreateAccount) {
            result = createUserAccount((CreateAccount) handler.getRequest());
        } else if (handler.getRequest() instanceof Login) {
            result = authenticateUser((Login) handler.getRequest());
        } else if (handler.getRequest() instanceof UpdateAccount) {
            result = updateUserAccountInformation((UpdateAccount) 
            handler.getRequest());
        } else if (handler.getRequest() instanceof Answers) {
            // The count is -1 when the user could not be resolved, and the reply still reports it,
            // for example numberOfAnswers="-1".
            int numberOfAnswers = recordAnswers((Answers) 
            handler.getRequest());
            result = new StringBuffer().append("<RECORDED ").
            append("numberOfAnswers=").append("\"").
            append(numberOfAnswers).append("\"").
            append("/>").toString();
        } else if (handler.getRequest() instanceof Shutdown) {
            // Only sets the flag; the accept loop stops on its next pass.
            shutDownServer();
            result = "<SHUTING_DOWN/>";
        } else if (handler.getRequest() instanceof Questions) {
            result = moreQuestionsForUser((Questions) handler.getRequest());
        } else if (handler.getRequest() instanceof ClearCaches) {
            result = clearCaches();
        } else if (handler.getRequest() instanceof RecomputeCaches) {
            result = recomputeCaches();
        } else {
            // Any request type without a branch is named by its Java class name, unlike the
            // NOT_ALLOWED reply, which uses type().
            result = new StringBuffer().append("<NOT_IMPLEMENTED ").
            append("command=").append("\"").
            append(handler.getRequest().getClass().getName()).
            append("\"").append("/>").toString();
        }

        logger.exiting(getClass().getName(), "process", result);

        return result;
    }

    /**
     * Builds the Version reply: the VERSION string as its id, then a SETTINGS block holding the
     * quiescence mode and the current loading-time estimate in seconds.
     */
    protected String getSettingsInformation() {
        StringBuffer buffer = new StringBuffer("<VERSION id=");
        buffer.append('"').append(VERSION).append('"').append(">");
        buffer.append("<SETTINGS>");
        buffer.append("<PARAM name=\"quiescenceMode\" value=\"").
        		append(quiescenceMode).append("\"/>");
        buffer.append("<PARAM name=\"loadingTimeEstimate\" value=\"").
        		append(getLoadingTimeEstimate()).append("\"/>");
        buffer.append("</SETTINGS>");
        buffer.append("</VERSION>");
        return buffer.toString();
    }

    /**
     * Shared zero-length array, used as the result whenever the high-score lookup fails.
     */
    protected static final UserHandler.UserInfo[] EMPTY_USER_INFOS =
        new UserHandler.UserInfo[0];

    /**
      * Retrieve the highscore list, returning a printable form that
      * is suitable for transmission to remote clients
      * @param aHighScoreList request information telling what high
      * score list we want to retrieve
      */
    protected String getHighScores(HighScoreList aHighScoreList) {
        // Any failure leaves userInfos empty. The reply is then just "<highScores>", a newline,
        // "</highScores>" and a newline, not an error element.
        logger.entering(getClass().getName(), "getHighScores");

        UserHandler.UserInfo[] userInfos = EMPTY_USER_INFOS;
        Connection sqlConnection = null;
        try {
            sqlConnection = getConnection();
            userInfos = UserHandler.getBestUsers(sqlConnection,
            aHighScoreList.getCount());
            logger.info(new StringBuffer().append("Fetched ").
            append(userInfos.length).
            append(" best users for high score list").toString());
        } catch (Exception xcpt) {
            logger.throwing(getClass ().getName(), "getHighScores", xcpt);
            logger.severe(getStringForException(xcpt));
        } finally {
            if (sqlConnection != null) {
                try {
                    sqlConnection.close();
                } catch (Exception xcpt) {}
            }
        }

        String result = userInfosToString(userInfos);
        logger.exiting(getClass().getName(), "getHighScores");
        return result;
    }

    /**
      * Gracefully shut down the server after processing any currently
      * outstanding request by setting an internal flag.
      */
    protected void shutDownServer() {
        logger.entering(getClass().getName(), "shutDownServer");
        // Requests already running are not interrupted; the flag only stops the accept loop from
        // taking new connections.
        receivedShutdown = true;
        logger.exiting(getClass().getName(), "shutDownServer");
    }

    /**
     * Failed login, failed account creation and failed account updates all reply with this same
     * element. A success reply uses the same element name with status="succeeded".
     */
    protected static final String FAILED_AUTHENTICATION = "<authenication " +
    "status=\"failed\"/>";
    /**
    * Check in the databases whether the specified login request corresponds
    * to a valid character/password combination.
    * @param aLoginRequest A request indicating the user making the conversation
    * queries and the password
    * @return string denoting whether login was success completely with some
    * user specific information
    * or failed
    */
    protected String authenticateUser(Login aLoginRequest) {
        // A null userInfo, whether from bad credentials or from an SQLException that was logged,
        // gives the failure reply.
        logger.entering(getClass().getName(), "authenticateUser");

        String result = null;
        UserHandler.UserInfo userInfo = null;
        Connection sqlConnection = null;
        try {
            sqlConnection = getConnection();
            userInfo = UserHandler.authenticateUser(sqlConnection,
            aLoginRequest.getUser(),
            aLoginRequest.getPassword());
        } catch (SQLException xcpt) {
            logger.throwing(getClass().getName(), "authenticateUser", xcpt);
            logger.severe(getStringForException(xcpt));
        } finally {
            if (sqlConnection != null) {
                try {
                    sqlConnection.close();
                } catch (Exception xcpt) {}
            }
        }
        if (userInfo == null) {
            result = FAILED_AUTHENTICATION;
            logger.info(new StringBuffer().append("User ").
            append(aLoginRequest.getUser()).
            append(" could not be authenticated: ").
            append(result).toString());
        } else {
            result = userInfoToAuthentication(userInfo);
            logger.info(new StringBuffer().append("User ").
            append(aLoginRequest.getUser()).
            append(" successfully authenticated: ").
            append(result).toString());
        }

        logger.exiting(getClass().getName(), "authenticateUser");
        return result;
    }

    /**
      * Take the specified creation account request and attempt to write
      * the user in question into our DBMS system.
      * @param aCreateAccount value representing the desired
      * user account information (user name and password).
      * @return string representing a failure message or a
      * representation of the user that was created in the
      * local XML format (for transmission to the client process)
      */
    protected String createUserAccount(Login aCreateAccount) {
        // Takes a Login so that the CreateAccount request, a subclass, can be passed in directly.
        // It follows the same success and failure replies as authenticateUser.
        logger.entering(getClass().getName(), "createUserAccount");

        String result = null;
        UserHandler.UserInfo userInfo = null;
        Connection sqlConnection = null;
        try {
            sqlConnection = getConnection();
            userInfo = UserHandler.createNewUserAccount(sqlConnection,
            aCreateAccount.getUser(),
            aCreateAccount.getPassword());
        } catch (SQLException xcpt) {
            logger.throwing(getClass().getName(),
            "createUserAccount", xcpt);
            logger.severe(getStringForException(xcpt));
        } finally {
            if (sqlConnection != null) {
                try {
                    sqlConnection.close();
                } catch (Exception xcpt) {}
            }
        }
        if (userInfo == null) {
            result = FAILED_AUTHENTICATION;
            logger.info(new StringBuffer().append("User ").
            append(aCreateAccount.getUser()).
            append(" could not be authenticated: ").
            append(result).toString());
        } else {
            result = userInfoToAuthentication(userInfo);
            logger.info(new StringBuffer().append("User ").
            append(aCreateAccount.getUser()).
            append(" successfully authenticated: ").
            append(result).toString());
        }

        logger.exiting(getClass().getName(), "createUserAccount", result);
        return result;
    }

    /**
      * Update the specified user's account information to reflect
      * the changes requested.  Return information reflecting this
      * user's current account information (similar to the result
      * from an authentication).
      * @param anUpdateAccountRequest representation of the requested
      * new user account information.
      * @return string representing a failure message or a
      * representation of the user that was updated in the
      * local XML format (similar to the result of an authentication).
      */
    protected String updateUserAccountInformation(
    UpdateAccount anUpdateAccountRequest) {

        // The reply defaults to failure and changes only if the user resolves and the refetch
        // succeeds. A failure to set the arcade name does not by itself change the reply.
        logger.entering(getClass().getName(), "updateUserAccountInformation");

        UserHandler.UserInfo userInfo = null;

        String result = FAILED_AUTHENTICATION;
        long userId = resolveUserId(anUpdateAccountRequest);
        if (userId > -1) {
            // The boolean result is not checked. A "..." arcade name leaves the stored name
            // unchanged.
            updateUserArcadeName(userId, anUpdateAccountRequest.getArcadeName());

            // Because we have now potentially added an arcade name - something
            // that influences the sorting means if we want complete information
            // on the user we must re-fetch the user's information back out.
            Connection sqlConnection = null;
            try {
                sqlConnection = getConnection();
                logger.info("Refetching user information from DBMS");
                // Refetching picks up the stored arcade name and score after the update, so the
                // reply mirrors a login reply.
                userInfo = UserHandler.getUserInfo(sqlConnection, userId);
                result = userInfoToAuthentication(userInfo);
            } catch (Exception xcpt) {
                logger.throwing(getClass().getName(),
                "updateUserAccountInformation", xcpt);
                logger.severe(getStringForException(xcpt));
            } finally {
                if (sqlConnection != null) {
                    try {
                        sqlConnection.close();
                    } catch (Exception xcpt) {}
                }
            }
        } else {
            logger.warning(new StringBuffer().
            append("Unable to correctly resolve user ").
            append(anUpdateAccountRequest.getUser()).
            append(" to an ID").
            append(" -- cannot update account information.").toString());
        }

        logger.exiting(getClass().getName(), "updateUserAccountInformation", result);
        return result;
    }

    /**
      * Within the DBMS backend update the suggestions for future
      * user's questions, results of the current question, user
      * and score information in light of the new answers made
      * by the specified person.
      * @param aRequest value encapsulating the answers that the user has
      * provided that should be processed by this server instance
      * @return number of successfully processed answers.  -1
      * would indicate that the user could not be resolved.
      */
    protected int recordAnswers(Answers aRequest) {
        // Writes each answer on one shared connection, then applies the score delta and the arcade
        // name, then checks the touched questions for quiescence. Each of these steps opens its
        // own connection.
        logger.entering(getClass().getName(), "recordAnswers");

        int numberOfAnswers = -1;
        long userId = resolveUserId(aRequest);
        if (userId > -1) {
            Answer[] answers = aRequest.getAnswers();

            // Collects the model IDs only of answers that were written, so the quiescence check
            // skips the ones that failed.
            List needChecking = new ArrayList(answers.length);
            numberOfAnswers = 0;
            Connection sqlConnection = null;
            try {
                sqlConnection = getConnection();
                for (int i = 0; i < answers.length; i++) {
                    // Each answer has its own try, so one failing answer is logged and skipped
                    // without stopping the rest. For example, five answers with one failure return
                    // 4.
                    try {
                        if (logger.isLoggable(Level.FINER)) {
                            logger.finer(new StringBuffer().
                            append("Recording reply ").
                            append(answers[i].getResponse()).
                            append(" for question ").
                            append(answers[i].getExternalId()).toString());
                        }
                        // The write returns the IDs of the question model that the answer touched;
                        // they are kept for checkForFinishedQuestions.
                        QuestionModelHandler.QuestionModelIDs modelIds =
                        AnswerHandler.writeAnswer(sqlConnection,
                        userId,
                        answers[i].getExternalId(),
                        answers[i].getTimeStamp(),
                        answers[i].getResponse());
                        needChecking.add(modelIds);
                        numberOfAnswers++;
                    } catch (Exception xcpt) {
                        logger.throwing(getClass().getName(),
                        new StringBuffer().
                        append("Problems processing answer #").
                        append(numberOfAnswers).toString(),
                        xcpt);
                        logger.severe(getStringForException(xcpt));
                    }
                }
            } catch (Exception e) {
                logger.throwing(getClass().getName(), "recordAnswers", e);
                logger.severe(getStringForException(e));
            } finally {
                if (sqlConnection != null) {
                    try {
                        sqlConnection.close();
                    } catch (Exception e) {}
                }
            }
            logger.info(new StringBuffer().append("Successfully logged ").
            append(numberOfAnswers).append(" of ").
            append(answers.length).
            append(" answers.").toString());

            // Always attempt to update the scores and arcade names of the
            // corresponding user.  Hopefully any specified score has only
            // been earned and will be actually recorded.
            updateUserScoreBy(userId, aRequest.getScoreDelta());
            updateUserArcadeName(userId, aRequest.getArcadeName());

            // Runs even when no answer was written; the array is then empty.
            checkForFinishedQuestions((QuestionModelHandler.
            QuestionModelIDs[]) needChecking.toArray(new
            QuestionModelHandler.
            QuestionModelIDs[needChecking.
            size()]));
        } else {
            logger.warning(new StringBuffer().
            append("Unable to correctly resolve user ").
            append(aRequest.getUser()).
            append(" to an ID -- cannot record answers.").toString());
        }
        logger.exiting(getClass().getName(), "recordAnswers", Integer.toString(numberOfAnswers));
        return numberOfAnswers;
    }

    /**
      * Retrieve a sufficient collection of questions to
      * be queries by the specified user.
      * @param aRequest value encapsulating details of the
      * request for additional questions.
      */
    protected String moreQuestionsForUser(Questions aRequest) {
        // An unknown user, or any failure while loading or encoding, yields the NO_MORE_QUESTIONS
        // element.
        logger.entering(getClass().getName(), "moreQuestionsForUser");

        long userId = resolveUserId(aRequest);
        String questions = "<NO_MORE_QUESTIONS/>";
        if (userId > -1) {
            Connection sqlConnection = null;
            try {
                long startTime = System.currentTimeMillis();
                sqlConnection = getConnection();
                // The suggestions object built in the constructor decides which questions this
                // user gets.
                QuestionSetModel modelSet = Populator.getMoreQuestions(sqlConnection,
                userId, suggestions);
                logger.info(new StringBuffer().append("Identified ").
                append(modelSet.questionsToAsk()).
                append(" questions for ").
                append(aRequest.getUser()).toString());
                questions = AskingQuestionsWriters.writeXML(
                new QuestionSetModel[] { modelSet });

                logger.info(new StringBuffer().append("Encoded ").
                append(modelSet.questionsToAsk()).
                append(" questions for ").
                append(aRequest.getUser()).
                append(" (packet size: ").
                append(getHumanReadableLength(questions)).
                append(" chars)").toString());

                long endTime = System.currentTimeMillis();
                // Only successful fetches feed the loading-time estimate; the time covers taking
                // the connection, fetching and encoding.
                updateLoadingTimeEstimate(startTime, endTime);
            } catch (Exception xcpt) {
                logger.throwing(getClass().getName(),
                new StringBuffer().
                append("Cannot load additional questions for user ").
                append(aRequest.getUser()).toString(), xcpt);
                logger.severe(getStringForException(xcpt));
                questions = "<NO_MORE_QUESTIONS/>";
            } finally {
                if (sqlConnection != null) {
                    try {
                        sqlConnection.close();
                    } catch (Exception xcpt) {}
                }
            }
        }

        logger.exiting(getClass().getName(), "moreQuestionsForUser", questions);
        return questions;
    }

    /**
     * Formats a character count, dividing by 1024 while it exceeds 1024 and rounding up whenever
     * there is a remainder. For example, 1025 becomes 2K, 2048 becomes 2K, and 1024 stays as 1024
     * with no suffix.
     */
    private String getHumanReadableLength(String object) {
        int size = object.length();
        String type = "";

        while (size > 1024) {
            boolean truncated = ((size % 1024) != 0);
            size /= 1024;
            if (truncated) { size++; }

            if (("".equals(type))) { type = "K"; continue; }
            if (("K").equals(type)) { type = "M"; continue; }
            if (("M").equals(type)) { type = "T"; continue; }
            if (("T").equals(type)) { type = "P"; continue; }
        }

        return new StringBuffer().
        append(Integer.toString(size)).
        append(type).toString();
    }

    /**
     * Builds the high-score reply with one userInfo element per user, each on its own line. The
     * alias and the arcade name are escaped as attribute values.
     */
    private String userInfosToString(UserHandler.UserInfo[] userInfos) {
        StringBuffer result = new StringBuffer();
        result.append("<highScores>");
        for (int i = 0; i < userInfos.length; i++) {
            UserHandler.UserInfo current = userInfos[i];
            result.append('\n');
            result.append("<userInfo ");
            result.append("user=").append("\"").
            append(escapeXMLAttribute(current.getUserAlias())).append('"');
            result.append(" arcadeName=").append("\"").
            append(escapeXMLAttribute(current.getArcadeName())).append('"');
            result.append(" isInitialArcadeName=").append("\"").
            append(current.isInitialArcadeName()?"true":"false").append('"');
            result.append(" score=").append(current.getScore());
            result.append("/>");
        }
        result.append('\n').append("</highScores>").append('\n');
        return result.toString();
    }

    private void checkForFinishedQuestions(QuestionModelHandler.QuestionModelIDs[]
    aModelIDsToCheckList) {
        // Failures here are only logged; recordAnswers has already counted the answers, so the
        // reply does not change.
        logger.entering(getClass().getName(), "checkForFinishedQuestions");

        Connection sqlConnection = null;
        try {
            sqlConnection = getConnection();
            int finished = Populator.checkForFinishedQuestions(sqlConnection,
            aModelIDsToCheckList);
            if (finished > 0) {
                logger.info(new StringBuffer().append(finished).
                append(" question(s) of ").
                append(aModelIDsToCheckList.
                length).
                append(" question(s) either now reached (or had reached since question getting) quiescence.").
                toString());
            }
        } catch (Exception e) {
            logger.throwing(getClass().getName(), "checkForFinishedQuestions", e);
            logger.severe(getStringForException(e));
        } finally {
            if (sqlConnection != null) {
                try {
                    sqlConnection.close();
                } catch (Exception xcpt) {}
            }
        }

        logger.exiting(getClass().getName(), "checkForFinishedQuestions");
    }

    /**
     * Builds the success form of the authentication element from one user's alias, arcade name,
     * initial-name flag and score.
     */
    private String userInfoToAuthentication(UserHandler.UserInfo aUserInfo) {
        return new StringBuffer().
        append("<authenication ").
        append("status=\"succeeded\" ").
        append("user=\"").append(escapeXMLAttribute(aUserInfo.getUserAlias())).
        append('"').
        append(" arcadeName=").
        append("\"").append(escapeXMLAttribute(aUserInfo.getArcadeName())).
        append("\"").
        append(" isInitialArcadeName=").
        append("\"").append(aUserInfo.isInitialArcadeName()?"true":"false").
        append("\"").
        append(" score=").
        append(aUserInfo.getScore()).
        append("/>").toString();
    }

    /** Escapes the characters that could end an XML attribute value or start new markup. */
    private static String escapeXMLAttribute(String value) {
        // The ampersand is replaced first so that the entities added afterwards are not escaped
        // again. For example, a"b becomes a&quot;b, and a null value gives null.
        return value == null ? null : value.replace("&", "&amp;").replace("<", "&lt;").
        replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Maps the request's user alias to a database ID and returns -1 when it is unknown or the
     * lookup fails. Every caller treats any negative value as an unknown user.
     */
    private long resolveUserId(UserInteraction aRequest) {
        logger.entering(getClass().getName(), "resolveUserId");

        String user = aRequest.getUser();
        long userId = -1;
        Connection sqlConnection = null;
        try {
            sqlConnection = getConnection();
            userId = Users.getUserID(sqlConnection, user);
        } catch (Exception xcpt) {
            logger.throwing(getClass().getName(),
            new StringBuffer().
            append("Cannot record answers by unknown user ").
            append(user).toString(), xcpt);
        } finally {
            if (sqlConnection != null) {
                try {
                    sqlConnection.close();
                } catch (Exception xcpt) {}
            }
        }
        if (userId < 0) {
            logger.warning(new StringBuffer().append("User alias ").
            append(user).
            append(" does not denote a known user.").toString());
        } else {
            logger.info(new StringBuffer().append("Successfully mapped user alias ").
            append(user).
            append(" to user ID ").
            append(userId).toString());
        }

        logger.exiting(getClass().getName(), "resolveUserId", Long.toString(userId));
        return userId;
    }

    /**
     * Adds the delta to the user's stored score. Returns true only if the update call completed
     * without an exception; the outcome is logged either way.
     */
    private boolean updateUserScoreBy(long aUserId, int aScoreDelta) {
        logger.entering(getClass().getName(), "updateUserScoreBy");

        boolean success = false;
        Connection sqlConnection = null;

        try {
            sqlConnection = getConnection();
            HighScores.updateUserScore(sqlConnection,
            aUserId,
            aScoreDelta);
            success = true;
        } catch (Exception xcpt) {
            logger.throwing(getClass().getName(), "updateUserScoreBy", xcpt);
            logger.severe(getStringForException(xcpt));
        } finally {
            if (sqlConnection != null) {
                try {
                    sqlConnection.close();
                } catch (Exception xcpt) {}
            }
        }

        if (success) {
            logger.info(new StringBuffer().append("User #").
            append(aUserId).
            append(" just had their score raised by ").
            append(aScoreDelta).toString());
        } else {
            logger.warning(new StringBuffer().append("Poor user #").
            append(aUserId).
            append(" just lost out on their score raise of ").
            append(aScoreDelta).toString());
        }

        logger.exiting(getClass().getName(), "updateUserScoreBy", Boolean.toString(success));
        return success;
    }

    /**
     * Stores the arcade name, except that "..." counts as no choice and returns true without
     * touching the database. The name is compared before anything else, so a null name throws
     * here.
     */
    private boolean updateUserArcadeName(long aUserId, String anArcadeName) {
        logger.entering(getClass().getName(), "updateUserArcadeName");

        boolean success = false;
        if (anArcadeName.equals("...")) {
            // We would like to niceify the request process and so aribtrarily
            // enforce a convention that an arcade name of "..." basically
            // means the user hasn't given any information back and our
            // server should not do anything.
            logger.info("User has not selected an arcade name -> nothing to do.");
            success = true;
        } else {

            Connection sqlConnection = null;
            try {
                sqlConnection = getConnection();
                HighScores.setUserArcadeName(sqlConnection,
                aUserId,
                anArcadeName);
                success = true;
            } catch (Exception xcpt) {
                logger.throwing(getClass().getName(),
                "updateUserArcadeName", xcpt);
                logger.severe(getStringForException(xcpt));
            } finally {
                if (sqlConnection != null) {
                    try {
                        sqlConnection.close();
                    } catch (Exception xcpt) {}
                }
            }

            if (success) {
                logger.info(new StringBuffer().append("User #").
                append(aUserId).
                append(" just had their arcade name set to ").
                append(anArcadeName).toString());
            } else {
                logger.warning(new StringBuffer().append("Poor user #").
                append(aUserId).
                append(" could not get their arcade name set to ").
                append(anArcadeName).toString());
            }
        }

        logger.exiting(getClass().getName(), "updateUserArcadeName", Boolean.toString(success));
        return success;
    }

    /**
     * Renders the full stack trace as a string for the severe log entries. The flush is needed
     * because the BufferedWriter would otherwise keep part of the trace out of the StringWriter.
     */
    private static String getStringForException(Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter out = new PrintWriter(new BufferedWriter(writer));
        e.printStackTrace(out);
        out.flush();
        return writer.getBuffer().toString();
    }
   
    /**
     * Thread type made by the pool's thread factory; it only adds a name.
     */
    static class WorkerThread extends Thread {
        public WorkerThread(Runnable aTarget, String aName) {
            super(aTarget, aName);
        }
    }

    /**
     * SAX handler that builds one Request from a single request document. Success requires a
     * closing request tag with no error recorded along the way; until a request tag starts, the
     * problem field holds a "no top-level tag" error, so a document without that tag fails.
     */
    private static class RequestHandler extends DefaultHandler {

        public boolean succeeded() { return success; }

        public Socket getSocket() { return socket; }
        public String getRequestor() {
            return socket.getInetAddress().getHostAddress();
        }

        public Exception getProblem() { return xcpt; }
        public Request getRequest() { return request; }

        public RequestHandler(Socket aSocket) {
            socket = aSocket;
        }

        public void startElement(String namespaceURI, String sName,
        String qName, Attributes attrs) {
            // Tags are matched on the local-name argument. A timestamp that is missing or not a
            // number sets the error, and that answer is dropped.
            if (ANSWER_TAG.equals(sName)) {
                try {
                    long timestamp = Long.parseLong(attrs.getValue(TIMESTAMP_ATTR));
                    answers.add(new Answer(attrs.getValue(EXTERNAL_ID_ATTR),
                    timestamp,
                    attrs.getValue(RESPONSE_ATTR)));
                } catch (NumberFormatException xcpt) {
                    this.xcpt = xcpt;
                }

            } else if (ANSWERS_TAG.equals(sName)) {
                // Starts a fresh answer list and a placeholder Answers request with no answers.
                // endElement swaps in the collected answers when the answers element closes.
                answers = new ArrayList();
                int scoreDelta = 0;
                try {
                    // A missing score_delta also fails here, because parseInt on null throws
                    // NumberFormatException, so the whole request is rejected.
                    scoreDelta = Integer.parseInt(attrs.getValue(SCORE_DELTA_ATTR));
                } catch (NumberFormatException xcpt) {
                    this.xcpt = xcpt;
                }
                request = new Answers(attrs.getValue(USER_ATTR),
                attrs.getValue(ARCADE_NAME_ATTR),
                new Answer[0],
                scoreDelta);
            } else if (CREATE_ACCOUNT_TAG.equals(sName)) {
                request = new CreateAccount(attrs.getValue(USER_ATTR),
                attrs.getValue(PASSWORD_ATTR));
            } else if (HIGH_SCORES_TAG.equals(sName)) {
                String countValue = attrs.getValue(COUNT_ATTR);
                // Without a usable count attribute, the high-score list falls back to 10 entries.
                int count = 10;
                if (countValue != null) {
                    try {
                        count = Integer.parseInt(countValue);
                    } catch (NumberFormatException xcpt) {
                    // We keep the default count (10)
                    }
                }
                request = new HighScoreList(count);
            } else if (LOGIN_TAG.equals(sName)) {
                request = new Login(attrs.getValue(USER_ATTR),
                attrs.getValue(PASSWORD_ATTR));
            } else if (QUESTIONS_TAG.equals(sName)) {
                request = new Questions(attrs.getValue(USER_ATTR));
            } else if (REQUEST_TAG.equals(sName)) {
                // Clears the initial "no top-level tag" error, so only errors raised inside the
                // request decide success.
                xcpt = null; success = false;
            } else if (SHUTDOWN_TAG.equals(sName)) {
                request = new Shutdown();
            } else if (VERSION_TAG.equals(sName)) {
                request = new Version();
            } else if (UPDATE_ACCOUNT_TAG.equals(sName)) {
                request = new UpdateAccount(attrs.getValue(USER_ATTR),
                attrs.getValue(ARCADE_NAME_ATTR));
            } else if (CLEAR_CACHES_TAG.equals(sName)) {
                request = new ClearCaches();
            } else if (RECOMPUTE_CACHES_TAG.equals(sName)) {
                request = new RecomputeCaches();
            } else {
                // Any unrecognised tag marks the whole request as failed, but parsing continues.
                xcpt = new RuntimeException(new StringBuffer().
                append("Unknown tag: ").
                append(sName).toString());
            }
        }

        public void endElement(String namespaceURI, String sName,
        String qName) {
            if (ANSWERS_TAG.equals(sName)) {
                String userName = ((UserInteraction) request).getUser();
                String arcadeName = ((Answers) request).getArcadeName();
                int scoreDelta = ((Answers) request).getScoreDelta();
                // Rebuilds the request because the answers array in Answers is final. The user,
                // arcade name and score delta are carried over from the placeholder.
                Answer[] theAnswers = (Answer[]) answers.toArray(new Answer[answers.size()]);
                request = new Answers(userName, arcadeName, theAnswers, scoreDelta);
            } else if (REQUEST_TAG.equals(sName)) {
                // The only place success is set to true, so a document that never closes its
                // request tag stays failed.
                success = (xcpt == null);
            }
        }

        private boolean success = false;
        private Exception xcpt = new RuntimeException("Cannot " +
        "find valid top-level tag " +
        REQUEST_TAG);
        private Request request;
        private List answers;
        private Socket socket;
    }

    /**
     * Asks for the server's version string and settings.
     */
    static class Version implements Request{
        public String type() { return "Version"; }
    }
   
    /**
     * Common type of every parsed request; type() supplies the name used in log lines and in the
     * NOT_ALLOWED reply.
     */
    interface Request {
            String type();
    }
    
    static class Shutdown implements Request {
        public String type(){ return "Shutdown"; }
    }

    /**
     * Asks for the top count users; the count comes from the count attribute, or 10 by default.
     */
    static class HighScoreList implements Request {
        HighScoreList(int aCount) { count = aCount; }

        public String type(){ return "HighscoreList"; }

        public int getCount(){ return count; }

        final private int count;
    }

    /**
     * Base for requests tied to a user alias, which resolveUserId maps to an ID.
     */
    static class UserInteraction implements Request {
        UserInteraction(String aUser) { user = aUser; }
        String getUser() { return user; }
        public String type(){ return "UserInteraction"; }
        final private String user;
    }

    /**
     * Rejects a null password by throwing a RuntimeException from the constructor, which the
     * parser builds inside startElement.
     */
    static class Login extends UserInteraction {
        Login (String aUser, String aPassword) {
            super(aUser);

            if (aPassword == null) {
                throw new RuntimeException(new StringBuffer().
                append("Must provide ").
                append(PASSWORD_ATTR).toString());
            }
            password = aPassword;
        }
        String getPassword() { return password; }
        public String type(){ return "Login"; }
        final private String password;
    }

    static class CreateAccount extends Login {
        CreateAccount (String aUser, String aPassword) {
            super(aUser, aPassword);
        }
        public String type(){ return "CreateAccount"; }
    }
   
    static class UpdateAccount extends UserInteraction {
        public String getArcadeName() { return arcadeName; }
        UpdateAccount (String aUser, String anArcadeName) {
            super(aUser);
            arcadeName = anArcadeName;
        }
        public String type(){ return "UpdateAccount"; }
        final private String arcadeName;
    }

    static class Questions extends UserInteraction {
        Questions(String aUser) { super(aUser); }
        public String type(){ return "Questions"; }
    }

    /**
     * One answered question: the question's external ID, the client's timestamp and the response
     * text, all passed as-is to AnswerHandler.writeAnswer.
     */
    static class Answer {
        Answer(String anExternalId, long aTimeStamp, String aResponse) {
            externalId = anExternalId;
            timestamp = aTimeStamp;
            response = aResponse;
        }
        String getExternalId() { return externalId; }
        long getTimeStamp() { return timestamp; }
        String getResponse() { return response; }
        final private String externalId;
        final private long timestamp;
        final private String response;
    }

    /**
     * A batch of answers, together with the score delta and the arcade name that recordAnswers
     * applies after writing them.
     */
    static class Answers extends UserInteraction {
        Answers(String aUser, String anArcadeName,
        Answer[] answers, int aScoreDelta) {
            super(aUser);
            arcadeName = anArcadeName;
            this.answers = answers;
            scoreDelta = aScoreDelta;
        }
        public String type(){ return "Answers"; }
        public Answer[] getAnswers() { return answers; }
        public String getArcadeName() { return arcadeName; }
        public int getScoreDelta() { return scoreDelta; }
        private final Answer[] answers;
        final private int scoreDelta;
        final private String arcadeName;
    }
   
    static class ClearCaches implements Request{
        public String type() { return "Clear Caches"; }
    }
    
    static class RecomputeCaches implements Request{
        public String type() { return "Recompute Caches"; }
    }

    /**
     * Wraps a PostgreSQL pooling data source holding at most maxConnections connections. Every
     * getConnection call in the server goes through here.
     */
    public static class DatabaseInfo {
        DatabaseInfo(String sqlUser, String dbHostName, String dbPassword,
            String dbName, int maxConnections, int dbPort){
            dbSource.setDataSourceName("Populator Postgres Data Source");
            dbSource.setServerName(dbHostName);
            dbSource.setDatabaseName(dbName);
            dbSource.setUser(sqlUser);
            dbSource.setPassword(dbPassword);
            dbSource.setMaxConnections(maxConnections);
            dbSource.setPortNumber(dbPort);
        }

        public Connection getConnection() throws SQLException{
            return dbSource.getConnection();
        }

        public void close() {
            dbSource.close();
        }

        private PGPoolingDataSource dbSource = new PGPoolingDataSource();
    }

    /**
     * Creates the exhausted, preferred and unasked topic caches on one connection, keyed by their
     * runtime class for the suggestor and also added to dbBackedCaches. If the connection fails
     * partway, the map holds only the caches built so far.
     */
    private Map registerAllDBCaches() {
        Map cachesByClass = new HashMap();

        try {
            Connection dbConn = getConnection();
			DBBackedCache exhaustedTopicCache = new ExhaustedTopicCache(dbConn);
			cachesByClass.put(exhaustedTopicCache.getClass(), exhaustedTopicCache);
			registerDBBackedCache(exhaustedTopicCache);
			DBBackedCache preferredTopicCache = new PreferredTopicCache(dbConn);
			cachesByClass.put(preferredTopicCache.getClass(), preferredTopicCache);
			registerDBBackedCache(preferredTopicCache);
			DBBackedCache unaskedTopicsCache = new UnaskedTopicsCache(dbConn);
			cachesByClass.put(unaskedTopicsCache.getClass(), unaskedTopicsCache);
			registerDBBackedCache(unaskedTopicsCache);
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Unable to register DB Caches " + ex);
        }

		return cachesByClass;
    }
    
    //	 The list of registered DBBackedCaches maintained by the server.
	private List dbBackedCaches = new ArrayList();

	/**
	 * Register a DBBackedCache with this server.
	 * 
	 * @param cache
	 *            the new cache to be registered.
	 */
	public void registerDBBackedCache(DBBackedCache cache) {
		// The list is the lock for every pass over the caches, so registering waits until any
		// clear or recompute pass has finished.
		synchronized (dbBackedCaches) {
			dbBackedCaches.add(cache);
		}
	}

	/**
	 * Remove a DBBackedCache from this server.
	 * 
	 * @param cache
	 *            the cache to be removed.
	 */
	public void unregisterDBBackedCache(DBBackedCache cache) {
		synchronized (dbBackedCaches) {
			dbBackedCaches.remove(cache);
		}
	}

    /**
     * Called once from the constructor, after registerAllDBCaches has filled the list.
     */
    private void initializeCaches() {
        synchronized (dbBackedCaches) {
            for (int k = 0; k < dbBackedCaches.size(); k++) {
                DBBackedCache cache = (DBBackedCache) dbBackedCaches.get(k);
                cache.initialize();
            }
        }
    }

    /**
     * Clears every registered cache while holding the list lock; the plain-text reply is not XML
     * like the other replies.
     */
    private String clearCaches() {
        synchronized (dbBackedCaches) {
            for (int k = 0; k < dbBackedCaches.size(); k++) {
                DBBackedCache cache = (DBBackedCache) dbBackedCaches.get(k);
                cache.clear();
            }
        }
        return "Caches cleared";
    }

    /**
     * Recomputes every registered cache in turn while holding the list lock. The reply is sent
     * only after the last cache has finished.
     */
    private String recomputeCaches() {
        synchronized (dbBackedCaches) {
            for (int k = 0; k < dbBackedCaches.size(); k++) {
                DBBackedCache cache = (DBBackedCache) dbBackedCaches.get(k);
                cache.recomputeAll();
            }
        }
        return "Caches recomputed";
    }

    /**
     * Locked on this server so the Version reply reads a value consistent with
     * updateLoadingTimeEstimate.
     */
    private synchronized int getLoadingTimeEstimate() {
        return loadingTimeEstimate;
    }

    private void updateLoadingTimeEstimate(long startTimeMillis,
            long endTimeMillis) {
        long millisTaken = endTimeMillis - startTimeMillis;
        // Rounds milliseconds up to whole seconds, so 1001 ms counts as 2 s and 0 ms counts as 0
        // s.
        updateLoadingTimeEstimate((int) ((millisTaken + 999) / 1000));
    }

    /**
     * Smooths the estimate by keeping three quarters of the old value and adding a quarter of the
     * new one, then truncating. For example, old 45 and secs 5 give 33.75 + 1.25 = 35.
     */
    private void updateLoadingTimeEstimate(int secs) {
        int oldLoadingTimeEstimate = -1;
        int newLoadingTimeEstimate = -1;
        synchronized (this) {
            oldLoadingTimeEstimate = loadingTimeEstimate;
            newLoadingTimeEstimate = (int) (loadingTimeEstimate * 0.75f +
                    secs * 0.25f);
            loadingTimeEstimate = newLoadingTimeEstimate;
        }
        logger.info(new StringBuffer().
            append("Loading time estimate adjusted from ").
            append(oldLoadingTimeEstimate).
            append(" to ").
            append(newLoadingTimeEstimate).
            append(" seconds.").toString());
    }

    // Useful constants
    public static final String ANSWER_TAG = "answer";
    public static final String ANSWERS_TAG = "answers";
    public static final String CREATE_ACCOUNT_TAG = "create_account";
    public static final String HIGH_SCORES_TAG = "high_scores";
    public static final String LOGIN_TAG = "login";
    public static final String QUESTIONS_TAG = "questions";
    /**
     * Every request must be wrapped in this element, because only its closing tag can mark the
     * parse as successful.
     */
    public static final String REQUEST_TAG = "request";
    public static final String SHUTDOWN_TAG = "shutdown";
    public static final String UPDATE_ACCOUNT_TAG = "update_account";
    public static final String VERSION_TAG = "version";
    public static final String CLEAR_CACHES_TAG = "clear_caches";
    public static final String RECOMPUTE_CACHES_TAG = "recompute_caches";
   
    /**
     * Sent as the id attribute of the Version reply.
     */
    private static final String VERSION =
    "$Id: QuestionServer.java,v 1.22 2006/11/10 19:23:23 devuser Exp $";

    // Useful attributes
    public static final String ARCADE_NAME_ATTR =
                            "arcade_name";
    public static final String COUNT_ATTR =
                            "count";
    public static final String EXTERNAL_ID_ATTR =
                            "external_id";
    public static final String PASSWORD_ATTR =
                            "password";
    public static final String RESPONSE_ATTR =
                            "response";
    public static final String SCORE_DELTA_ATTR =
                            "score_delta";
    public static final String TIMESTAMP_ATTR =
                            "timestamp";
    public static final String USER_ATTR =
                            "user";

    // The base thread pool for executing requests...
    static final PooledExecutor threadPool = new PooledExecutor(100);
    static {
        // The pool holds at most 100 threads and can shrink to none; idle threads end after 300000
        // ms, which is five minutes. The accept loop watches the pool size to pick its accept
        // timeout.
        threadPool.setMinimumPoolSize(0);
        threadPool.setKeepAliveTime(1000 * 300);
        threadPool.setThreadFactory(new ThreadFactory() {
            // Names each worker with a running number. threadNum is only read when a thread is
            // made, after class setup has set it to 1, so the first worker is #1.
            public Thread newThread(Runnable aCommand) {
                return new WorkerThread(aCommand,
                new StringBuffer().append("Question Server Thread #").
                append(threadNum++).toString());
            }
        });
	}

	private static int threadNum = 1;

	/**
	 * Chooses, inside the constructor, between a suggestor backed by the caches and one without
	 * them.
	 */
	private static boolean useCaches = true;

    static final int DEFAULT_LISTEN_PORT = 21212;
    
    private DatabaseInfo dbInfo;
    public static void runQuestionServer(String[] args, Defaults defaults)
    		throws IOException {
        boolean verboseMode = defaults.isVerbose();
        // Positional arguments replace defaults in order: listen port, database host, database
        // port, database user, database password, database name and quiescence mode. For example,
        // {"3000","db"} changes only the port and the host.
        Logger logger = Logger.getLogger("com.sellavan.project.butler.quickQuestion");
        // Command line arguments override the defaults
        int listenPort = args.length > 0 ? Integer.parseInt(args[0])
                : defaults.getListenPort();
        String dbhost = (args.length > 1) ? args[1] : defaults.getDbHostName();
        int dbport = args.length > 2 ? Integer.parseInt(args[2])
                : defaults.getDbPort();
        String dbuser = args.length > 3 ? args[3] : defaults.getDbUser();
        String dbpassword = args.length > 4 ? args[4] : defaults.getDbPassword();
        String dbName = args.length > 5 ? args[5] : defaults.getDbName();
        String quiescenceMode = args.length > 6 ? args[6] : defaults.
        		getQuiescenceMode();
        // Caps the data source at 15 pooled connections, no matter what the defaults say.
        int maxConnections = 15;

        if (verboseMode) {
            logger.setLevel(Level.FINEST);
            logger.info("Switching to verbose mode.");
        }

        DatabaseInfo dbInfo = null;
        ServerSocket s = null;
        try {
            dbInfo = new DatabaseInfo(dbuser, dbhost, dbpassword, dbName,
    				maxConnections, dbport);
            final QuestionServer server = new QuestionServer(listenPort, dbInfo,
            		logger, quiescenceMode);

            s = new ServerSocket(server.getPort());
            logger.info(new StringBuffer().
            append("Server Started: ").
            append(s).toString());
            logger.info(new StringBuffer().
            append("Talking to database: ").
            append(dbName).toString());
            logger.info(new StringBuffer().append("Quiescence Settings are ")
            		.append(quiescenceMode).toString());
            // Sets the quiescence mode globally, in addition to the copy the server keeps for
            // Version replies.
            MaxTruthVotesController.setQuiescenceInstance(quiescenceMode);
            final int TIMEOUT_ON_ACCEPT = 100;
            final int NO_TIMEOUT_ON_ACCEPT = 0;
            while (!server.haveReceivedShutdown()) {

                // While workers exist, the 100 ms accept timeout makes the loop wake and recheck
                // the shutdown flag. A Shutdown request is handled on a pool thread, so the pool
                // is non-empty when the flag gets set. With no workers, accept blocks until a
                // client connects.
                if (threadPool.getPoolSize() > 0) {
                    if (s.getSoTimeout() != TIMEOUT_ON_ACCEPT) {
                        if (verboseMode) {
                            logger.info("Switching to timeout-on-accept mode (" +
                            TIMEOUT_ON_ACCEPT +
                            " milli-secs).");
                        }
                        s.setSoTimeout(TIMEOUT_ON_ACCEPT);
                    }
                } else {
                    if (s.getSoTimeout() != NO_TIMEOUT_ON_ACCEPT) {
                        if (verboseMode) {
                            logger.info("Switching to no-timeout-on-accept mode.");
                        }
                    }
                    s.setSoTimeout(NO_TIMEOUT_ON_ACCEPT);
                }

                // Each accepted socket is handed to a pool thread, so the loop returns to accept
                // right away.
                try {
                    // This method blocks until there's a new
                    // connection or the accept times out
                    final Socket socket = s.accept();

                    Runnable runnable = new Runnable() {
                        public void run() {
                            server.respond(socket);
                        }
                    };

                    threadPool.execute(runnable);
                } catch (SocketTimeoutException xcpt) {
                // Its ok, we are just checking regularly whether other
                // threads are ok and regularly checking for a shutdown
                // request.
                }
            }
        } catch (Exception xcpt) {
            logger.warning(new StringBuffer().
            append("Error: ").
            append(xcpt.getLocalizedMessage()).toString());
        } finally {
            // Closes the data source and the server socket whether the loop ended by shutdown or
            // by an exception.
            if (dbInfo != null) {
            	System.out.println(new StringBuffer().
            			append("Closing DB Source: ").
            			append(dbInfo.dbSource).toString());
            	try {
            		dbInfo.close();
            	} catch (Exception xcpt) {}
            }

            if (verboseMode) {
                logger.info("Shutting down server socket.");
            }

            if (s != null) {
                try {
                    s.close();
                } catch (Exception xcpt) {}
            }
        }

        if (verboseMode) {
            logger.info("Shutting down remaining threads.");
        }
        // Runs after the finally block; it interrupts any workers still running.
        threadPool.shutdownNow();

        if (verboseMode) {
            logger.info("Main server thread is exiting.");
        }
    }

    // Values telling how to find the database
    static class Database {

        /**
         * Holds the database connection settings used as defaults in runQuestionServer.
         */
        public String getDbUser() { return dbUser; }

        public String getDbHostName() { return dbHostName; }

        public String getDbPassword() { return dbPassword; }

        public String getDbName() { return dbName; }

        public int getDbPort() { return dbPort; }

        Database( String aDbUser, String aDbHostName, String aDbPassword,
        String aDbName, int aDbPort) {
            this.dbUser = aDbUser;
            this.dbHostName = aDbHostName;
            this.dbPassword = aDbPassword;
            this.dbName = aDbName;
            this.dbPort = aDbPort;
        }

        private final String dbUser;
        private final String dbHostName;
        private final String dbPassword;
        private final String dbName;
        private final int dbPort;
    }

    // The nature of the operation that this process is supposed to
    // run in.
    static class Defaults {

        /**
         * Holds the default startup settings; the database getters pass through to the wrapped
         * Database.
         */
        public String getQuiescenceMode() { return quiescenceMode; }

        public boolean isVerbose() { return verboseMode; }

        public int getListenPort() { return listenPort; }

        public String getDbUser() { return dbInfo.getDbUser(); }

        public String getDbHostName() { return dbInfo.getDbHostName(); }

        public String getDbPassword() { return dbInfo.getDbPassword(); }

        public String getDbName() { return dbInfo.getDbName(); }

        public int getDbPort() { return dbInfo.getDbPort(); }

        Defaults(Database aDbInfo, boolean aVerboseMode,
                int aListenPort, String aQuiescenceMode) {
            this.dbInfo = aDbInfo;
            this.verboseMode = aVerboseMode;
            this.listenPort = aListenPort;
            this.quiescenceMode = aQuiescenceMode;
        }

        private final Database dbInfo;
        private final boolean verboseMode;
        private final int listenPort;
        private final String quiescenceMode;
    }

    /**
      * Main driver for Question server.
      */
    public static void main(String[] args) throws IOException {
        // Starts with verbose logging on, the default listen port and the "fast" quiescence mode,
        // letting command-line arguments override them.
        runQuestionServer(args, new Defaults( new Database("postgres",
			"dbhost.example", "DB_PASSWORD", "webgame", 5432), true,
        DEFAULT_LISTEN_PORT, "fast"));
    }

}
