/*
 * Streams an askingQuestions XML document through a SAX reader and turns each element into calls
 * on an AskingQuestionsHandler. parse builds a fresh reader and installs a new Dispatcher and the
 * caller's entity resolver. The Dispatcher keeps a stack of open elements. startElement pushes an
 * entry and fires start_X for container names, characters appends text to the innermost entry, and
 * endElement pops it and fires end_X or handle_X. A name that matches neither list makes
 * endElement throw SAXException, which ends the parse after the handler has already seen the
 * earlier elements.
 */
package com.sellavan.project.butler.quickQuestion.model.xml;

import java.io.IOException;
import java.util.LinkedList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses an askingQuestions document with SAX and drives an AskingQuestionsHandler. An element
 * with children gets start_X with its attributes when it opens and end_X when it closes. A leaf
 * element gets handle_X with its text and attributes when it closes.
 */
public class AskingQuestionsParser {

    //// Constructor

    public AskingQuestionsParser(AskingQuestionsHandler handler, EntityResolver resolver) {
        // The handler receives every callback of every parse made through this parser.
        this.handler = handler;
        this.resolver = resolver;
    }

    //// Public Area

    public void parse(InputSource input) throws SAXException, ParserConfigurationException, IOException {
        // A new factory and reader are built on each call, so parses share no reader state.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // With namespaces off, the dispatch relies on qName holding the element name exactly as
        // written in the document.
        factory.setNamespaceAware(false);
        factory.setValidating(false);
        org.xml.sax.XMLReader reader = factory.newSAXParser().getXMLReader();
        // A new Dispatcher per parse gives each parse an empty stack, even if an earlier parse
        // stopped midway with elements still open.
        reader.setContentHandler(new Dispatcher());
        // External entities that the document refers to are resolved through the caller's
        // resolver.
        reader.setEntityResolver(resolver);
        reader.parse(input);
    }

    //// Internal Area

    /**
     * Keeps one open element per level: its name, a copy of its attributes (SAX reuses the
     * object it passes) and the text read so far.
     */
    private class Dispatcher extends DefaultHandler {

        public void startElement(String uri, String localName, String qName, Attributes atts)
                throws SAXException {
            // The same copy goes to start_X and stays on the stack, because leaf elements need
            // their attributes again at endElement.
            AttributesImpl copy = new AttributesImpl(atts);
            // Entry layout: index 0 is the name, 1 the attributes and 2 the text buffer.
            // characters and endElement read these indexes.
            openElements.addLast(new Object[] { qName, copy, new StringBuffer() });
            // Leaf names such as text or topic get no call when they open. Unknown names are
            // pushed too and are only rejected when they close.
            if (qName.equals("askingQuestions")) handler.start_askingQuestions(copy);
            else if (qName.equals("questionSets")) handler.start_questionSets(copy);
            else if (qName.equals("questionSet")) handler.start_questionSet(copy);
            else if (qName.equals("kbQuestion")) handler.start_kbQuestion(copy);
            else if (qName.equals("readingQuestion")) handler.start_readingQuestion(copy);
            else if (qName.equals("hypothesizedQuestion")) handler.start_hypothesizedQuestion(copy);
            else if (qName.equals("abductiveQuestion")) handler.start_abductiveQuestion(copy);
            else if (qName.equals("ruleQuestion")) handler.start_ruleQuestion(copy);
            else if (qName.equals("choiceQuestion")) handler.start_choiceQuestion(copy);
            else if (qName.equals("questions")) handler.start_questions(copy);
            else if (qName.equals("question")) handler.start_question(copy);
            else if (qName.equals("votes")) handler.start_votes(copy);
            else if (qName.equals("topics")) handler.start_topics(copy);
            else if (qName.equals("choices")) handler.start_choices(copy);
        }

        /**
         * SAX may deliver one run of text in several calls, so pieces are appended. Text lands
         * only in the innermost open element; text between a container's children goes into that
         * container's buffer and is dropped at its end_X.
         */
        public void characters(char[] ch, int start, int length) {
            // The check keeps getLast from throwing NoSuchElementException when no element is
            // open.
            if (!openElements.isEmpty()) {
                ((StringBuffer) ((Object[]) openElements.getLast())[2]).append(ch, start, length);
            }
        }

        public void endElement(String uri, String localName, String qName) throws SAXException {
            // Pops the entry that the matching startElement pushed; well-formed XML keeps the two
            // in step.
            Object[] element = (Object[]) openElements.removeLast();
            Attributes atts = (Attributes) element[1];
            // The text is passed untrimmed; for example, <text> a </text> yields " a ".
            String text = element[2].toString();
            // Container names get end_X with no text; leaf names get handle_X with their text and
            // copied attributes. Names are tested in order, and the first match wins.
            if (qName.equals("askingQuestions")) handler.end_askingQuestions();
            else if (qName.equals("questionSets")) handler.end_questionSets();
            else if (qName.equals("questionSet")) handler.end_questionSet();
            else if (qName.equals("kbQuestion")) handler.end_kbQuestion();
            else if (qName.equals("readingQuestion")) handler.end_readingQuestion();
            else if (qName.equals("hypothesizedQuestion")) handler.end_hypothesizedQuestion();
            else if (qName.equals("abductiveQuestion")) handler.end_abductiveQuestion();
            else if (qName.equals("ruleQuestion")) handler.end_ruleQuestion();
            else if (qName.equals("choiceQuestion")) handler.end_choiceQuestion();
            else if (qName.equals("questions")) handler.end_questions();
            else if (qName.equals("question")) handler.end_question();
            else if (qName.equals("votes")) handler.end_votes();
            else if (qName.equals("topics")) handler.end_topics();
            else if (qName.equals("choices")) handler.end_choices();
            else if (qName.equals("prologue")) handler.handle_prologue(text, atts);
            else if (qName.equals("epilogue")) handler.handle_epilogue(text, atts);
            else if (qName.equals("text")) handler.handle_text(text, atts);
            else if (qName.equals("ruleText")) handler.handle_ruleText(text, atts);
            else if (qName.equals("responses")) handler.handle_responses(text, atts);
            else if (qName.equals("ayes")) handler.handle_ayes(text, atts);
            else if (qName.equals("nayes")) handler.handle_nayes(text, atts);
            else if (qName.equals("neither")) handler.handle_neither(text, atts);
            else if (qName.equals("topic")) handler.handle_topic(text, atts);
            else if (qName.equals("choice")) handler.handle_choice(text, atts);
            else if (qName.equals("incompleteSentence")) handler.handle_incompleteSentence(text, atts);
            else throw new SAXException("Unknown element " + qName);
        }

        /**
         * Used as a stack: addLast on open, removeLast on close.
         */
        private final LinkedList openElements = new LinkedList();
    }

    private final AskingQuestionsHandler handler;
    private final EntityResolver resolver;
}
