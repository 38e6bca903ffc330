/*
 * Combines the application-level, card, round, score and user listener contracts into one type, so
 * one implementing object receives all five kinds of model callbacks.
 */
package com.sellavan.project.butler.quickQuestion.ui;

import com.sellavan.project.butler.quickQuestion.model.ApplicationLevelListener;
import com.sellavan.project.butler.quickQuestion.model.CardListener;
import com.sellavan.project.butler.quickQuestion.model.RoundListener;
import com.sellavan.project.butler.quickQuestion.model.ScoreListener;
import com.sellavan.project.butler.quickQuestion.model.UserListener;

public interface ApplicationListener extends ApplicationLevelListener,
					     CardListener,
					     RoundListener,
					     ScoreListener,
					     UserListener {
}
