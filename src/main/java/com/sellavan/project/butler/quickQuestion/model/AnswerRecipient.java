package com.sellavan.project.butler.quickQuestion.model;

/**
 * Provides the protocol for receiving <code>Answers</code>.
 */
public interface AnswerRecipient {

  /**
   * Receive many answers.
   *
   * @param userAlias the <tt>String</tt> representation of an OpenCyc user alias
   * @param questionSetName the <tt>String</tt> labeling the questions answered
   * @param answers the <tt>Answer[]</tt> wrapping responses to questions
   * @param numberOfAnswers the <tt>int</tt> number of answers in <code>answers</code>
   * @return <tt>true</tt> if this recipient successfully stored the answers.
   */
  public boolean receiveAnswers (String userAlias, String questionSetName, Answer[] answers, int numberOfAnswers);
}
