package com.sellavan.project.butler.quickQuestion.backend.sql.model;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Suggests questions for a user.
 * 
 */
public interface Suggestions 
{



  /** 
   * Sets the number of questions to suggest. <P>
   * @param numQuestions The number of questions to suggest.
   * @return the number of questions that were set.
   */
  public int setNumberOfQuestions (int numQuestions);
  
  // Accessors     

  /**
   * Gets the number of questions that will be returned by
   * suggestQuestionsForUser(String) and
   * suggestQuestionsForUser(long).
   *
   * @return the number of questions that will be suggested.
   */
  public int numberOfQuestions ();
  
  // Public Methods

  /**
   * Determine some questions likely to be of interest to the user
   * @param sqlConnection should be a SQL database connection to a game database
   * @param userAlias the name of the user for which the questions are being suggested
   * @return the questions suggested for the specified user
   * @throws SQLException if there is a problem accessing the database
   * 
   */
  public QuestionModelHandler.QuestionModelIDs[] suggestQuestionsForUser 
    (Connection sqlConnection, String userAlias) 
    throws SQLException;
  
  /**
   * Determine some questions likely to be of interest to the user
   * @param sqlConnection should be a SQL database connection to a game database
   * @param userId the id of the user for which the questions are being suggested
   * @return the questions suggested for the specified user
   * @throws SQLException if there is a problem accessing the database
   * 
   */
  public QuestionModelHandler.QuestionModelIDs[] suggestQuestionsForUser
    (Connection sqlConnection, long userId) 
    throws SQLException;

  /**
   * A method for the suggester to learn whether or not a suggestion was 
   * acceptable.
   *
   * @param sqlConnection should be a SQL database connection to a game database
   * @param userAlias the name of the user whose response to the
   * suggestions is being noted
   * 
   * @param acceptedSuggestion the question model that is being considered
   * acceptable
   */
  public void noteAcceptedSuggestion 
    (Connection sqlConnection, 
     String userAlias,
     QuestionModelHandler.QuestionModelIDs acceptedSuggestion);

  /**
   * A method for the suggester to learn whether or not a suggestion was 
   * acceptable.
   *
   * @param sqlConnection should be a SQL database connection to a game database
   * @param userID the ID of the user whose response to the
   * suggestions is being noted
   * 
   * @param acceptedSuggestion the question model that is being considered
   * acceptable
   */
  public void noteAcceptedSuggestion 
    (Connection sqlConnection, 
     long userID,
     QuestionModelHandler.QuestionModelIDs acceptedSuggestion);
    
  /** 
   * Tells the suggester which of its suggestions were acceptable, 
   * thus allowing it to learn from experience.
   */
  public void noteAcceptedSuggestions 
    (Connection sqlConnection, 
     String userAlias, 
     QuestionModelHandler.QuestionModelIDs[] acceptableSuggestions);
    
  /** 
   * Tells the suggester which of its suggestions were acceptable, 
   * thus allowing it to learn from experience.
   */
  public void noteAcceptedSuggestions 
    (Connection sqlConnection, 
     long userID, 
     QuestionModelHandler.QuestionModelIDs[] acceptableSuggestions);
  
}
