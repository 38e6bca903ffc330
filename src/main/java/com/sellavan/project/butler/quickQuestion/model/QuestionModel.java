/*
 * Read-only view shared by every question type: its texts, sentences, responses, topics, belief,
 * vote limits, finished state and ID.
 */
package com.sellavan.project.butler.quickQuestion.model;

/**
 * @see SelectionQuestionModel
 * @see CompositeQuestionModel
 */
public interface QuestionModel {

  String getPrologue();

  String getEpilogue();

  String getInsight();

  int getExampleSentenceCount();

  ExampleSentence[] getExampleSentences();

  Responses[] getResponses();

  Topic[] getTopics();

  Belief getBelief();

  int getMaximumTruthBelief();

  int getMaximumTruthVotes();

  boolean reachedMaximumTruthVotes();

  boolean isFinished();

  String getID();

}
