package com.sellavan.project.butler.quickQuestion.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Provide basic event firing service as arguably necessary and useful.
 */
public class ApplicationEvents {

  /**
   * Static helpers only, so this class is never instantiated.
   */
  private ApplicationEvents () {
  }

  /**
   * Return a 'newly-concieved' list of listerners.
   *
   * @return a 'newly-concieved' list of listeners
   */
  public static List newListeners () {
    // A plain ArrayList with no internal locking. Every helper here locks on the list object, so
    // any other access must lock on the same list.
    return new ArrayList();
  }

  /**
   * Add a listener to the supplied listeners list.
   *
   * @param listeners the current list of listeners
   * @param listener the listener to add to the listeners list
   */
  public static void addApplicationListener (List listeners, ApplicationEventListener listener) {
    // This is the same monitor the fire methods hold while iterating, so a registration from
    // another thread waits until a firing ends. A listener that adds or removes from inside a
    // callback holds the lock already, so the change goes through and breaks the running
    // iteration.
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

  /**
   * Remove a listener to the supplied listeners list.
   *
   * @param listeners the current list of listeners
   * @param listener the listener to remove from the listeners list
   */
  public static void removeApplicationListener (List listeners, ApplicationEventListener listener) {
    synchronized (listeners) {
      // Nothing prevents duplicates. A listener added twice is notified twice, and each remove
      // drops only one copy, matched by equals.
      listeners.remove(listener);
    }
  }

  /**
   * Fire a batchAnsweredEvent factory method within the supplied listeners list.
   *
   * @param listeners the current list of listeners
   * @param questionSet the <tt>QuestionSetModel</tt> wrapping the questions to ask
   * @param performance the <tt>UserPerformance</tt> marking how well the user perform
   * @param answers the <tt>Answer[]</tt> of questions in the current batch to get answers for
   */
  public static void fireBatchAnsweredEvent (List listeners, QuestionSetModel questionSet, UserPerformance performance, Answer[] answers) {
    // A null list makes this a no-op.
    if (listeners != null) {
      synchronized (listeners) {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
          ApplicationEventListener listener = (ApplicationEventListener) i.next();
          // Dispatch is by interface. A listener receives only the events of the interfaces it
          // implements, and all others skip it silently. Callbacks run while the list lock is
          // held, so a slow listener delays registration and other firings on this list.
          if (listener instanceof RoundListener) {
            ((RoundListener) listener).questionBatchFinished(questionSet, performance, answers);
          }
        }
      }
    }
  }

  /**
   * Fire a choiceMade factory method within the supplied listeners list.
   *
   * @param listeners the current list of listeners
   * @param sentence the <tt>ExampleSentence</tt> to evaluate
   * @param result the <tt>int</tt> rating given to the evaluation
   */
  public static void fireChoiceMade (List listeners, ExampleSentence sentence, int result) {
    if (listeners != null) {
      synchronized (listeners) {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
          ApplicationEventListener listener = (ApplicationEventListener) i.next();
          if (listener instanceof CardListener) {
            ((CardListener) listener).sentenceEvaluated(sentence, result);
          }
        }
      }
    }
  }

  /**
   * Fire a questionCardFinished factory method within the supplied listeners list.
   *
   * @param listeners the current list of listeners
   * @param currentQuestion the <tt>QuestionModel</tt> to answer
   * @param currentResponses the <tt>int[]</tt> about how well the user answered to the question
   */
  public static void fireQuestionCardFinished (List listeners, QuestionModel currentQuestion, int[] currentResponses) {
    if (listeners != null) {
      synchronized (listeners) {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
          ApplicationEventListener listener = (ApplicationEventListener) i.next();
          if (listener instanceof CardListener) {
            ((CardListener) listener).questionCardFinished(currentQuestion, currentResponses);
          }
        }
      }
    }
  }

  /**
   * Fire a allAnsweredEvent factory method within the supplied listeners list.
   *
   * @param listeners the current list of listeners
   * @param questionSet the <tt>QuestionSetModel</tt> wrapping the questions to ask
   * @param performance the <tt>UserPerformance</tt> marking how well the user perform
   * @param answers the <tt>Answer[]</tt> of questions in this round to get answers for
   */
  public static void fireAllAnsweredEvent (List listeners, QuestionSetModel questionSet, UserPerformance performance, Answer[] answers) {
    // This method has no null check, so listeners must be non-null here.
    synchronized (listeners) {
      Iterator i = listeners.iterator();
      while (i.hasNext()) {
        ApplicationEventListener listener = (ApplicationEventListener) i.next();
        if (listener instanceof RoundListener) {
          ((RoundListener) listener).allQuestionsFinished(questionSet, performance, answers);
        }
      }
    }
  }

  /**
   * Fire a scoreChanged factory method within the supplied listeners list.
   *
   * @param listeners the current list of listeners
   * @param model the <tt>AskingQuestionsModel</tt> wrapping the current evaluation
   * @param oldScore the <tt>int</tt> score prior to the current evaluation
   * @param newScore the <tt>int</tt> score determined by the current evaluation
   * @param totalQuestionsAnswered the <tt>int</tt> number of questions scored in this session
   */
  public static void fireScoreChanged (List listeners, AskingQuestionsModel model, int oldScore, int newScore, int totalQuestionsAnswered) {
    // A null self excludes no one, so every ScoreListener is notified.
    fireScoreChangedMinusSelf(null, listeners, model, oldScore, newScore, totalQuestionsAnswered);
  }

  /**
   * Fire a scoreChanged factory method within the supplied listeners list, except for the 'self' listener if present.
   *
   * @param self the <tt>Object</tt> listener to exclude from the listeners list
   * @param listeners the current list of listeners
   * @param model the <tt>AskingQuestionsModel</tt> wrapping the current evaluation
   * @param oldScore the <tt>int</tt> score prior to the current evaluation
   * @param newScore the <tt>int</tt> score determined by the current evaluation
   * @param totalQuestionsAnswered the <tt>int</tt> number of questions scored in this session
   */
  public static void fireScoreChangedMinusSelf (Object self, List listeners, AskingQuestionsModel model, int oldScore, int newScore, int totalQuestionsAnswered) {
    if (listeners != null) {
      synchronized (listeners) {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
          ApplicationEventListener listener = (ApplicationEventListener) i.next();
          // Exclusion compares by identity, not by equals.
          if (listener != self && listener instanceof ScoreListener) {
            ((ScoreListener) listener).scoreChanged(oldScore, newScore, totalQuestionsAnswered);
          }
        }
      }
    }
  }

  /**
   * Fire a newQuestionCard factory method within the supplied listeners list.
   *
   * @param listeners the current list of listeners
   * @param currentQuestion the <tt>QuestionModel</tt> to answer
   */
  public static void fireNewQuestionCard (List listeners, QuestionModel currentQuestion) {
    if (listeners != null) {
      synchronized (listeners) {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
          ApplicationEventListener listener = (ApplicationEventListener) i.next();
          if (listener instanceof CardListener) {
            ((CardListener) listener).newQuestionCard(currentQuestion);
          }
        }
      }
    }
  }

  /**
   * Fire a userLogin factory method within the supplied listeners list.
   *
   * @param listeners the current list of listeners
   * @param userAlias the current user's alias
   */
  public static void fireUserLogin (List listeners, String userAlias) {
    if (listeners != null) {
      synchronized (listeners) {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
          ApplicationEventListener listener = (ApplicationEventListener) i.next();
          if (listener instanceof UserListener) {
            ((UserListener) listener).userLogin(userAlias);
          }
        }
      }
    }
  }

  /**
   * Fire an initializeApplication factory method within the supplied listeners list.
   *
   * @param listeners the current list of listeners
   */
  public static void fireInitializeApplication (List listeners) {
    if (listeners != null) {
      synchronized (listeners) {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
          ApplicationEventListener listener = (ApplicationEventListener) i.next();
          if (listener instanceof ApplicationLevelListener) {
            ((ApplicationLevelListener) listener).initializeApplication();
          }
        }
      }
    }
  }

  /**
   * Fire a startRound factory method within the supplied listeners list.
   *
   * @param listeners the current list of listeners
   * @param stats the <tt>SessionStats</tt> handed to each round listener
   */
  public static void fireStartRound (List listeners, SessionStats stats) {
    if (listeners != null) {
      synchronized (listeners) {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
          ApplicationEventListener listener = (ApplicationEventListener) i.next();
          if (listener instanceof RoundListener) {
            ((RoundListener) listener).startRound(stats);
          }
        }
      }
    }
  }

  /**
   * Fire an initializeApplication factory method within the supplied listeners list, except for the 'self' listener if present.
   *
   * @param self the <tt>Object</tt> listener to exclude from the listeners list
   * @param listeners the current list of listeners
   */
  public static void fireInitializeApplicationMinusSelf (Object self, List listeners) {
    if (listeners != null) {
      synchronized (listeners) {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
          ApplicationEventListener listener = (ApplicationEventListener) i.next();
          // Exclusion compares by identity, so only the exact self instance is skipped.
          if (self != listener && listener instanceof ApplicationLevelListener) {
            ((ApplicationLevelListener) listener).initializeApplication();
          }
        }
      }
    }
  }

  /**
   * Fire a shutdownApplication factory method within the supplied listeners list.
   *
   * @param listeners the current list of listeners
   */
  public static void fireShutdownApplication (List listeners) {
    if (listeners != null) {
      synchronized (listeners) {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
          ApplicationEventListener listener = (ApplicationEventListener) i.next();
          if (listener instanceof ApplicationLevelListener) {
            ((ApplicationLevelListener) listener).shutdownApplication();
          }
        }
      }
    }
  }

  /**
   * Fire a responseScored factory method within the supplied listeners list, except for the 'self' listener if present.
   *
   * @param self the <tt>Object</tt> listener to exclude from the listeners list
   * @param listeners the current list of listeners
   * @param scoring the <tt>Scoring</tt> abstraction
   */
  public static void fireResponseScoredMinusSelf (Object self, List listeners, Scoring scoring) {
    if (listeners != null) {
      synchronized (listeners) {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
          ApplicationEventListener listener = (ApplicationEventListener) i.next();
          if (listener != self && listener instanceof ScoreListener) {
            ((ScoreListener) listener).responseScored(scoring);
          }
        }
      }
    }
  }

  /**
   * Fire a responseScored factory method within the supplied listeners list.
   *
   * @param listeners the current list of listeners
   * @param scoring the <tt>Scoring</tt> abstraction
   */
  public static void fireResponseScored (List listeners, Scoring scoring) {
    // A null self excludes no one, so every ScoreListener receives the scoring.
    fireResponseScoredMinusSelf(null, listeners, scoring);
  }

}
