/*
 * Parses askingQuestions XML, from a named packaged resource or from a string, into question set
 * models. The by-name overload turns the name into a resource path, opens it as a reader and
 * passes it to the reader overload. That overload runs the parser with a new handler and returns
 * the handler's result list. The convenience methods keep the first list element and rethrow parse
 * failures unchecked.
 */
package com.sellavan.project.butler.quickQuestion.model.xml;

import com.sellavan.project.butler.quickQuestion.model.QuestionSetModel;
import com.sellavan.project.butler.quickQuestion.resource.ResoureManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * <code>AskingQuestionsUtilities</code> provides utilities for parsing askingQuestions XML documents.
 */
public class AskingQuestionsUtilities {
	
  /** Prevents this class from being instantiated. */
  private AskingQuestionsUtilities() {
	// Do nothing. Class is meant to be used as a repository for static functions.
  }
  
  public final static String SMALL_EXAMPLE = "mockupExample.xml";
  public final static String ANOTHER_EXAMPLE = "anotherQuestionSet.xml";
  public final static String WEB_GAME_EXAMPLE = "webGameExample.xml";
  public final static String TOPICAL_EXAMPLE = "topicalQuestions.xml";
  /**
   * Holds the four example names above, in declaration order.
   */
  public final static String[] DEFAULT_EXAMPLES = new String[] { 
	  											SMALL_EXAMPLE, 
	  											ANOTHER_EXAMPLE,
	  											WEB_GAME_EXAMPLE,
	  											TOPICAL_EXAMPLE };

  public static List parseAskingQuestionsDocument(String documentName) throws SAXException {
		String filename = AskingQuestionsHandlerImpl.localizeToPathForPackage(documentName);
		InputStreamReader reader;
		try {
			reader = new InputStreamReader(
			                      ResoureManager.getResourceAsStream(filename));
			// The inner finally closes the reader whether parsing returns or throws; an
			// IOException from close is also wrapped with the filename below.
			try {
				return parseAskingQuestionsDocument(reader, filename);
			} finally {
				reader.close();
			}
		} catch (IOException ioXcpt) {
			throw new SAXException("Cannot read document " + filename, ioXcpt);
		}
	}
	
  public static List parseAskingQuestionsDocument(InputStreamReader reader,
			String identification) throws SAXException {
		// A new handler per call means the returned result comes only from this parse.
		AskingQuestionsHandlerImpl qhandler = new AskingQuestionsHandlerImpl();
		// The same handler object is passed as both constructor arguments.
		AskingQuestionsParser parser = new AskingQuestionsParser(qhandler, qhandler);
		try {
			parser.parse(new InputSource(reader));
			System.err.flush();
			return qhandler.getResult();
		} catch (ParserConfigurationException xcpt) {
			throw new SAXException("Cannot read document " + identification,
					xcpt);
		} catch (IOException xcpt) {
			throw new SAXException("Cannot read document " + identification,
					xcpt);
		}
	}

	public static QuestionSetModel getXMLQuestionSetModelByName(String name) {
		try {
			List questionSets = parseAskingQuestionsDocument(name);
			// Only the first question set is kept; an empty list makes get(0) throw
			// IndexOutOfBoundsException.
			return (QuestionSetModel) questionSets.get(0);
		} catch (SAXException xcpt) {
			throw new RuntimeException(xcpt);
		}
	}

	public static QuestionSetModel exampleQuestionSetModel() {
		return getXMLQuestionSetModelByName(SMALL_EXAMPLE);
	}
    
     public static QuestionSetModel anotherQuestionSetModel() {
		return getXMLQuestionSetModelByName(ANOTHER_EXAMPLE);
	}

	public static QuestionSetModel webGameExampleQuestionSetModel() {
		return getXMLQuestionSetModelByName(WEB_GAME_EXAMPLE);
	}
	
	public static QuestionSetModel questionSetModelFromXMLString(String xmlString) {
		try {
			// getBytes and InputStreamReader both use the platform default charset, and "XML
			// string" labels any error message.
			ByteArrayInputStream bytes = new ByteArrayInputStream(xmlString.getBytes());
			List questionSets = parseAskingQuestionsDocument(new InputStreamReader(bytes), "XML string");
			return (QuestionSetModel) questionSets.get(0);
		} catch (SAXException xcpt) {
			throw new RuntimeException(xcpt);
		}
	}
}
