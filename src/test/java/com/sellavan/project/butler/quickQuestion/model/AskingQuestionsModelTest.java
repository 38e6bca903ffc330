/*
 * Exercises the game loop of AskingQuestionsModel over the web game example. Each answer goes
 * through the model's controller, changes the score and produces a Scoring that a listener
 * collects. Fast quiescence and a fresh model are set up before each test, so no test sees another
 * test's answers. Other tests check smaller pieces of the model: a question set built from plain
 * texts, the check for a rise in the high scores, and a downward walk over a topic graph whose
 * bottom is shared by two parents.
 */
package com.sellavan.project.butler.quickQuestion.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sellavan.project.butler.quickQuestion.model.xml.AskingQuestionsUtilities;

import com.sellavan.project.butler.quickQuestion.model.UserAuthenticator.UserInformation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The game loop: the controller of an AskingQuestionsModel scoring the cards of the web game
 * example, none of which has a response yet.
 */
public class AskingQuestionsModelTest {

    private AskingQuestionsModel model;
    /**
     * Holds the scorings in the order the listener received them; JUnit makes a new test instance
     * for each test, so the list starts empty every time.
     */
    private final List scorings = new ArrayList();

    @Before
    public void newRound() {
        // Must run before the model is built so that its controller uses fast quiescence.
        MaxTruthVotesController.setFastQuiescenceInstance();
        model = new AskingQuestionsModel(AskingQuestionsUtilities.webGameExampleQuestionSetModel());
        model.addApplicationListener(new ScoreListener() {
            public void scoreChanged(int newScore, int newBalance, int score) {
            }

            public void responseScored(Scoring scoring) {
                scorings.add(scoring);
            }
        });
    }

    /**
     * Skips cards until the current one has the given id, then drops the scorings the skips
     * produced so that answer reads only its own.
     */
    private void skipTo(String id) {
        while (!id.equals(model.getQuestionSetModel().currentQuestion().getID())) {
            model.getController().questionHandled(new int[] { Responses.SKIP });
        }
        scorings.clear();
    }

    /**
     * Answers the current card and returns the newest Scoring. It checks that the model's score
     * moved by exactly that scoring's delta, for example from 0 to 3.
     */
    private Scoring answer(int[] responses) {
        int before = model.currentScore();
        model.getController().questionHandled(responses);
        Scoring scoring = (Scoring) scorings.get(scorings.size() - 1);
        assertEquals(before + scoring.getScoreDelta(), model.currentScore());
        return scoring;
    }

    @Test
    public void aTrueFalseCardIsScoredAndRecorded() {
        QuestionModel card = model.getQuestionSetModel().currentQuestion();
        Scoring scoring = answer(new int[] { Responses.TRUE });
        assertSame(card, scoring.getQuestion());
        assertTrue(scoring.firstResponder());
        // A first TRUE on a card with no responses scores three and makes the card probably true.
        assertEquals(3, scoring.getScoreDelta());
        assertEquals(Scoring.NOW_PROBABLY_TRUE, scoring.getReaction());
        assertEquals(1, model.answers().length);
        // Handling the answer moves the set on to the next card.
        assertEquals("web-kb-1", model.getQuestionSetModel().currentQuestion().getID());
    }

    @Test
    public void aMultipleChoiceCardIsScoredByItsMostBelievedPart() {
        skipTo("web-choice-2-0");
        int answersBefore = model.answers().length;
        // Two parts are believed and one is rejected; the scoring refers to the part whose first
        // sentence starts "A frog can", not to the whole card.
        Scoring scoring = answer(new int[] { Responses.TRUE, Responses.TRUE, Responses.FALSE });
        assertTrue(scoring.getQuestion().getExampleSentences()[0].getText().startsWith("A frog can"));
        assertEquals(Scoring.NOW_PROBABLY_TRUE, scoring.getReaction());
        // The first answer to a card is a first response, whichever part is kept.
        assertTrue(scoring.firstResponder());
        // One answer for each part of the card.
        assertEquals(answersBefore + 3, model.answers().length);
    }

    @Test
    public void noneOfTheAboveOnANewCardIsScored() {
        skipTo("web-choice-1-0");
        // Rejecting every choice on a card with no responses still scores, and moves the card
        // nearer to probably false.
        Scoring scoring = answer(new int[] { Responses.FALSE, Responses.FALSE, Responses.FALSE });
        assertNotNull(scoring.getQuestion());
        assertEquals(Scoring.NEARER_PROBABLY_FALSE, scoring.getReaction());
        assertTrue(scoring.firstResponder());
    }

    @Test
    public void aSetBuiltFromTextsKeepsItsPrologueEpilogueAndAnswerCount() {
        // Built from a prologue, an epilogue, sentence texts and a count of answers already given.
        QuestionSetModel set = new QuestionSetModel("Think.", "Thanks.", new String[] { "Cats purr." }, 7);
        assertEquals("Think.", set.getPrologue());
        assertEquals("Thanks.", set.getEpilogue());
        assertEquals(7, set.answersSoFar());
    }

    @Test
    public void anUnchangedUnnamedEntryDoesNotRiseInTheHighScores() {
        UserInformation[] table = { new UserInformation("bob", 5), new UserInformation("ann", 3) };
        // The same user with an unchanged score is not a rise, even though that user already tops
        // the table.
        assertFalse(SessionStats.risesInHighScores(table, new UserInformation("bob", 5)));
    }

    @Test
    public void aTopicSharedByTwoParentsIsWalkedOnce() {
        Topic top = TopicGraph.getTopic("diamond-top", "Top");
        Topic left = TopicGraph.getTopic("diamond-left", "Left");
        Topic right = TopicGraph.getTopic("diamond-right", "Right");
        Topic bottom = TopicGraph.getTopic("diamond-bottom", "Bottom");
        TopicGraph.connect(top, left);
        TopicGraph.connect(top, right);
        TopicGraph.connect(left, bottom);
        TopicGraph.connect(right, bottom);
        List walked = new ArrayList();
        // Walks downward from top; bottom can be reached through both left and right.
        for (Iterator i = TopicGraph.downward(top); i.hasNext(); ) {
            walked.add(i.next());
        }
        // Four topics are walked, not five, because the shared bottom is visited once.
        assertEquals(4, walked.size());
        assertEquals(new HashSet(walked), new HashSet(Arrays.asList(new Topic[] { top, left, right, bottom })));
    }
}
