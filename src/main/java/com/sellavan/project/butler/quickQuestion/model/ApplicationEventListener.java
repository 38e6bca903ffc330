package com.sellavan.project.butler.quickQuestion.model;

/**
 * Defines the ApplicationEventListener protocol.  Subinterfaces provide specific listener protocols.
 */
public interface ApplicationEventListener {
}
