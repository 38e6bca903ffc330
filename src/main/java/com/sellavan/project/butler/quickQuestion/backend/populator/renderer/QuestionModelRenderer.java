package com.sellavan.project.butler.quickQuestion.backend.populator.renderer;

import com.sellavan.project.butler.quickQuestion.model.QuestionModel;

import java.util.Map;

/**
 * Renders question models to a print stream.
 */
public interface QuestionModelRenderer {

  //// Public Area

  /**
   * Optionally render the prologue to the stream
   */
  public void prologue(java.io.PrintStream finOut);

  /**
   * Renders the internal model to the given stream.
   */
  public void renderModel(java.io.PrintStream finOut,
                          QuestionModel finModel);

  /**
   * Renders any finishing stuff to the stream, including a final belief tally.
   */
  public void epilogue(java.io.PrintStream finOut,
                       Map counts);                       
}
