package com.sellavan.project.butler.quickQuestion.model.xml;

import com.sellavan.project.butler.quickQuestion.model.AbductiveQuestionModel;
import com.sellavan.project.butler.quickQuestion.model.Choice;
import com.sellavan.project.butler.quickQuestion.model.ChoiceQuestionModel;
import com.sellavan.project.butler.quickQuestion.model.ExampleSentence;
import com.sellavan.project.butler.quickQuestion.model.HypothesizedQuestionModel;
import com.sellavan.project.butler.quickQuestion.model.KBQuestionModel;
import com.sellavan.project.butler.quickQuestion.model.QuestionModel;
import com.sellavan.project.butler.quickQuestion.model.ReadingQuestionModel;
import com.sellavan.project.butler.quickQuestion.model.Responses;
import com.sellavan.project.butler.quickQuestion.model.RuleQuestionModel;
import com.sellavan.project.butler.quickQuestion.model.Topic;
import com.sellavan.project.butler.quickQuestion.model.TopicGraph;
import com.sellavan.project.butler.quickQuestion.resource.ResoureManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Handles the parsing of the askingQuestions.xml file.
 * 
 */
public class AskingQuestionsHandlerIterativeImpl implements AskingQuestionsHandler, EntityResolver {
    //// Constructor(s)

    /** Creates a new instance of AskingQuestionsHandlerIterativeImpl. */
    public AskingQuestionsHandlerIterativeImpl() {
    }

    /** Creates a new instance of AskingQuestionsHandlerIterativeImpl. */
    public AskingQuestionsHandlerIterativeImpl(AskingQuestionsHandlerIterativeImpl.Listener recipient) {
       setListener(recipient); 
    }

    //// Public Area
    public void setListener(AskingQuestionsHandlerIterativeImpl.Listener recipient) {
        listener = recipient;
    }
    //// AskingQuestionsHandler Implementation
    /** The handler for questing text.
     * @param data  the character data contained in the <text> element
     * @param meta the meta data from the <text> tag
     */
    public void handle_text(String data, Attributes meta) throws SAXException {
        currentQuestionText = data;
    }
    
    /** The handler for the number of affirmative votes
     * @param data  the character data contained in the <ayes> element
     * @param meta the meta data from the <ayes> tag
     */
    public void handle_ayes(String data, Attributes meta) throws SAXException {
        try {
            // The text is not trimmed before parsing, so a count with surrounding whitespace such
            // as " 3" is rejected. A non-numeric count aborts the parse as a SAX error.
            responsesPieces.ayes = Integer.parseInt(data);
        } catch (NumberFormatException xcpt) {
            throw new SAXException(xcpt);
        }
    }
    
    /** The handler for the number of negative votes
     * @param data  the character data contained in the <nayes> element
     * @param meta the meta data from the <nayes> tag
     */
    public void handle_nayes(String data, Attributes meta) throws SAXException {
        try {
            responsesPieces.nayes = Integer.parseInt(data);
        } catch (NumberFormatException xcpt) {
            throw new SAXException(xcpt);
        }
    }
    
    /** The handler for the number of neutral votes
     * @param data  the character data contained in the <neither> element
     * @param meta the meta data from the <neither> tag
     */
    public void handle_neither(String data, Attributes meta) throws SAXException {
        try {
            responsesPieces.neither = Integer.parseInt(data);
        } catch (NumberFormatException xcpt) {
            throw new SAXException(xcpt);
        }
    }
    
    /** The handler for the prologue text
     * @param data  the character data contained in the <prologue> element
     * @param meta the meta data from the <prologue> tag
     */
    public void handle_prologue(String data, Attributes meta) throws SAXException {
        // The text is trimmed and interned, so questions with the same prologue share one String
        // instance. The rule text, by contrast, is kept as is.
        prologuePiece = data.trim().intern();
    }
    
    /** The handler for the epilogue text
     * @param data  the character data contained in the <epilogue> element
     * @param meta the meta data from the <epilogue> tag
     */
    public void handle_epilogue(String data, Attributes meta) throws SAXException {
        epiloguePiece = data.trim().intern();
    }
    
    /** The handler for the rule text
     * @param data  the character data contained in the <ruleText> element
     * @param meta the meta data from the <ruleText> tag
     */
    public void handle_ruleText(String data, Attributes meta) throws SAXException {
        rulePiece = data;
    }
    
    public void handle_responses(String data, Attributes meta) throws SAXException {
        // A missing body counts as the empty string before it is handed to the parser.
        responses = Responses.responsesFromString(data == null ? "" : data);
    }
    
    public void handle_topic(String data, Attributes meta) throws SAXException {
        String id = getExternalIdFromAttributes(meta);
        String title = data == null ? "" : data.trim();
        Topic topic = TopicGraph.getTopic(id, title);       
        questionTopics.add(topic);
    }
    
  public void handle_choice(String data, Attributes meta) throws SAXException {
        String id = getExternalIdFromAttributes(meta);
        String title = data == null ? "" : data.trim();
        Choice choice = Choice.getChoice(id, title);       
        questionChoices.add(choice);
    }

    public void handle_incompleteSentence(String data, Attributes meta)
            throws SAXException {
        incompleteSentence = data == null ? "" : data.trim();
    }
    
    /** Begins handling an askingQuestions document.
     *  @param meta the meta data from the <askingQuestions> tag
     */
    public void start_askingQuestions(Attributes meta) throws SAXException {
    }

    /** Ends handling an askingQuestions document. */
    public void end_askingQuestions() throws SAXException {
    }


    /** Starts handling a set of questions.
     *  @param meta the meta data from the <questions> tag
     */
    public void start_questions(Attributes meta) throws SAXException {
        questionTexts = new ArrayList();
        questionResponses = new ArrayList();
    }

    /** Ends handling a set of questions. */
    public void end_questions() throws SAXException {
        // After this, the lists are read-only views, so the arrays and lists handed to the models
        // cannot be changed through this handler.
        questionTexts = Collections.unmodifiableList(questionTexts);
        questionResponses = Collections.unmodifiableList(questionResponses);
    }

     /** Starts handling an abductive voting question.
     * @param meta the meta data from the <abductiveQuestion> tag
     */
   public void start_abductiveQuestion(Attributes meta) throws SAXException {
       prologuePiece = epiloguePiece = null;
   }

   /** Ends handling an abductive voting question */
   public void end_abductiveQuestion() throws SAXException {
       // The texts and responses are paired by position, so the two lists must have the same
       // length before a model is built.
       if (questionResponses.size() != questionTexts.size())
           throw new SAXException("Unequal number of question texts and known responses: " +
                                   questionTexts.size() + " is not equal to " + questionResponses.size());
        ExampleSentence example = (ExampleSentence)questionTexts.get(0);
        Responses responses = (Responses)questionResponses.get(0);
       
       // The topics are whatever the most recent <topics> element set. The question start handlers
       // do not reset them.
       QuestionModel model = new AbductiveQuestionModel(example, 
               responses, prologuePiece, epiloguePiece, topics);
       listener.newQuestion(model); 
   }

    /** Starts handling a voting question for the knowledge base.
    * @param meta the meta data from the <kbQuestion> tag
    */
  public void start_kbQuestion(Attributes meta) throws SAXException {
      prologuePiece = epiloguePiece = null;
  }

  /** Ends handling a knowledge base voting question */
  public void end_kbQuestion() throws SAXException {
      if (questionResponses.size() != questionTexts.size())
          throw new SAXException("Unequal number of question texts and known responses: " +
                                  questionTexts.size() + " is not equal to " + questionResponses.size());
       ExampleSentence example = (ExampleSentence)questionTexts.get(0);
       Responses responses = (Responses)questionResponses.get(0);
      
      QuestionModel model = new KBQuestionModel(example, 
              responses, prologuePiece, epiloguePiece, topics);
      listener.newQuestion(model); 
  }

    /** Starts handling a voting question for a rule.
     * @param meta the meta data from the <ruleQuestion> tag
     */
   public void start_ruleQuestion(Attributes meta) throws SAXException {
       // The rule text, prologue and epilogue are cleared here so a question that leaves them out
       // gets null instead of the previous question's values.
       rulePiece = prologuePiece = epiloguePiece = null;
       // A missing id attribute becomes "" so the rule model never gets a null id.
       currentRuleID = meta.getValue("id");
       currentRuleID = currentRuleID == null ? "" : currentRuleID;
   }

   /** Ends handling a rule voting question */
   public void end_ruleQuestion() throws SAXException {
       if (questionResponses.size() != questionTexts.size())
           throw new SAXException("Unequal number of question texts and known responses: " +
                                   questionTexts.size() + " is not equal to " + questionResponses.size());

       ExampleSentence[] examples = new ExampleSentence[questionTexts.size()];
       Responses[] responses = new Responses[questionResponses.size()];
        QuestionModel model = new RuleQuestionModel(rulePiece, currentRuleID,
                (ExampleSentence[])questionTexts.toArray(examples),
                (Responses[])questionResponses.toArray(responses),
                prologuePiece, epiloguePiece, topics); 
        listener.newQuestion(model);
   }
   
    /** Starts handling a voting question for a hypothesized fact.
     * @param meta the meta data from the <hypothesizedQuestion> tag
     */
   public void start_hypothesizedQuestion(Attributes meta) throws SAXException {
       prologuePiece = epiloguePiece = null;
   }

   /** Ends handling a hypothesized fact voting question */
   public void end_hypothesizedQuestion() throws SAXException {
       if (questionResponses.size() != questionTexts.size())
           throw new SAXException("Unequal number of question texts and known responses: " +
                                   questionTexts.size() + " is not equal to " + questionResponses.size());
       // Only one text and one response pair is accepted here. This is checked after the
       // equal-length test.
       if (questionResponses.size() > 1)
           throw new SAXException("Hypothesized questions are only allowed to have one question, not " +
                                   questionResponses.size() + " questions.");
        ExampleSentence example = (ExampleSentence)questionTexts.get(0);
        Responses responses = (Responses)questionResponses.get(0);
       
       QuestionModel model = new HypothesizedQuestionModel(example,
               responses, prologuePiece, epiloguePiece, topics);
       listener.newQuestion(model); 
   }
   
    /** Starts handling a voting question for a reading question.
     * @param meta the meta data from the <readingQuestion> tag
     */
   public void start_readingQuestion(Attributes meta) throws SAXException {
       prologuePiece = epiloguePiece = null;
   }

   /** Ends handling a reading voting question */
   public void end_readingQuestion() throws SAXException {
       if (questionResponses.size() != questionTexts.size())
           throw new SAXException("Unequal number of question texts and known responses: " +
                                   questionTexts.size() + " is not equal to " + questionResponses.size());
       if (questionResponses.size() > 1)
           throw new SAXException("Reading questions are only allowed to have one question, not " +
                                   questionResponses.size() + " questions.");
        ExampleSentence example = (ExampleSentence)questionTexts.get(0);
        Responses responses= (Responses)questionResponses.get(0);
       
       QuestionModel model = new ReadingQuestionModel(example,
               responses, prologuePiece, epiloguePiece, topics);
       listener.newQuestion(model); 
   }
   
    /** Starts handling a choice question.
     * @param meta the meta data from the <choiceQuestion> tag
     */
   public void start_choiceQuestion(Attributes meta) throws SAXException {
       // The incomplete sentence is reset along with the prologue and epilogue. The choices and
       // the single-entry flag are left alone, and <choices> sets them.
       prologuePiece = epiloguePiece = incompleteSentence = null;
   }

   /** Ends handling a choice voting question */
   public void end_choiceQuestion() throws SAXException {
       if (questionResponses.size() != questionTexts.size())
           throw new SAXException("Unequal number of question texts and known responses: " +
                                   questionTexts.size() + " is not equal to " + questionResponses.size());
       
       ExampleSentence[] examples = new ExampleSentence[questionTexts.size()];
       Responses[] responses = new Responses[questionResponses.size()];
       
       QuestionModel model = new ChoiceQuestionModel(
               (ExampleSentence[])questionTexts.toArray(examples),
               (Responses[])questionResponses.toArray(responses), prologuePiece,
                epiloguePiece, topics, choices, incompleteSentence, singleEntry); 
              
        listener.newQuestion(model);
   }


    /** Starts handling a question set.
     *  @param meta the meta data from the <questionSet> tag
     */
    public void start_questionSet(Attributes meta) throws SAXException {
        listener.beginQuestionSet();
    }

    /** Ends handling a question set. */
    public void end_questionSet() throws SAXException {
        listener.endQuestionSet();
    }

       /** Starts handling a question 
      * @param meta the meta data from the <question> tag
      */
    public void start_question(Attributes meta) throws SAXException {
        currentQuestionID = meta.getValue("id");
        currentQuestionID = currentQuestionID == null ? "" : currentQuestionID;
        // These are reset so that a question without its own text or votes gets null, not the
        // values left over from the question before.
        currentQuestionText = null;
        responses = null;
    }

    /** Ends handling a question. */
    public void end_question() throws SAXException {
        // Each question always adds one entry to both lists, even when it had no text or votes.
        // The two lists grow together, so index i of each belongs to the same question.
        questionTexts.add(new ExampleSentence(currentQuestionText, currentQuestionID));
        questionResponses.add(responses);
        currentQuestionText = null;
        currentQuestionID = null;
        responses = null;
    }

    /** Starts handling question sets.
     *  @param meta the meta data from the <questionSets> tag
     */
    public void start_questionSets(Attributes meta) throws SAXException {
        listener.beginQuestionSets();
    }

    /** Ends handling a question sets. */
    public void end_questionSets() throws SAXException {
        listener.endQuestionSets();    
    }
    /** Starts handling a set of votes.
     *  @param meta the meta data from the <votes> tag
     */
    public void start_votes(Attributes meta) throws SAXException {
        responsesPieces = new ResponsesPieces();
    }
    
    /** Ends handling a set of votes. **/
    public void end_votes() throws SAXException {
        // Any count element that is missing inside <votes> stays at the int default. For example,
        // <votes><ayes>2</ayes></votes> gives ayes 2, nayes 0 and neither 0.
        responses = responsesPieces.toResponses();
        // This is cleared so that count elements outside a <votes> block are not stored in the
        // finished response.
        responsesPieces = null;
    }
    

    /** Starts handling a set of topics.
     *  @param meta the meta data from the <topics> tag
     */
    public void start_topics(Attributes meta) throws SAXException {
        questionTopics = new ArrayList();
        // This is cleared until end_topics fills it, so nothing reads the previous element's
        // topics while the new list is being built.
        topics = null;
    }

     /** Ends handling a set of topics. */
    public void end_topics() throws SAXException {
        // A <topics> element with no entries falls back to the shared default topics, so topics is
        // never left null after this element.
        if (questionTopics.size() == 0)
            topics = TopicGraph.DEFAULT_TOPICS;
        else
            topics = (Topic[])questionTopics.toArray(new Topic[questionTopics.size()]);
    }
        
    /** Starts handling a set of choices.
     *  @param meta the meta data from the <choices> tag
     */
    public void start_choices(Attributes meta) throws SAXException {
        questionChoices = new ArrayList();
        choices = null;
       
        // Every value except "multiple" means single entry, and the case is ignored. For example,
        // "single", "Single" and "other" all give singleEntry = true, while "MULTIPLE" gives
        // false.
        String entryType = meta.getValue(ENTRY_TYPE).trim();
        singleEntry = ! MULTIPLE_ENTRY_TYPE.equalsIgnoreCase(entryType); 
    }

        /** Ends handling a set of choices. */
    public void end_choices() throws SAXException {
        if (questionChoices.size() == 0)
            throw new RuntimeException("Emtpy list of choices -- what is the user supposed to pick???");
        else
            choices = (Choice[])questionChoices.toArray(new Choice[questionChoices.size()]);     
    }
        

    
    
   //// EntityResolver Implementation
    public InputSource resolveEntity(String publicId,
                                     String systemId)
                              throws SAXException,
                                     IOException {
       // Any system id that ends in the DTD name, whatever its directory or scheme, is served from
       // the copy stored next to this package. Returning null tells the parser to resolve the
       // entity its usual way.
       if (systemId.endsWith(ASKING_QUESTIONS_DTD)) {
            String dtdPath = pathForPackage() + ASKING_QUESTIONS_DTD;
            return new InputSource(new InputStreamReader(
                                  ResoureManager.getResourceAsStream(dtdPath)));
        } else
            return null;
    }
   
 
    public static String pathForPackage() {
        // Each dot becomes a slash, so this returns
        // "/com/sellavan/project/butler/quickQuestion/model/xml/", an absolute resource path with a
        // trailing slash.
        return ".com.sellavan.project.butler.quickQuestion.model.xml.".replace('.', '/');
    }
    
    /**
     * For example, "askingQuestions.dtd" becomes
     * "/com/sellavan/project/butler/quickQuestion/model/xml/askingQuestions.dtd".
     */
    public static String localizeToPathForPackage(final String filename) {
        return pathForPackage() + filename;
    }

    //// Internal Rep
    public static interface Listener {
        public void beginQuestionSet();
        public void beginQuestionSets();
        public void newQuestion(QuestionModel question);
        public void endQuestionSet();
        public void endQuestionSets();
    }
    
    /**
     * The counts start at zero and one handler call fills each of them. A count that appears twice
     * keeps the later value.
     */
    private static class ResponsesPieces {
        int ayes;
        int nayes;
        int neither;
        
        Responses toResponses() {
            return new Responses(ayes, nayes, neither);
        }
    }
    
public static final boolean DEBUG = false;
    
//// The DTD declaration to resolve
public static final String ASKING_QUESTIONS_DTD = "askingQuestions.dtd";
//// The name of the external attribute on all tags for external IDs
public static final String EXTERNAL_ID = "id";
public static final String INTERNAL_ID = "suid";

//// The name of the choice entry type attribute
public final static String ENTRY_TYPE = "entryType";
//// The single choice entry type attribute value
public final static String SINGLE_ENTRY_TYPE = "single";
//// The multiple choice entry type attribute value
public final static String MULTIPLE_ENTRY_TYPE = "multiple";
  
/**
 * Matches the "suid" integer attribute with the "id" attribute. An element that carries both
 * records the pair. A later element that carries only the suid gets its id from that record. If no
 * suid is present, the id attribute is returned as is, and that may be null.
 */
private String getExternalIdFromAttributes(Attributes meta) throws SAXException {
	String suidStr = meta.getValue(INTERNAL_ID);
	String id = meta.getValue(EXTERNAL_ID);
	if (suidStr != null) { 
		Integer internalId = null;
		try { 
			// The suid must parse as a decimal integer. Otherwise the parse is aborted as a SAX
			// error that names the bad value.
			internalId = new Integer(suidStr);
		} catch (NumberFormatException xcpt) {
			throw new SAXException("Internal topic ID " + suidStr + " is bad!", xcpt);
		}
		// A suid that was never paired with an id looks up to nothing, so the result is null.
		if (id == null) {
			//We have a reference to a topic (or choice)
		   id = (String) idTracker.get(internalId);
		} else {
			//We have a new/updated topic (or choice)
			idTracker.put(internalId, id);
		}
	}
	return id;
}
  
/**
 * Maps each suid (Integer) to the external id it was last paired with. The map lives as long as
 * this handler, so it is shared across every question set parsed with it.
 */
private Map idTracker = new HashMap();
//// Vars for the dtd
private ResponsesPieces responsesPieces = null;
private Responses responses = null;
private Topic[] topics = null;
private Choice[] choices = null;
private List questionResponses = null;
private List questionTexts = null;
private List questionTopics = null;
private List questionChoices = null;
private String prologuePiece = null;
private String epiloguePiece = null;
private String currentRuleID = null;
private String currentQuestionText = null;
private String currentQuestionID = null;
private String rulePiece = null;
private String incompleteSentence;
private boolean singleEntry;

//// Listener
private AskingQuestionsHandlerIterativeImpl.Listener listener;


}
