/*
 * Writes question models to a print stream as Lisp-style CycL lines. prologue writes a comment
 * header stamped with the current date and time. renderModel writes one form per model, pairing a
 * keyword for its symbolic belief with its quoted ID and ending with its trimmed insight as a
 * comment. epilogue closes with a done form and one comment line per belief tally. The
 * belief-to-keyword table is a static map that the constructor fills, so renderModel depends on a
 * constructor having run.
 */
package com.sellavan.project.butler.quickQuestion.backend.populator.renderer;

import com.sellavan.project.butler.quickQuestion.model.BeliefCalculator;
import com.sellavan.project.butler.quickQuestion.model.QuestionModel;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Renders question models as CycL forms keyed by their symbolic belief.
 */
public class CycLQuestionModelRenderer implements QuestionModelRenderer {

  //// Constructors
  public CycLQuestionModelRenderer() {
    // Each construction puts the same eight pairs into the shared static map again, which only
    // replaces equal values.
    SYM_BELIEF_TO_KEYWORD.put(BeliefCalculator.FALSE, ":false");
    SYM_BELIEF_TO_KEYWORD.put(BeliefCalculator.NONSENSE, ":nonsense");
    SYM_BELIEF_TO_KEYWORD.put(BeliefCalculator.OBSCURE, ":obscure");
    SYM_BELIEF_TO_KEYWORD.put(BeliefCalculator.PROBABLY_FALSE, ":probably-false");
    SYM_BELIEF_TO_KEYWORD.put(BeliefCalculator.PROBABLY_TRUE, ":probably-true");
    SYM_BELIEF_TO_KEYWORD.put(BeliefCalculator.PROBABLY_NONSENSE, ":probably-nonsense");
    SYM_BELIEF_TO_KEYWORD.put(BeliefCalculator.TRUE, ":true");
    SYM_BELIEF_TO_KEYWORD.put(BeliefCalculator.UNKNOWN, ":unknown");
  }

  //// Public Area
  public void prologue(java.io.PrintStream finOut) {
    finOut.println(";;; --- generated via the Populator ---");
    finOut.print(";;; ");
    finOut.print(DateFormat.getDateTimeInstance().format(new Date()));
    finOut.println();
    finOut.println();
  }

  public void epilogue(java.io.PrintStream finOut,
                       Map counts) {
    finOut.println("(:done :done)");

    // Tallies come out in the map's own iteration order; keys must be SymbolicBelief and values
    // Integer, or the casts throw ClassCastException.
    Iterator currBeliefIter = counts.keySet().iterator();
    while (currBeliefIter.hasNext()) {
      BeliefCalculator.SymbolicBelief belief = (BeliefCalculator.SymbolicBelief) currBeliefIter.next();
      Integer counter  = (Integer) counts.get(belief);
      finOut.print(";; ");
      finOut.print(belief.toString());
      finOut.print(" occurs ");
      finOut.print(counter);
      finOut.println(" times.");
    }
  }

  public void renderModel(java.io.PrintStream finOut,
                          QuestionModel finModel) {
    finOut.print("( ");
    BeliefCalculator.SymbolicBelief belief = finModel.getBelief().toSymbolicBelief();
    String keyword = (String) SYM_BELIEF_TO_KEYWORD.get(belief);
    // A belief with no keyword throws after "( " has already been written, which leaves a partial
    // line on the stream.
    if (keyword == null) {
      throw new RuntimeException("Dont know how to map symbolic belief" + belief + " into a keyword.");
    }
    finOut.print(keyword);
    finOut.print(" ");

    // With belief TRUE, ID 42 and insight " sky ", the whole line reads ( :true "42" ) ; sky
    finOut.print("\"" + finModel.getID() + "\"");
    finOut.print(" )");


    
    finOut.print(" ; " );
    finOut.println(finModel.getInsight().trim());
  }

  //// Internal Rep
  private static final Map SYM_BELIEF_TO_KEYWORD = Collections.synchronizedMap(new HashMap());
}
