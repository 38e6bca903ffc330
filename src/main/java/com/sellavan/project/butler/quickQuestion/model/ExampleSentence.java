/*
 * Holds a sentence's text with an ID; when no ID is given, a random one is generated.
 */
package com.sellavan.project.butler.quickQuestion.model;

import java.util.Random;

public class ExampleSentence {


  public ExampleSentence(String text, String id) {
    this.text = text;
    this.id = id;
  }

  /**
   * Gets a freshly generated ID, so two sentences with equal text still get different IDs.
   */
  public ExampleSentence(String text) {
    this(text, generateFakeID());
  }

  public static ExampleSentence[] makeExampleSentences(String[] texts) {
    final ExampleSentence[] sentences = new ExampleSentence[texts.length];
    for (int i = 0, size = sentences.length; i < size; i++) {
      sentences[i] = new ExampleSentence(texts[i]);
    }
    return sentences;
  }

  /**
   * Checks the lengths before allocating anything; for example, 3 texts and 2 ids throw at once,
   * and text i is paired with id i.
   */
  public static ExampleSentence[] makeExampleSentences(
      String[] texts, String[] ids) {
    if (texts.length != ids.length) {
      throw new IllegalArgumentException("There are "
          + texts.length
          + " sentences, but there are "
          + ids.length
          + " ids.");
    }

    final ExampleSentence[] sentences = new ExampleSentence[texts.length];
    for (int i = 0, size = sentences.length; i < size; i++) {
      sentences[i] = new ExampleSentence(texts[i], ids[i]);
    }
    return sentences;
  }

  public String getText() {
    return text;
  }

  public String getID() {
    return id;
  }

  /**
   * Appends two random longs in decimal after the prefix; either one may carry a minus sign, and
   * uniqueness is not checked.
   */
  private static String generateFakeID() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("fakeId");
    buffer.append(ID_GENERATOR.nextLong());
    buffer.append(ID_GENERATOR.nextLong());
    return buffer.toString();
  }
  /**
   * One generator is shared by every ID created in this class.
   */
  private static final Random ID_GENERATOR = new Random();
  private final String text;
  private final String id;

}
