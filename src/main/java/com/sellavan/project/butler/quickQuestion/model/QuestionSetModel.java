/*
 * Steps through an ordered list of questions one at a time. currentQuestion is the one being
 * shown, and questionHandled moves to the next and counts it. isBatchFinished reports when the
 * handled count reaches a multiple of the batch size. The constructor copies the list for counting
 * but iterates the caller's own list, so that list must not change while questions remain.
 */
package com.sellavan.project.butler.quickQuestion.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuestionSetModel {

  public QuestionSetModel(List questions) {
    this.questionsToAsk = new ArrayList(questions);
    this.questionIterator = questions.iterator();
    // Loads the first question at once; for an empty list it stays null, and getPrologue,
    // getEpilogue, answersSoFar, questionsPerPage and first_N would then throw
    // NullPointerException.
    this.currentQuestion = questionIterator.hasNext() ? (QuestionModel) questionIterator
        .next()
        : null;
    this.questionsAsked = 0;
    // DEFAULT_BATCH_SIZE is an instance field whose initializer has already run here, so batchSize
    // is 10.
    this.batchSize = DEFAULT_BATCH_SIZE;
  }


  public QuestionSetModel(String prologue,
      String epilogue,
      String[] questions,
      int answers) {
    // Each text becomes its own reading question with the given prologue, epilogue and answer
    // count.
    this(questionSetModelFromArray(prologue, epilogue, questions, answers));
  }

  public static QuestionSetModel mergeQuestionSetModels(QuestionSetModel modelA,
      QuestionSetModel modelB) {
    return combineQuestionSetModels(new QuestionSetModel[] {
        modelA, modelB });
  }

  /**
   * Joins every model's full list in array order, whatever each model has already handled; an
   * empty array leaves questions null, and the constructor then throws.
   */
  public static QuestionSetModel combineQuestionSetModels(QuestionSetModel[] models) {
    List questions = null;
    for (int i = 0, size = models.length; i < size; i++) {
      if (questions == null) {
        questions = new ArrayList(models[i].questionsToAsk);
      }
      else {
        questions.addAll(models[i].questionsToAsk);
      }
    }
    return new QuestionSetModel(questions);
  }

  public String getPrologue() {
    return currentQuestion.getPrologue();
  }

  public String getEpilogue() {
    return currentQuestion.getEpilogue();
  }

  public boolean hasMoreQuestions() {
    return questionIterator.hasNext() || currentQuestion != null;
  }

  public int answersSoFar() {
    return answersForAllResponses(currentQuestion.getResponses());
  }


  /**
   * Sums totalResponses over every entry; for example, entries with 2 and 3 responses give 5.
   */
  public static int answersForAllResponses(Responses[] responses) {
    int total = 0;
    for (int i = 0, size = responses.length; i < size; i++) {
      total += responses[i].totalResponses();
    }
    return total;
  }


  /**
   * With batch size 10: 10 or 20 handled gives true, 15 gives false, and 0 gives false because of
   * the second test.
   */
  public boolean isBatchFinished() {
    int asked = questionsAsked();
    return 0 == (asked % getBatchSize()) && asked > 0;
  }

  public int getBatchSize() {
    return batchSize;
  }

  public int questionsPerPage() {
    return currentQuestion.getExampleSentenceCount();
  }

  public QuestionModel currentQuestion() {
    return currentQuestion;
  }

  public String answersSoFarAsString() {
    return answersSoFarAsString(answersSoFar());
  }

  /**
   * For example, 0 or any negative count gives "no answers", 1 gives "1 answer", and 7 gives "7
   * answers".
   */
  public static String answersSoFarAsString(int answerCount) {
    if (answerCount < 1) {
      return "no answers";
    }
    else if (answerCount == 1) {
      return "1 answer";
    }
    else {
      return answerCount + " answers";
    }
  }

  /**
   * Size of the copied list, fixed at construction, and not reduced as questions are handled.
   */
  public int questionsToAsk() {
    return questionsToAsk.size();
  }

  public int questionsAsked() {
    return questionsAsked;
  }

  /**
   * The count still rises when no question is left, so extra calls inflate questionsAsked and can
   * make isBatchFinished true.
   */
  public void questionHandled() {
    if (questionIterator.hasNext()) {
      currentQuestion = (QuestionModel) questionIterator.next();
    }
    else {
      currentQuestion = null;
    }
    questionsAsked++;
  }

  /**
   * Takes the smaller of n and the sentence count; for example, n = 5 with 2 sentences returns 2
   * texts, and a negative n makes the array allocation throw.
   */
  public String[] first_N(int n) {
    final ExampleSentence[] sentences = currentQuestion.getExampleSentences();
    final int take = Math.min(n, sentences.length);
    final String[] texts = new String[take];
    for (int i = 0; i < take; i++) {
      texts[i] = sentences[i].getText();
    }
    return texts;
  }


  protected static List questionSetModelFromArray(String prologue,
      String epilogue,
      String[] texts,
      int answersSoFar) {
    // List order follows texts, so the first text is asked first.
    final List questionList = new ArrayList(texts.length);
    for (int i = 0, size = texts.length; i < size; i++) {
      // Each text gets its own fresh fake responses, answersSoFar of them.
      Responses responses = Responses.fakeResponses(answersSoFar);
      questionList.add(new ReadingQuestionModel(new ExampleSentence(texts[i]), responses,
          prologue, epilogue));
    }
    return questionList;
  }

  private final List questionsToAsk;
  private final Iterator questionIterator;
  private final int batchSize;
  private QuestionModel currentQuestion;
  private int questionsAsked;
  /**
   * Read once by the constructor; changing batchSize later requires a new set.
   */
  public final int DEFAULT_BATCH_SIZE = 10;

}
