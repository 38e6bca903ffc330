/*
 * Turns a command argument into a question model. A quoted argument has its first and last
 * characters stripped, is looked up as an external ID to get the question's ID, and is then mapped
 * to the cards that carry that question. The first card's model is read through the generic
 * handler. Any other argument, or a question that resolves to no cards, ends in a
 * RuntimeException.
 */
package com.sellavan.project.butler.quickQuestion.backend.populator.command;

import com.sellavan.project.butler.quickQuestion.backend.sql.model.QuestionModelHandler;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.QuestionsOnCards;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.SimpleQuestions;
import com.sellavan.project.butler.quickQuestion.model.QuestionModel;

import java.sql.Connection;
import java.sql.SQLException;

public class ArgParser {

    /**
     * The private constructor stops instances from being created outside the class, so only the
     * static method is used.
     */
    private ArgParser () {
    }

    public static QuestionModel interpretAsQuestionModel (Connection sqlConnection,
                                                          String arg)
    throws SQLException, ClassNotFoundException {
        // -1 means no card was found, and it is the only value that leads to the exception below.
        long cardId = -1;

        // A quoted argument is taken as a question's external ID.
        if (arg.charAt(0) == '\"') {
            // Drops exactly one character at each end and then trims, so "\" Q7 \"" gives Q7.
            String externalID = arg.substring(1, arg.length() - 1).trim();
            long questionID = SimpleQuestions.getQuestionID(sqlConnection,
                                                                  externalID);
            long[] cardIDs = QuestionsOnCards.getCardsWithQuestion(sqlConnection,
                                                                   questionID);
            if (cardIDs != null) {
                // Only the first card is used when the question appears on several cards.
                cardId = cardIDs[0];
            }
        }

        if (cardId == -1) {
            throw new RuntimeException("Cannot interpret argument " + arg +
                                       " as specifying a questions.");
        } else {
            return QuestionModelHandler.getGenericHandler().readQuestionModel(sqlConnection,
                                                                              cardId);
        }
    }
}
