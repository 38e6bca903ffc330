/*
 * Supplies the question set to present to a named user.
 */
package com.sellavan.project.butler.quickQuestion.model;

public interface QuestionSetModelProvider {

  QuestionSetModel provideModelForUser(String user);

}
