package com.sellavan.project.butler.quickQuestion.ui;

import javax.swing.plaf.basic.BasicToggleButtonUI;

/**
 * A toggle button look that paints no selection colour of its own, so a selected choice shows the
 * background that MultipleChoiceQuestionPanel sets on it.
 */
public class CustomizedButtonUI extends BasicToggleButtonUI {
}
