/*
 * Callback interface for walking a question-set document with SAX. Each start_ and end_ pair
 * brackets an element that holds other elements and gets only its attributes, while each handle_
 * method gets an element's text as one string together with that element's attributes. Any
 * callback may throw SAXException to stop the parse.
 */
package com.sellavan.project.butler.quickQuestion.model.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public interface AskingQuestionsHandler {
    
    /**
     * end_questionSet takes no arguments, so an implementation that needs an attribute at the end
     * must keep it from this call.
     */
    void start_questionSet (final Attributes attributes) throws org.xml.sax.SAXException;
    
    void end_questionSet () throws org.xml.sax.SAXException;
    
    /**
     * chars carries the element's whole text, and attributes belongs to that same element.
     */
    void handle_epilogue (final String chars, final Attributes attributes) throws org.xml.sax.SAXException;
    
    void handle_responses (final String chars, final Attributes attributes) throws org.xml.sax.SAXException;
    
    /**
     * Each question kind has its own start and end pair, so an implementation tells the kinds
     * apart by which method is called rather than by inspecting an attribute.
     */
    void start_ruleQuestion (final Attributes atts) throws org.xml.sax.SAXException;
    
    void end_ruleQuestion () throws org.xml.sax.SAXException;
    
    void start_readingQuestion (final Attributes atts) throws org.xml.sax.SAXException;
    
    void end_readingQuestion () throws org.xml.sax.SAXException;
    
    void start_hypothesizedQuestion (final Attributes atts) throws org.xml.sax.SAXException;
    
    void end_hypothesizedQuestion () throws org.xml.sax.SAXException;
    
    void handle_nayes (final String chars, final Attributes attributes) throws org.xml.sax.SAXException;
    
    void handle_ayes (final String chars, final Attributes attributes) throws org.xml.sax.SAXException;
    
    void start_askingQuestions (final Attributes atts) throws org.xml.sax.SAXException;
    
    void end_askingQuestions () throws org.xml.sax.SAXException;
    
    void start_questions (final Attributes atts) throws org.xml.sax.SAXException;
    
    void end_questions () throws org.xml.sax.SAXException;
    
    void handle_text (final String chars, final Attributes attributes) throws org.xml.sax.SAXException;
    
    void handle_ruleText (final String chars, final Attributes attributes) throws org.xml.sax.SAXException;
    
    void start_questionSets (final Attributes atts) throws org.xml.sax.SAXException;
    
    void end_questionSets () throws org.xml.sax.SAXException;
    
    void start_abductiveQuestion (final Attributes atts) throws org.xml.sax.SAXException;
    
    void end_abductiveQuestion () throws org.xml.sax.SAXException;
    
    void start_kbQuestion (final Attributes atts) throws org.xml.sax.SAXException;
    
    void end_kbQuestion () throws org.xml.sax.SAXException;
    
    void start_choiceQuestion (final Attributes atts) throws org.xml.sax.SAXException;
    
    void end_choiceQuestion () throws org.xml.sax.SAXException;
    
    void handle_neither (final String chars, final Attributes attributes) throws org.xml.sax.SAXException;
    
    void start_votes (final Attributes atts) throws org.xml.sax.SAXException;
    
    void end_votes () throws org.xml.sax.SAXException;
    
    void start_question (final Attributes atts) throws org.xml.sax.SAXException;
    
    void end_question () throws org.xml.sax.SAXException;
    
    void start_topics (final Attributes atts) throws org.xml.sax.SAXException;
    
    void end_topics () throws org.xml.sax.SAXException;
    
    void handle_topic (final String chars, final Attributes attributes) throws org.xml.sax.SAXException;
    
    void start_choices (final Attributes atts) throws org.xml.sax.SAXException;
    
    void end_choices () throws org.xml.sax.SAXException;
    
    void handle_choice (final String chars, final Attributes attributes) throws org.xml.sax.SAXException;
    
    void handle_incompleteSentence (final String chars, final Attributes attributes) throws org.xml.sax.SAXException;
    
    void handle_prologue (final String chars, final Attributes attributes) throws org.xml.sax.SAXException;
    
}
