/*
 * Builds "Loading questions" status texts and counts them down on a JLabel once a second. A single
 * estimate becomes a lower bound equal to the estimate and an upper bound 20% higher. A
 * java.util.Timer task decrements both bounds on each tick and hands the label update to the Swing
 * event thread. The timer stops itself once the upper bound goes below zero.
 */
package com.sellavan.project.butler.quickQuestion.ui;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class LoadingQuestionsMessage {
    
    /**
     * Only static members exist, so no instance is ever created.
     */
    private LoadingQuestionsMessage() { }

    public final static String LOADING_MESSAGE = "Loading questions ... please wait."; 
    public final static String EMPTY_LOADING_MESSAGE = 
            "                                  ";
    
    /**
     * Shows a range only when the lower bound is at least 1 and the bounds differ by more than 1.
     * For example, (10,12) gives "10-12", (5,6) gives "6" and (0,3) gives "3".
     */
    public static String getLoadingMessage(int estimateLowerBoundSeconds, 
            int estimateUpperBoundSeconds) {
        final String timeEstimateString;
        if ((estimateLowerBoundSeconds < 1) || 
                (estimateUpperBoundSeconds - estimateLowerBoundSeconds <= 1)) {
            timeEstimateString = "" + estimateUpperBoundSeconds;
        } else {
            timeEstimateString = estimateLowerBoundSeconds + "-" + 
                    estimateUpperBoundSeconds;
        }
        return "Loading questions ... (please wait about " + timeEstimateString +
            " more secs)";
    }    
    
    public static int estimateLoadTimeLowerBound(int estimatedTimeSeconds) {
        // The lower bound is the estimate itself; the upper bound adds 20%.
        return estimatedTimeSeconds;
    }
    
    public static int estimateLoadTimeUpperBound(int estimatedTimeSeconds) {
        // Integer arithmetic truncates the result: 10 gives 12, 7 gives 8 (840/100), and 3 stays 3
        // (360/100).
        return estimatedTimeSeconds * 120 / 100;
    }
    
    public static void launchLoadingMessageTask(final JLabel messageLabel,
            int estimatedLoadTime) {
        launchLoadingMessageTask(messageLabel, estimateLoadTimeLowerBound(estimatedLoadTime),
                estimateLoadTimeUpperBound(estimatedLoadTime));
    }
    
    /**
     * Launches a timer that updates the label every second with the
     * remaining estimated number of seconds.
     */
    public static void launchLoadingMessageTask(final JLabel messageLabel, 
        int loadTimeLowerBound, int loadTimeUpperBound) {
        final Timer loadTimer = new Timer();
        TimerTask task = getLoadingMessageTask(messageLabel, 
                loadTimeLowerBound, loadTimeUpperBound, loadTimer);
        // A delay of 0 shows the first text at once. The task then repeats every 1000 ms, and
        // fixed-rate scheduling catches up after late ticks.
        loadTimer.scheduleAtFixedRate(task, 0, 1000);
    }
    
    public static TimerTask getLoadingMessageTask(
            final JLabel messageLabel, int loadTimeLowerBound,
            int loadTimeUpperBound, final Timer loadTimer) {
        return new TimerTask() {
            // The bounds are copied into task fields so the task can count them down between
            // ticks. Only the timer thread touches these fields.
            private int lowerBound = loadTimeLowerBound;
            private int upperBound = loadTimeUpperBound;
            private JLabel loadingMessageLabel = messageLabel;
            
            public void run() {
                // The values are snapshotted because the Runnable runs later on the event thread,
                // after the decrements below have already run.
                final int currentLowerBound = lowerBound;
                final int currentUpperBound = upperBound;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // The tick where the upper bound reaches 0 shows the final text. With an
                        // upper bound of 12, that is the 13th tick.
                        if (currentUpperBound <= 0) {
                            loadingMessageLabel.setText(
                                    "Question loading REALLY should be done now.");
                        } else {
                            loadingMessageLabel.setText(getLoadingMessage(
                                    currentLowerBound, 
                                    currentUpperBound));
                        }
                    }
                });
                lowerBound--;
                upperBound--;
                // Stop once the upper bound has counted down past zero.
                if (upperBound < 0) {
                    // Cancelling the task and the Timer itself ends the timer's background thread
                    // as well as stopping this task.
                    this.cancel();
                    loadTimer.cancel();
                }
            }
        };
    }
}
