/*
 * Pairs a question with the raw int responses given to it and the wall-clock time in milliseconds
 * when the pair was built. Through Responses, the responses can also be rendered either as one
 * string or as one string per response, in order.
 */
package com.sellavan.project.butler.quickQuestion.model;

/**
 * Associate a <code>QuestionModel</code> with responses from that model.
 */
public class Answer {

  private final QuestionModel question;

  private final int[] responses;

  private final long timeStamp;

  public Answer (QuestionModel question, int[] responses) {
    this.question = question;
    this.responses = responses;
    this.timeStamp = System.currentTimeMillis();
  }

  public QuestionModel getQuestion () {
    return question;
  }

  public int[] getResponses () {
    return responses;
  }

  public String getResponsesAsString () {
    return Responses.responsesAsResponseString(responses);
  }

  public String[] getResponsesAsStrings () {
    String[] strings = new String[responses.length];
    for (int i = 0; i < strings.length; i++) {
      strings[i] = Responses.responseAsResponseString(responses[i]);
    }
    return strings;
  }

  public long getTimeStamp () {
    return timeStamp;
  }

}
