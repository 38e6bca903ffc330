package com.sellavan.project.butler.quickQuestion.backend.sql.model;

import com.sellavan.project.butler.quickQuestion.model.QuestionModel;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Stores composite question models into a SQL table.
 *
 */
public interface CompositeQuestionModelHandler {

  /*************************************************************************
   * Makes a composite question model out of the given information,
   * reading further details from <code>sqlConnection</code>.
   *
   * @param sqlConnection a SQL connection to the system used to read
   * in question information.
   * @param modelInfo the information of the questions making up the
   * composite question model.
   *
   * @return the composite <code>QuestionModel</code>.
   */
  public QuestionModel makeQuestionModel(final Connection sqlConnection, final QuestionModelHandler.QuestionModelInfo[] modelInfo) throws SQLException;

}
