/*
 * Holds one question's votes both as an ordered array of integer codes and as per-code tallies,
 * and converts between that array, single-letter strings and counts. Both constructors fill the
 * same final fields. The array constructor tallies codes as it copies them, while the count
 * constructor rebuilds a shuffled array from the tallies. Static helpers map codes to and from
 * letters through a two-way lookup table, merge the arrays of several instances, generate random
 * votes and classify codes. Agreement is computed from the aye and nay tallies alone.
 */
package com.sellavan.project.butler.quickQuestion.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Models a collection of user responses to some question. Non-negative response
 * codes are truth votes, negative codes denote some form of non-truthful
 * indication.
 * 
 * <P>
 * 
 * Agreement for accepted responses (graded truth votes) is determined as a
 * percentage of the total. Agreement for non-accepted responses is determined
 * outside the bounds of this class.
 * 
 * <P>
 * 
 * This class also defines a convenience constructor that is given the number
 * of ayes and nays and responses that skip the question and reverse engineers
 * the individual responses from them.
 */
public class Responses {

 // Constants:

  public static final int TRUE         =  1;
  public static final int FALSE        =  0;
  public static final int NEITHER      = -1;
  /**
   * SKIP shares the value -1 with NEITHER, so the two are one code: the switch in the array
   * constructor counts both under SKIP, and getNeither returns the skip count.
   */
  public static final int SKIP         = -1;
  public static final int NONSENSE     = -2;

  /**
   * Lists each distinct code once, with SKIP covered by NEITHER since both are -1; isValidResponse
   * and fakeResponse both draw on this array.
   */
  public static final int[] ALL_POSSIBILITIES = { TRUE, FALSE, NEITHER, NONSENSE };

  // Boxed forms of the response codes, used in lists and lookup tables.
  
  public static final Integer TRUE_TOKEN =     new Integer(TRUE);
  public static final Integer FALSE_TOKEN =    new Integer(FALSE);
  public static final Integer SKIP_TOKEN =     new Integer(SKIP);
  public static final Integer NONSENSE_TOKEN = new Integer(NONSENSE);

  // Constructors:

  /**
   * Creates a new Responses that encapsulates the response codes.
   */
  public Responses(int[] responses) {
    int ayes = 0;
    int nays = 0;
    int skip = 0;
    int nonsense = 0;
    // The input is copied, so later changes to the caller's array cannot drift away from the
    // tallies computed here.
    this.responses = new int[responses.length];
    for (int i = 0, size = responses.length; i < size; i++) {
      switch (responses[i]) {
        case NONSENSE:
          nonsense++;
          break;
        case TRUE:
          ayes++;
          break;
        case SKIP:
          skip++;
          break;
        case FALSE:
          nays++;
          break;
        default:
          // Any value other than the four codes stops construction, so every stored code is
          // reflected in exactly one tally.
          throw new RuntimeException("Unknown response code " + responses[i]);
      }
      this.responses[i] = responses[i];
    }
    this.ayes = ayes;
    this.nays = nays;
    this.skip = skip;
    this.nonsense = nonsense;
  }

  /**
   * Creates a new Responses from the provided statistics.
   */
  public Responses(int ayes, int nays, int skip) {
    this.ayes = ayes;
    this.nays = nays;
    this.skip = skip;
    this.nonsense = 0;
    // Nonsense is fixed at zero here, so the rebuilt array holds only TRUE, FALSE and SKIP codes
    // in shuffled order. For example, counts 2, 1, 1 give four entries such as 0, 1, -1, 1.
    this.responses = reverseEngineerResponses(ayes, nays, skip, this.nonsense);
  }

  // Public

  public static Responses responsesFromString (final String responseString, final Map lookupTable) {
    // Reads the string one character at a time and keeps only characters the table maps to an
    // Integer, so separators and unknown letters drop out silently. With the default table,
    // "T,F,S" becomes 1, 0, -1.
    final List responseList = new ArrayList(responseString.length());
    for (int i = 0, length = responseString.length(); i < length; i++) {
      final String    curr    = responseString.substring(i, i + 1);
      final Object	  meaning = lookupTable.get(curr);
	  if (meaning != null && meaning instanceof Integer) {
        responseList.add(meaning);
	  }
    }

	return new Responses(integerListToIntVector(responseList));
  }

  /**
   * Built from the token constants during static initialization. It maps each letter to its code
   * and each code back to its letter.
   */
  public static final Map DEFAULT_LOOKUP_TABLE = defaultLookupTable();

  public static Responses responsesFromString (final String responseString) {
    return responsesFromString(responseString, DEFAULT_LOOKUP_TABLE);
  }

  public int totalResponses() {
    // Counts ayes, nays and skips but leaves nonsense responses out of the total.
    return ayes + nays + skip;
  }

  public int getAyes() {
    return ayes;
  }

  public int getNays() {
    return nays;
  }

  public int getNeither() {
    return getSkip();
  }

  public int getSkip() {
    return skip;
  }

  public int getNonSense() {
    return nonsense;
  }

  public int getCountedVotes () {
	  // Only TRUE and FALSE votes count here; this sum is the denominator for both agreement
	  // methods.
	  return getAyes() + getNays();
  }

  public int[] getResponsesInOrder() {
    // Returns the stored array itself rather than a copy.
    return responses;
  }

  public String getResponsesAsString() {
    // Uses the default table and a comma separator, so an instance parsed from "T,F,S" renders
    // back to the same string.
    return responsesAsResponseString(responses);
  }

  public double agreementForAye() {
    final int totalTrueOrFalseVotes = getCountedVotes();
    // Gives the fraction of counted votes that are ayes: 3 ayes and 1 nay give 0.75. With no
    // counted votes the Scoring sentinel is returned instead of dividing by zero.
    return totalTrueOrFalseVotes == 0 ? Scoring.noAgreement()
        : ((double) getAyes()) / totalTrueOrFalseVotes;
  }

  public double agreementForNaye() {
    final int totalTrueOrFalseVotes = getCountedVotes();
    return totalTrueOrFalseVotes == 0 ? Scoring.noAgreement()
            : ((double) getNays()) / totalTrueOrFalseVotes;
  }

  /**
   * A TRUE response is scored by the share of earlier voters who also said true, and a FALSE one
   * by the share who said false. SKIP and NONSENSE get no agreement value.
   */
  public double agreement (final int response) {
	  if (response == TRUE) {
		  return agreementForAye();
	  } else if (response == FALSE) {
		  return agreementForNaye();
	  } else {
		  return Scoring.noAgreement();
	  }
  }

  public static boolean isValidResponse (final int response) {
	  for (int i = 0; i < ALL_POSSIBILITIES.length; i++) {
		  if (response == ALL_POSSIBILITIES[i]) {
			  return true;
		  }
	  }
	  return false;
  }

  public static boolean isTruthVote (final int response) {
	  return isTrueVote(response) || isFalseVote(response);
  }

  public static boolean isTrueVote (final int response) {
	  return response == TRUE;
  }

  public static boolean isFalseVote (final int response) {
	  return response == FALSE;
  }

  public static boolean isKnownVote (final int response) {
	  // True for TRUE, FALSE and SKIP; only NONSENSE and invalid codes are excluded.
	  return isKnowVote(response) || isDontKnowVote(response);
  }

  public static boolean isKnowVote (final int response) {
	  return isTruthVote(response);
  }

  public static boolean isDontKnowVote (final int response) {
	  return response == SKIP;
  }

  public static boolean isSenseVote (final int response) {
	  // Covers all four codes, since makes-sense votes are the known votes and NONSENSE is the
	  // remaining case.
	  return isMakesSenseVote(response) || isDoesntMakeSenseVote(response);
  }
  
  public static boolean isMakesSenseVote (final int response) {
	  return isKnownVote(response);
  }

  
  public static boolean isDoesntMakeSenseVote (final int response) {
	  return response == NONSENSE;
  }

  
  // Private.
  
  private final int ayes;
  
  private final int nays;
  
  private final int skip;
  
  private final int nonsense;
  
  private final int[] responses;

  private static final Random FAKE_RESPONSES = new Random();

  // Public
  
  public String toString () {
    return toStringBuffer().toString();
  }
  
  public StringBuffer toStringBuffer () {
	  // Renders the codes and then the tallies; a TRUE-then-FALSE instance prints [Response:
	  // <<1,0>> 1 ayes 1 nays 0 skip 0 nonSense ].
	  final StringBuffer buffer = new StringBuffer();
	  buffer.append("[Response: ");
	  buffer.append("<<");
	  for (int i = 0; i < responses.length; i++) {
		  if (i > 0) {
			  buffer.append(',');
		  }
		  buffer.append(responses[i]);
	  }
	  buffer.append(">> ");
	  buffer.append(getAyes());
	  buffer.append(" ayes ");
	  buffer.append(getNays());
	  buffer.append(" nays ");
	  buffer.append(getSkip());
	  buffer.append(" skip ");
	  buffer.append(getNonSense());
	  buffer.append(" nonSense ");
	  buffer.append("]");
	  return buffer;
  }
  
  public static String responsesAsResponseString (final int[] responses, final Map lookupTable, final String separator) {
	  final StringBuffer buffer = new StringBuffer();
      for (int i = 0, size = responses.length; i < size; i++) {
    	  // Each code is looked up on its own, and the separator goes only between entries, so an
    	  // empty array gives an empty string.
    	  final String coding = responseAsResponseString(responses[i], lookupTable);
    	  if (i > 0) {
    		  buffer.append(separator);
    	  }
    	  buffer.append(coding);
      }
      return buffer.toString();
  }

  public static String responseAsResponseString (final int responseCode) {
	  return responseAsResponseString(responseCode, DEFAULT_LOOKUP_TABLE);
  }

  public static String responseAsResponseString (final int responseCode, final Map lookupTable) {
	  // Boxes the code so it can be found among the Integer keys; a code absent from the table
	  // yields null.
	  return (String) lookupTable.get(new Integer(responseCode));
  }

  public static final String DEFAULT_SEPARATOR = ",";

  public static String responsesAsResponseString (final int[] responses) {
	  return responsesAsResponseString(responses, DEFAULT_LOOKUP_TABLE, DEFAULT_SEPARATOR);
  }

  public String responsesAsResponseString () {
	  return responsesAsResponseString(responses);
  }

  public static int[] allResponsesInOrder (Responses[] responses) {
    // The first pass sums the lengths so the merged array can be sized exactly. The second pass
    // copies each instance's codes in array order.
    int totalSize = 0;
    for (int i = 0; i < responses.length; i++) {
      final int[] individualResponses = responses[i].getResponsesInOrder();
      totalSize += individualResponses.length;
    }
    final int[] allResponses = new int[totalSize];
    int curr = 0;
    for (int i = 0; i < responses.length; i++) {
      final int[] individualResponses = responses[i].getResponsesInOrder();
      for (int j = 0; j < individualResponses.length; j++) {
        allResponses[curr++] = individualResponses[j];
      }
    }
    return allResponses;
  }

  public static Responses fakeResponses (final int total) {
    // A zero or negative total gives an empty instance, which also keeps the modulo below from
    // dividing by zero.
    if (total < 1) {
      return new Responses(0, 0, 0);
    }
    int remainder = total;
    // Each count is drawn modulo what is left, and skips take the rest, so the three counts sum to
    // total. For total 5, ayes 3 leaves 2, nays is then 0 or 1, and skips get the remainder.
    final int ayes = Math.abs(FAKE_RESPONSES.nextInt()) % remainder;
    remainder -= ayes;
    final int nays = Math.abs(FAKE_RESPONSES.nextInt()) % remainder;
    remainder -= nays;
    return new Responses(ayes, nays, remainder);
  }

  public static Responses fakeResponses () {
    // Picks a total below 10, so a random instance has at most nine responses.
    return fakeResponses(Math.abs(FAKE_RESPONSES.nextInt()) % 10);
  }

  public static int fakeResponse () {
    // Chooses uniformly among the four distinct codes.
    return ALL_POSSIBILITIES[FAKE_RESPONSES.nextInt(ALL_POSSIBILITIES.length)];
  }

  public static int[] reverseEngineerResponses(int ayes, int nays, int skip,
      int nonsense) {
    final int numberOfResponses = ayes + nays + skip + nonsense;
    // Lays the codes out in blocks by kind and then shuffles them, so only the counts carry over
    // and no particular order.
    final List list = new ArrayList(numberOfResponses);
    list.addAll(Collections.nCopies(ayes,     TRUE_TOKEN));
    list.addAll(Collections.nCopies(nays,     FALSE_TOKEN));
    list.addAll(Collections.nCopies(skip,     SKIP_TOKEN));
    list.addAll(Collections.nCopies(nonsense, NONSENSE_TOKEN));
    Collections.shuffle(list);
    return integerListToIntVector(list);
  }

  public static int[] integerListToIntVector(final List list) {
    final int[] responses = new int[list.size()];
    for (int i = 0, size = list.size(); i < size; i++) {
      // Each element must be an Integer; anything else fails the cast.
      responses[i] = ((Integer) list.get(i)).intValue();
    }
    return responses;
  }
  
 private static Map defaultLookupTable () {
   final Object[][] contents = {
	 { "T", TRUE_TOKEN },
	 { "F", FALSE_TOKEN },
	 { "S", SKIP_TOKEN },
     { "N", NONSENSE_TOKEN }
   };
   // Every pair is stored in both directions, letter to code and code to letter, so one map serves
   // both parsing and rendering; the returned map cannot be modified.
   final Map lookupTable = new HashMap(contents.length * 2);
   for (int i = 0, size = contents.length; i < size; i++) {
	  final Object[] tuple = contents[i];
	  final String key = (String) tuple[0];
	  final Integer value = (Integer) tuple[1];
	  lookupTable.put(key, value);
	  lookupTable.put(value, key);
   }
   return Collections.unmodifiableMap(lookupTable);
 }

 public static void main (final String[] args) {
   final String[] examples = { 
		   "T,F,F,N,S,S,N,T",
		   "T,F,S,N,N,S,T,F"
   };

   for (int i = 0, size = examples.length;
        i < size;
        i++) {
	 final String example = examples[i];

     System.out.print("Example #");
     System.out.print(i);
     System.out.print(":");

     final Responses responses = responsesFromString(example);
     System.out.print(responses);

     // This is a round-trip check: parsing drops the commas and rendering puts them back, so an
     // example matches only if every one of its letters is mapped.
     if (responses.getResponsesAsString().equals(example)) {
    	 System.out.println(" --> validated");
     } else {
    	 System.out.println(" --> not validated");
     }
   }
 }
}
