/*
 * Builds the parsed form of a question document as a list of QuestionSetModel objects by plugging
 * a listener into the iterative handler it extends. The callbacks must arrive in nesting order.
 * beginQuestionSets creates the outer list, and each beginQuestionSet starts a fresh list that
 * newQuestion appends to. endQuestionSet then wraps that list into a QuestionSetModel, and
 * endQuestionSets makes the outer list read-only for getResult. main is a self-test that parses
 * the default example files and prints counts.
 */
package com.sellavan.project.butler.quickQuestion.model.xml;

import com.sellavan.project.butler.quickQuestion.model.MaxTruthVotesController;
import com.sellavan.project.butler.quickQuestion.model.QuestionModel;
import com.sellavan.project.butler.quickQuestion.model.QuestionSetModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXParseException;

public class AskingQuestionsHandlerImpl extends AskingQuestionsHandlerIterativeImpl {

  //// Constructors
    
  /** Creates a new instance of AskingQuestionsHandlerImpl */
  public AskingQuestionsHandlerImpl() {
      setListener(new AskingQuestionsHandlerIterativeImpl.Listener() {
            public void beginQuestionSet() {
                questionModels = new ArrayList();
            }
            
            public void beginQuestionSets() {
                questionSets = new ArrayList();
        }

            // A question that arrives outside a set fails with NullPointerException, because the
            // question list is null between sets.
            public void newQuestion(QuestionModel questionModel) {
                questionModels.add(questionModel);
        }

            // Clearing the list makes each set own its question list, so a later set cannot append
            // to an earlier one.
            public void endQuestionSet() {
                questionSets.add(new QuestionSetModel(questionModels));
                questionModels = null;
        }

            public void endQuestionSets() {
                questionSets = Collections.unmodifiableList(questionSets);
        }
        });
  }

  
  //// Public Area

  public List getResult() {
      // Null before beginQuestionSets, and still modifiable until endQuestionSets has run.
      return questionSets;
  }


  //// Self Test

    public static void main (String[] arguments) {
    MaxTruthVotesController.setFastQuiescenceInstance();
        final String[] filenames = AskingQuestionsUtilities.DEFAULT_EXAMPLES;
        
        for (int i = 0; i < filenames.length; i++) {
            try {
          String filename = filenames[i];
          System.out.println("Parsing file " + filename + " ....");
          List questionSets = AskingQuestionsUtilities.parseAskingQuestionsDocument(filename);
          int total = 0;
                Iterator iter = questionSets.iterator();
                while (iter.hasNext()) {
                    QuestionSetModel questionSet = (QuestionSetModel) iter.next();
                    // Sums each set's questionsToAsk count to produce the per-file total.
                    total += questionSet.questionsToAsk();
                }
                System.out.println("Parsed " + questionSets.size() + " question sets, " +
                                   total + " questions total, from " + filename);
                System.out.flush();
            }
            catch (SAXParseException e) {
                System.out.println("Parsing exception in Line " +
                    e.getLineNumber() +
                    ", column " + e.getColumnNumber() + ":");
                System.out.println(e);
                e.printStackTrace(System.out);
            }
            catch (Exception e) {
          System.out.println(e);
          e.printStackTrace(System.out);
            }
        }
        // Exits with status 0 even when some files failed to parse.
        System.exit(0);
    }  


  //// Internal Area

    private List questionModels = null;
    private List questionSets = null;

  public static final boolean DEBUG = false;


    public static final String ASKING_QUESTIONS_DTD = "askingQuestions.dtd";
    
    public static final String QUESTION_ID = "id";
}
