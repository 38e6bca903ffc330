/*
 * Question model offering a template and several insights instead of one.
 */
package com.sellavan.project.butler.quickQuestion.model;

public interface SelectionQuestionModel extends QuestionModel {

	String getQuestionTemplate();

	String[] getInsights();

	boolean singleEntry();
}
