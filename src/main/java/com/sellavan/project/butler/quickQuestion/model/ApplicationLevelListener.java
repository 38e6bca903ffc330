package com.sellavan.project.butler.quickQuestion.model;

/**
 * Adds application level listener methods.
 */
public interface ApplicationLevelListener extends ApplicationEventListener {

  /**
   * Initalize all the things.
   */
  public void initializeApplication ();

  /**
   * Deallocate all the things.
   */
  public void shutdownApplication ();

}
