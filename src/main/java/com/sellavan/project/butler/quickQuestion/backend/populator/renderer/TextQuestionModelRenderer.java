/*
 * Writes each question model as one line of its symbolic belief, trimmed insight and ID, separated
 * by single spaces; prologue and epilogue write nothing, so the belief tallies passed to epilogue
 * go unused.
 */
package com.sellavan.project.butler.quickQuestion.backend.populator.renderer;

import com.sellavan.project.butler.quickQuestion.model.QuestionModel;

import java.util.Map;

/**
 * Renders question models as plain text lines.
 */
public class TextQuestionModelRenderer implements QuestionModelRenderer {

  //// Public Area
  public void prologue(java.io.PrintStream finOut) {
    // noop
  }

  public void epilogue(java.io.PrintStream finOut,
                       Map counts) {
    // noop
  }

  public void renderModel(java.io.PrintStream finOut,
                          QuestionModel finModel) {
    finOut.print(finModel.getBelief().toSymbolicBelief());
    finOut.print(" ");
    finOut.print(finModel.getInsight().trim());
    finOut.print(" ");
    finOut.print(finModel.getID());
    finOut.println();
  }
}
