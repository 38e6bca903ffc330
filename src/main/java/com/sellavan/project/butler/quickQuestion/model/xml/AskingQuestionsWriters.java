/*
 * Turns arrays of question-set models into one XML string through nested static calls. The top
 * call writes the declaration and root element, and each set is walked one question at a time.
 * Each question kind opens its own element and writes a prologue, its question entries and an
 * epilogue; choice questions also write a template and a choice list. One XMLBuffer is passed down
 * every call: it gathers the text and maps external ids to sequential numbers, so repeated topic
 * and choice ids are written compactly. Element contents and attribute values are appended as
 * given.
 */
package com.sellavan.project.butler.quickQuestion.model.xml;

import com.sellavan.project.butler.quickQuestion.model.AbductiveQuestionModel;
import com.sellavan.project.butler.quickQuestion.model.Choice;
import com.sellavan.project.butler.quickQuestion.model.ChoiceQuestionModel;
import com.sellavan.project.butler.quickQuestion.model.ExampleSentence;
import com.sellavan.project.butler.quickQuestion.model.HypothesizedQuestionModel;
import com.sellavan.project.butler.quickQuestion.model.KBQuestionModel;
import com.sellavan.project.butler.quickQuestion.model.QuestionModel;
import com.sellavan.project.butler.quickQuestion.model.QuestionSetModel;
import com.sellavan.project.butler.quickQuestion.model.ReadingQuestionModel;
import com.sellavan.project.butler.quickQuestion.model.Responses;
import com.sellavan.project.butler.quickQuestion.model.SelectionQuestionModel;
import com.sellavan.project.butler.quickQuestion.model.Topic;

import java.util.HashMap;
import java.util.Map;

/**
 * Methods for writing out question sets as XML.
 * <p>
 *
 * See the askingQuestions.dtd for the definition of the permissible XML.
 *
 */
public class AskingQuestionsWriters {
	/**
	 * The constructor is private because every member is static, so the class is never
	 * instantiated.
	 */
	private AskingQuestionsWriters() {
	}

	/**
	 * A shared zero-length array, passed as both attributes and values when a tag has no
	 * attributes, so the attribute loop runs zero times.
	 */
	private static final String[] EMPTY = new String[0];

	/**
	 * Builds a complete document: the declaration, the doctype, then the askingQuestions root
	 * around one questionSets element. Each call makes a fresh XMLBuffer, so id numbering starts
	 * again at 0 for every document.
	 */
	public static String writeXML(QuestionSetModel[] ms) {
		XMLBuffer answer = new XMLBuffer();

		answer.append("<?xml version=\"1.0\" encoding=\"US-ASCII\" standalone=\"no\"?>");
		answer.append("<!DOCTYPE askingQuestions SYSTEM \"http://www.dtd-host.example/xml/askingQuestions.dtd\">");

		writeXMLOpenTag(answer, ASKING_QUESTIONS);

		writeXML(answer, ms);

		writeXMLCloseTag(answer, ASKING_QUESTIONS);

		return answer.toString();
	}

	// stuff for writing the XML

	private static final String ASKING_QUESTIONS = "askingQuestions";

	private static final String QUESTION_SETS = "questionSets";

	private static final String QUESTION_SET = "questionSet";

	private static final String ABDUCTIVE_QUESTION = "abductiveQuestion";

	private static final String CHOICE_QUESTION = "choiceQuestion";

	private static final String HYPOTHESIZED_QUESTION = "hypothesizedQuestion";

	private static final String KB_QUESTION = "kbQuestion";

	private static final String READING_QUESTION = "readingQuestion";

	private static final String QUESTIONS = "questions";

	private static final String QUESTION = "question";

	private static final String ID_ATTRIB = "id";

	private static final String SUID_ATTRIB = "suid";

	/**
	 * Writes the sets in array order inside questionSets, and an empty array gives an empty
	 * questionSets element. All sets share the buffer's id map, so an id first seen in an earlier
	 * set is written later with only its suid.
	 */
	public static XMLBuffer writeXML(XMLBuffer answer, QuestionSetModel[] ms) {
		writeXMLOpenTag(answer, QUESTION_SETS);
		for (int i = 0; i < ms.length; i++)
			writeXML(answer, ms[i]);

		return writeXMLCloseTag(answer, QUESTION_SETS);
	}

	public static XMLBuffer writeXML(XMLBuffer answer, QuestionSetModel q) {
		writeXMLOpenTag(answer, QUESTION_SET);

		// Every question of the set is written, from a copy, so the set itself is left as it was.
		// questionHandled must run each pass or the loop never ends. An unknown model type throws
		// and leaves a partial document in the buffer.
		final QuestionSetModel all = QuestionSetModel.combineQuestionSetModels(new QuestionSetModel[] { q });
		while (all.hasMoreQuestions()) {
			QuestionModel m = all.currentQuestion();

			// The first matching type wins, so if one of these model classes subclassed another,
			// reordering the tests would change which element is written.
			if (m instanceof KBQuestionModel)
				writeXML(answer, (KBQuestionModel) m);

			else if (m instanceof ReadingQuestionModel)
				writeXML(answer, (ReadingQuestionModel) m);

			else if (m instanceof AbductiveQuestionModel)
				writeXML(answer, (AbductiveQuestionModel) m);

			else if (m instanceof HypothesizedQuestionModel)
				writeXML(answer, (HypothesizedQuestionModel) m);

			else if (m instanceof ChoiceQuestionModel)
				writeXML(answer, (ChoiceQuestionModel) m);
			else
				throw new RuntimeException("Dont know how to write model " + m.getClass().getName());

			all.questionHandled();
		}

		return writeXMLCloseTag(answer, QUESTION_SET);
	}

	/**
	 * Abductive, KB, reading and hypothesized questions differ only in the name of their wrapping
	 * element; the body comes from writeXMLSimpleQuestion.
	 */
	public static XMLBuffer writeXML(XMLBuffer answer, AbductiveQuestionModel m) {
		writeXMLOpenTag(answer, ABDUCTIVE_QUESTION);
		writeXMLSimpleQuestion(answer, m);
		return writeXMLCloseTag(answer, ABDUCTIVE_QUESTION);
	}

	public static XMLBuffer writeXML(XMLBuffer answer, KBQuestionModel m) {
		writeXMLOpenTag(answer, KB_QUESTION);
		writeXMLSimpleQuestion(answer, m);
		return writeXMLCloseTag(answer, KB_QUESTION);
	}

	public static XMLBuffer writeXML(XMLBuffer answer, ReadingQuestionModel m) {
	    writeXMLOpenTag(answer, READING_QUESTION);
	    writeXMLSimpleQuestion(answer, m);
	    return writeXMLCloseTag(answer, READING_QUESTION);
	}

	public static XMLBuffer writeXML(XMLBuffer answer, HypothesizedQuestionModel m) {
		writeXMLOpenTag(answer, HYPOTHESIZED_QUESTION);
		writeXMLSimpleQuestion(answer, m);
		return writeXMLCloseTag(answer, HYPOTHESIZED_QUESTION);
	}

	/**
	 * After the shared body, choice questions write the incompleteSentence template and then the
	 * choices list, in that order.
	 */
	public static XMLBuffer writeXML(XMLBuffer answer, ChoiceQuestionModel m) {
		writeXMLOpenTag(answer, CHOICE_QUESTION);
		writeXMLSimpleQuestion(answer, m);
		writeXMLSelectionQuestionInfo(answer, m);
		writeXMLChoicesInfo(answer, m);
		return writeXMLCloseTag(answer, CHOICE_QUESTION);
	}

	/**
	 * Body shared by every question kind: the prologue, then the questions list, then the
	 * epilogue.
	 */
	public static XMLBuffer writeXMLSimpleQuestion(XMLBuffer answer, QuestionModel m) {
		writeXMLQuestionPrologue(answer, m.getPrologue());
		writeXMLQuestions(answer, m);
		writeXMLQuestionEpilogue(answer, m.getEpilogue());

		return answer;
	}

	public static XMLBuffer writeXMLQuestions(XMLBuffer answer, QuestionModel m) {
		writeXMLOpenTag(answer, QUESTIONS);

		ExampleSentence[] es = m.getExampleSentences();
		Responses[] rs = m.getResponses();
		Topic[] ts = m.getTopics();
		// Example sentences and responses are paired by index, so the responses array must be at
		// least as long as the sentences array or an ArrayIndexOutOfBoundsException is thrown. The
		// same topic array goes inside every question element; for example, 3 sentences and 2
		// topics give 3 question elements that each carry both topics.
		for (int i = 0; i < es.length; i++)
			writeXMLExampleSentence(answer, es[i], rs[i], ts);

		return writeXMLCloseTag(answer, QUESTIONS);
	}

	/**
	 * An attribute-name list holding only id, used for both question and topic elements.
	 */
	private static final String[] QUESTION_ATTRIBUTES = { ID_ATTRIB };

	private static final String TEXT = "text";

	private static final String RESPONSES = "responses";

	private static final String TOPICS = "topics";

	private static final String TOPIC = "topic";

	public static XMLBuffer writeXMLExampleSentence(XMLBuffer answer, ExampleSentence es, Responses rs, Topic[] ts) {
		// The question id is written without interning, so question elements carry a plain id
		// attribute and no suid.
		writeXMLOpenTag(answer, QUESTION, QUESTION_ATTRIBUTES, new String[] { es.getID() });

		writeXMLEnclosedCDATA(answer, TEXT, es.getText());

		writeXMLTopics(answer, ts);

		writeXMLEnclosedCDATA(answer, RESPONSES, rs.getResponsesAsString());

		return writeXMLCloseTag(answer, QUESTION);
	}

	public static XMLBuffer writeXMLTopics(XMLBuffer answer, Topic[] ts) {
		writeXMLOpenTag(answer, TOPICS);

		for (int i = 0; i < ts.length; i++) {
			Topic t = ts[i];
			// Topics are written with interning, so after the first occurrence, a repeated topic
			// id in later questions is written only as a suid reference.
			writeXMLEnclosedCDATA(answer, TOPIC, QUESTION_ATTRIBUTES, new String[] { t.getID() }, t.getTitle(), true);
		}

		writeXMLCloseTag(answer, TOPICS);

		return answer;
	}

	private static final String QUESTION_PROLOGUE = "prologue";

	public static XMLBuffer writeXMLQuestionPrologue(XMLBuffer answer, String prologue) {
		return writeXMLEnclosedCDATA(answer, QUESTION_PROLOGUE, prologue);
	}

	private static final String QUESTION_EPILOGUE = "epilogue";

	public static XMLBuffer writeXMLQuestionEpilogue(XMLBuffer answer, String epilogue) {
		return writeXMLEnclosedCDATA(answer, QUESTION_EPILOGUE, epilogue);
	}

	private static final String QUESTION_TEMPLATE = "incompleteSentence";

	public static XMLBuffer writeXMLSelectionQuestionInfo(XMLBuffer answer, SelectionQuestionModel m) {
		writeXMLEnclosedCDATA(answer, QUESTION_TEMPLATE, m.getQuestionTemplate());
		return answer;
	}

	private static final String CHOICES = "choices";

	private static final String CHOICE = "choice";

	private static final String ENTRY_TYPE = "entryType";

	private static final String SINGLE_ENTRY_TYPE = "single";

	private static final String MULTIPLE_ENTRY_TYPE = "multiple";

	private static final String[] CHOICES_ATTRIBUTES = { ENTRY_TYPE };

	private static final String[] CHOICE_ATTRIBUTES = { ID_ATTRIB };

	public static XMLBuffer writeXMLChoicesInfo(XMLBuffer answer, ChoiceQuestionModel m) {
		// entryType is single when the model reports single entry, otherwise multiple.
		String[] values = new String[] { m.singleEntry() ? SINGLE_ENTRY_TYPE : MULTIPLE_ENTRY_TYPE };
		writeXMLOpenTag(answer, CHOICES, CHOICES_ATTRIBUTES, values);

		Choice[] cs = m.getChoices();
		for (int i = 0; i < cs.length; i++)
			writeXMLOneChoice(answer, cs[i]);

		writeXMLCloseTag(answer, CHOICES);

		return answer;
	}

	public static XMLBuffer writeXMLOneChoice(XMLBuffer answer, Choice c) {
		// Choice ids share the buffer's id map with topic ids, so a choice whose id equals an
		// earlier topic id gets only that topic's suid.
		writeXMLEnclosedCDATA(answer, CHOICE, CHOICE_ATTRIBUTES, new String[] { c.getId() }, c.getRendering(), true);
		return answer;
	}

	// XML stuff

	public static XMLBuffer writeXMLOpenTag(XMLBuffer answer, String tag) {
		return writeXMLOpenTag(answer, tag, EMPTY, EMPTY);
	}

	/**
	 * Writes the open tag, the contents and the closing tag, with no attributes.
	 */
	public static XMLBuffer writeXMLEnclosedCDATA(XMLBuffer answer, String tag, String contents) {
		writeXMLOpenTag(answer, tag);

		answer.append(contents);

		writeXMLCloseTag(answer, tag);

		return answer;
	}

	/**
	 * Attribute form without interning; it delegates with internIds set to false.
	 */
	public static XMLBuffer writeXMLEnclosedCDATA(XMLBuffer answer, String tag, String[] attributes, String[] values,
			String contents) {
		writeXMLEnclosedCDATA(answer, tag, attributes, values, contents, false);
		return answer;
	}

	public static XMLBuffer writeXMLEnclosedCDATA(XMLBuffer answer, String tag, String[] attributes, String[] values,
			String contents, boolean internIds) {
		if (internIds)
			writeXMLOpenTagWithIDInterning(answer, tag, attributes, values);
		else
			writeXMLOpenTag(answer, tag, attributes, values);

		answer.append(contents);

		writeXMLCloseTag(answer, tag);

		return answer;
	}

	public static XMLBuffer writeXMLOpenTag(XMLBuffer answer, String tag, String[] attributes, String[] values) {
		return writeXMLOpenTag(answer, tag, attributes, values, false);
	}

	public static XMLBuffer writeXMLOpenTagWithIDInterning(XMLBuffer answer, String tag, String[] attributes, String[] values) {
		return writeXMLOpenTag(answer, tag, attributes, values, true);
	}

	/**
	 * attributes and values are parallel arrays, and values must be at least as long as
	 * attributes. With internIds set, only an attribute named id is interned and the rest are
	 * written as given. For example, in a fresh buffer the first topic with id t7 gets suid 0 and
	 * writes both id and suid; a later t7 writes only suid 0, and the next new id gets suid 1.
	 */
	public static XMLBuffer writeXMLOpenTag(XMLBuffer answer, String tag, String[] attributes, String[] values, boolean internIds) {
		answer.append("<").append(tag);

		for (int i = 0; i < attributes.length; i++) {
			String a = attributes[i];
			String v = values[i];
			if (internIds && ID_ATTRIB.equals(a)) {
				// the first occurrence of an id writes both id and suid, later ones only the suid
				Integer suid = answer.getInternalId(v);
				// equals compares by value, and noteInternalId only stores numbers of 0 and up, so
				// the -1 sentinel means the id has not been seen.
				if (INVALID_SUID.equals(suid)) {
					suid = answer.noteInternalId(v);
					writeOneAttributeValuePair(answer, a, v);
				}
				writeOneAttributeValuePair(answer, SUID_ATTRIB, suid.toString());
			}
			else {
				writeOneAttributeValuePair(answer, a, v);
			}
		}

		answer.append(">");

		return answer;
	}

	private static XMLBuffer writeOneAttributeValuePair(XMLBuffer answer, String a, String v) {
		// Writes a leading space before name="value", so consecutive attributes stay separated
		// from the tag name and from each other.
		answer.append(" ").append(a).append("=").append('"').append(v).append('"');
		return answer;
	}

	public static XMLBuffer writeXMLCloseTag(XMLBuffer answer, String tag) {
		answer.append("</").append(tag).append(">");
		return answer;
	}

	// inner classes

	public static final Integer INVALID_SUID = new Integer(-1);

	/**
	 * A string accumulator plus an id map. One instance holds the state for one document, and
	 * toString returns the text written so far.
	 */
	public static class XMLBuffer implements OutputBuffer, IdTracker {
		public OutputBuffer append(String s) {
			buffer.append(s);
			return this;
		}

		public OutputBuffer append(char c) {
			buffer.append(c);
			return this;
		}

		public int length() {
			return buffer.length();
		}

		public OutputBuffer delete(int start, int end) {
			buffer.delete(start, end);
			return this;
		}

		public String toString() {
			return buffer.toString();
		}

		public boolean knownExternalId(String s) {
			// The identity comparison works because getInternalId returns the INVALID_SUID object
			// itself for unknown ids, while stored numbers are separate Integer objects.
			return INVALID_SUID != getInternalId(s);
		}

		public Integer getInternalId(String s) {
			Integer answer = (Integer) externalIds.get(s);
			if (answer == null) {
				answer = INVALID_SUID;
			}
			return answer;
		}

		public Integer noteInternalId(String s) {
			// New ids are numbered by the map size before insertion: 0, 1, 2 and so on. Calling
			// this again for an id already present overwrites its number with the current size,
			// which is why callers check getInternalId first.
			Integer answer = new Integer(externalIds.size());
			externalIds.put(s, answer);
			return answer;
		}

		private final StringBuffer buffer = new StringBuffer();

		/**
		 * Maps external id strings to Integer suids; the map is a raw type, so getInternalId casts
		 * what it reads.
		 */
		private final Map externalIds = new HashMap();
	}

	/**
	 * The append methods return the buffer, which lets calls chain.
	 */
	interface OutputBuffer {
		OutputBuffer append(String s);

		OutputBuffer append(char c);

		int length();

		OutputBuffer delete(int from, int to);
	}

	/**
	 * Looks up and registers external ids against sequential internal numbers.
	 */
	interface IdTracker {
		boolean knownExternalId(String id);

		Integer getInternalId(String id);

		Integer noteInternalId(String id);
	}
}
