/*
 * Fills a question set with random answers from a fixed pool of named testers. For each question,
 * answerQuestions picks a random tester, builds an Answer with one random response per example
 * sentence of the set's current question, and then calls questionHandled. The QuestionSetModel
 * passed in is therefore advanced as a side effect. The returned map links each chosen tester name
 * to that tester's answers, in the order they were given.
 */
package com.sellavan.project.butler.quickQuestion.backend.sql;

import com.sellavan.project.butler.quickQuestion.model.Answer;
import com.sellavan.project.butler.quickQuestion.model.QuestionModel;
import com.sellavan.project.butler.quickQuestion.model.QuestionSetModel;
import com.sellavan.project.butler.quickQuestion.model.Responses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class LoadTester {

  /**
   * The number of testers a caller may request is capped by the length of this array.
   */
  public static final String[] TESTER_NAMES = {"@lphaGirl", "buffy", "chris99",
    "dw33b", "elfntM@N", "fr0d0",
    "girrrrl", "h0tt13", "jubble", "kelpy"};
  /**
   * A single Random instance is shared by all calls, so tester choices differ from run to run.
   */
  private static final Random RANDOMIZER = new Random();

  private LoadTester() {
  }

  public static Map answerQuestions(final int testers,
                                    final QuestionSetModel questionSet) {
    // Asks as many questions as the set reports through questionsToAsk.
    return answerQuestions(testers, questionSet, questionSet.questionsToAsk());
  }

  public static Map answerQuestions(final int testers, 
                                    final QuestionSetModel questionSet,
                                    final int questions) {
    if (testers > TESTER_NAMES.length) {
      throw new IllegalArgumentException("Cannot support more than " + TESTER_NAMES.length + " testers.");
    } else if (questions > questionSet.questionsToAsk()) {
      throw new IllegalArgumentException("Implementation Limitation: Cannot ask more questions than are in the set!");
    } else {
      final Map answers = new HashMap();
      // The iterator yields one tester name per question, so the loop runs exactly questions
      // times.
      final Iterator testerIterator = computeAnswerOrder(testers, questions);
      while (testerIterator.hasNext()) {
        final String tester = (String) testerIterator.next();
        // A tester who is never drawn gets no key in the map, so it can hold fewer than testers
        // entries.
        List answersOfTester = (List) answers.get(tester);
        if (answersOfTester == null) {
          answersOfTester = new ArrayList();
          answers.put(tester, answersOfTester);
        }
        // currentQuestion is read twice before questionHandled, so the responses and the Answer
        // both refer to the same question.
        final int[] responses = randomResponse(questionSet.currentQuestion());
        answersOfTester.add(new Answer(questionSet.currentQuestion(), responses));
        questionSet.questionHandled();
      }
      return answers;
    }
  }

  protected static Iterator computeAnswerOrder(final int testers,
                                               final int questions) {
    final List order = new ArrayList(questions);
    for (int i = 0; i < questions; i++) {
      // nextInt throws IllegalArgumentException when testers is zero or negative, and only then if
      // questions is greater than zero.
      final int whichTester = RANDOMIZER.nextInt(testers);
      order.add(TESTER_NAMES[whichTester]);
    }
    return order.iterator();
  }

  protected static int[] randomResponse(final QuestionModel question) {
    // The array gets one slot per example sentence, each filled by Responses.fakeResponse.
    final int[] responses = new int[question.getExampleSentenceCount()];
    for (int i = 0; i < responses.length; i++) {
      responses[i] = Responses.fakeResponse();
    }
    return responses;
  }
}
