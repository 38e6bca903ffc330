package com.sellavan.project.butler.quickQuestion.model;

/**
 * Enables the registration of application event listeners.
 */
public interface ApplicationEventGenerator {

  /**
   * Add an application event listener.
   *
   * @param listener the ApplicationEventListener to add
   */
  public void addApplicationListener (ApplicationEventListener listener);

  /**
   * Remove an application event listener.
   *
   * @param listener the ApplicationEventListener to remove
   */
  public void removeApplicationListener (ApplicationEventListener listener);

}
