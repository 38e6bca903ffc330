package com.sellavan.project.butler.quickQuestion.model;

//Topics are interned by id through TopicGraph; each id has one Topic, so identity is equality.
public class Topic {

  Topic(String id, String title) {
    this.id = id;
    this.title = title;
  }

  public String getID() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public String toString() {
    return getTitle();
  }

  private final String id;
  private final String title;

}
