/*
 * Hands out one shared Choice per id, creating it on first request. Later calls return that same
 * object, so choices with one id compare equal by identity.
 */
package com.sellavan.project.butler.quickQuestion.model;

import java.util.HashMap;
import java.util.Map;

//Choices are interned by id; the first rendering given for an id is kept.
public class Choice {

  private Choice(String id, String rendering) {
    this.id = id;
    this.rendering = rendering;
  }

  public static Choice getChoice(String id, String rendering) {
    Choice entity = null;
    // The lock makes lookup and insert one step, so two threads cannot create separate instances
    // for the same id.
    synchronized (INTERNED) {
      entity  =  (Choice) INTERNED.get(id);
      if (entity == null) {
        entity = new Choice(id, rendering);
        INTERNED.put(id, entity);
      } 
    }
    return entity;
  }

  public String getId() {
    return id;
  }

  public String getRendering() {
    return rendering;
  }

  public String toString() {
    return getRendering();
  }

  private final static Map INTERNED = new HashMap();
  private final String id;
  private final String rendering;

}
