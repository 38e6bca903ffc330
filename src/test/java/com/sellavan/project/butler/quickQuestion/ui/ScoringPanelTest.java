/*
 * Checks that pressing Continue on a ScoringPanel tells every completed listener, even when the
 * first listener removes itself while it is being told.
 */
package com.sellavan.project.butler.quickQuestion.ui;

import static org.junit.Assert.assertTrue;

import com.sellavan.project.butler.quickQuestion.model.ExampleSentence;
import com.sellavan.project.butler.quickQuestion.model.MaxTruthVotesController;
import com.sellavan.project.butler.quickQuestion.model.ReadingQuestionModel;
import com.sellavan.project.butler.quickQuestion.model.Responses;
import com.sellavan.project.butler.quickQuestion.model.Scoring;

import org.junit.Test;

/** The scoring page's Continue button. The panel needs a display: run under Xvfb. */
public class ScoringPanelTest {

    @Test
    public void continueReachesEveryListenerWhenOneRemovesItself() {
        // Set before the Scoring and its question are built.
        MaxTruthVotesController.setFastQuiescenceInstance();
        Scoring scoring = new Scoring(new ReadingQuestionModel(new ExampleSentence("Cats purr."),
            new Responses(new int[] {})), 0.2, Scoring.NOW_NOT_PROBABLY_FALSE, 2, 10, true);
        final ScoringPanel panel = new ScoringPanel(scoring);
        final boolean[] told = { false };
        panel.addCompletedListener(new ScoringPanel.CompletedListener() {
            public void userDoneSeeingScoring() {
                // Removing itself during the dispatch must not stop the second listener from being
                // told.
                panel.removeCompletedListener(this);
            }
        });
        panel.addCompletedListener(new ScoringPanel.CompletedListener() {
            public void userDoneSeeingScoring() {
                told[0] = true;
            }
        });
        // Called directly with a null event in place of a click on Continue.
        panel.actionPerformed(null);
        // told is a one-element array because the inner class can only write through a final
        // reference.
        assertTrue(told[0]);
    }
}
