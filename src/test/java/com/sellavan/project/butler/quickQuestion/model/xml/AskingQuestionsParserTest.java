/*
 * Checks that the XML reader turns question documents into the right question model classes with
 * their texts, votes, topics and choices. It also checks that the XML writer's output reads back
 * to equal question sets. Walking a set with questionHandled consumes it, so each comparison
 * builds its own fresh sets. Topic and choice objects are compared by identity, so two parses must
 * yield the very same objects.
 */
package com.sellavan.project.butler.quickQuestion.model.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sellavan.project.butler.quickQuestion.model.ChoiceQuestionModel;
import com.sellavan.project.butler.quickQuestion.model.HypothesizedQuestionModel;
import com.sellavan.project.butler.quickQuestion.model.KBQuestionModel;
import com.sellavan.project.butler.quickQuestion.model.MaxTruthVotesController;
import com.sellavan.project.butler.quickQuestion.model.QuestionModel;
import com.sellavan.project.butler.quickQuestion.model.QuestionSetModel;
import com.sellavan.project.butler.quickQuestion.model.ReadingQuestionModel;
import com.sellavan.project.butler.quickQuestion.model.RuleQuestionModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class AskingQuestionsParserTest {

    @BeforeClass
    public static void fastQuiescence() {
        // Set once for the class, before any set is parsed.
        MaxTruthVotesController.setFastQuiescenceInstance();
    }

    /**
     * Collects each question in turn, using questionHandled to step on; afterwards the set has no
     * more questions.
     */
    private static List questions(QuestionSetModel set) {
        List result = new ArrayList();
        while (set.hasMoreQuestions()) {
            result.add(set.currentQuestion());
            set.questionHandled();
        }
        return result;
    }

    @Test
    public void bundledDocumentParsesIntoItsModels() {
        List qs = questions(AskingQuestionsUtilities.exampleQuestionSetModel());
        // Seven questions, checked by position: 0 is a knowledge-base question, 1 reading, 2
        // hypothesized, 4 rule, and 5 and 6 choice.
        assertEquals(7, qs.size());
        KBQuestionModel kb = (KBQuestionModel) qs.get(0);
        assertEquals("mock-kb-1", kb.getID());
        assertEquals("Is this true?", kb.getPrologue());
        assertEquals("Every dog is a mammal.", kb.getExampleSentences()[0].getText());
        // The first response holds two ayes and one nay, as written in the document.
        assertEquals(2, kb.getResponses()[0].getAyes());
        assertEquals(1, kb.getResponses()[0].getNays());
        assertEquals("Animals", kb.getTopics()[0].getTitle());
        assertTrue(qs.get(1) instanceof ReadingQuestionModel);
        HypothesizedQuestionModel hyp = (HypothesizedQuestionModel) qs.get(2);
        assertEquals(2, hyp.getResponses()[0].getAyes());
        // The topic given by suid alone is the one first given with its id.
        assertSame(kb.getTopics()[0], hyp.getTopics()[0]);
        RuleQuestionModel rule = (RuleQuestionModel) qs.get(4);
        assertEquals(2, rule.getExampleSentences().length);
        // The second question has no topics of its own and keeps the first one's.
        assertEquals("Animals", rule.getTopics()[0].getTitle());
        ChoiceQuestionModel single = (ChoiceQuestionModel) qs.get(5);
        // Index 5 is a single-entry choice with three choices, the first rendered as "fruit";
        // index 6 is not single entry.
        assertTrue(single.singleEntry());
        assertEquals("An apple is a kind of ___.", single.getIncompleteSentence());
        assertEquals(3, single.getChoices().length);
        assertEquals("fruit", single.getChoices()[0].getRendering());
        assertFalse(((ChoiceQuestionModel) qs.get(6)).singleEntry());
    }

    @Test
    public void writtenDocumentReadsBackToTheSameQuestionSets() {
        QuestionSetModel original = AskingQuestionsUtilities.webGameExampleQuestionSetModel();
        // Writes the web game example as a single question set.
        String xml = AskingQuestionsWriters.writeXML(new QuestionSetModel[] { original });
        // Writing leaves the set as it was.
        assertEquals(xml, AskingQuestionsWriters.writeXML(new QuestionSetModel[] { original }));
        // Built as a fresh model, because walking a set consumes it.
        List expected = questions(AskingQuestionsUtilities.webGameExampleQuestionSetModel());
        List actual = questions(AskingQuestionsUtilities.questionSetModelFromXMLString(xml));
        assertEquals(expected.size(), actual.size());
        for (int i = 0; i < expected.size(); i++) {
            QuestionModel e = (QuestionModel) expected.get(i);
            QuestionModel a = (QuestionModel) actual.get(i);
            // Each pair must match in class, id, prologue, sentence count and the text of the
            // first sentence.
            assertEquals(e.getClass(), a.getClass());
            assertEquals(e.getID(), a.getID());
            assertEquals(e.getPrologue(), a.getPrologue());
            assertEquals(e.getExampleSentences().length, a.getExampleSentences().length);
            assertEquals(e.getExampleSentences()[0].getText(), a.getExampleSentences()[0].getText());
            // The first topic, and for choice cards the third choice, must be the very same
            // objects after the round trip.
            assertSame(e.getTopics()[0], a.getTopics()[0]);
            if (e instanceof ChoiceQuestionModel) {
                assertEquals(((ChoiceQuestionModel) e).singleEntry(), ((ChoiceQuestionModel) a).singleEntry());
                assertSame(((ChoiceQuestionModel) e).getChoices()[2], ((ChoiceQuestionModel) a).getChoices()[2]);
            }
        }
    }
}
