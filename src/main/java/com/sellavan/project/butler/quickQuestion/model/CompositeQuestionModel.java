/*
 * Exposes the separate questions that make up a multi-sentence question.
 */
package com.sellavan.project.butler.quickQuestion.model;

/**
 * @see ChoiceQuestionModel
 */
public interface CompositeQuestionModel {

  QuestionModel[] getSubQuestions();

}
