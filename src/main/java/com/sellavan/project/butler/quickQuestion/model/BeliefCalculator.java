/*
 * Turns a Belief's truth value and vote tallies into one of eight symbolic classes, a display
 * progress indicator and a scoring reaction to its latest update. It also builds starting Belief
 * objects whose truth value depends on the fact type. Every classification goes through
 * beliefToSymbolicBelief, which checks obscurity, then nonsense, then the truth value; the
 * firm-belief test, the progress indicator and the reaction all call it. Thresholds are fixed per
 * calculator at construction, while the truth maximum and the minimum vote counts are multiplied
 * by a belief's number of sentences. Reactions compare against the state Belief stashes before
 * each update, so an update must come before reactToBeliefUpdate.
 */
package com.sellavan.project.butler.quickQuestion.model;

/**
 * Computation of beliefs from votes.
 */

public class BeliefCalculator  {

  /**
   * Symbolic beliefs are tokens naming a class of belief.
   */

  public static class SymbolicBelief {
    /**
     * Private, so the eight constants below are the only instances; equals is not overridden, so
     * every equals check on them is an identity check.
     */
    private SymbolicBelief(String token, String belief) {
      this.token = token;
      this.symbolicBelief = belief;
      this.tokenNumber = nextTokenNumber();
    }
    
    /**
     * Synchronized so concurrent constructions get distinct numbers; numbers follow creation
     * order, from FALSE as 1 through OBSCURE as 8.
     */
    private synchronized static int nextTokenNumber() {
      return ++tokenNumberCounter;
    }
    
    public String getBelief() {return symbolicBelief;}
    public String toString() {return token;}

    /**
     * Orders by creation order of the constants, which does not follow strength of belief (FALSE
     * sorts before PROBABLY_FALSE, which sorts after TRUE).
     */
    public int compareTo(SymbolicBelief other) {
      return tokenNumber - other.tokenNumber;
    }

    private static int tokenNumberCounter = 0;
    private final String symbolicBelief;
    private final String token;
    private final int tokenNumber;
  } 

  public final static BeliefCalculator.SymbolicBelief FALSE =
    new BeliefCalculator.SymbolicBelief("FALSE", "I believe this is wrong.");
  public final static BeliefCalculator.SymbolicBelief TRUE =
    new BeliefCalculator.SymbolicBelief("TRUE", "I believe this is true.");
  public final static BeliefCalculator.SymbolicBelief PROBABLY_FALSE =
    new BeliefCalculator.SymbolicBelief("PROBABLY FALSE",
					 "I believe this is probably wrong.");
  public final static BeliefCalculator.SymbolicBelief PROBABLY_TRUE =
    new BeliefCalculator.SymbolicBelief("PROBABLY TRUE",
					"I believe this is probably true.");
  public final static BeliefCalculator.SymbolicBelief UNKNOWN =
    new BeliefCalculator.SymbolicBelief("UNKNOWN", "I am undecided about this.");
  public final static BeliefCalculator.SymbolicBelief NONSENSE =
    new BeliefCalculator.SymbolicBelief("NONSENSE", "I believe this doesn't make sense.");
  public final static BeliefCalculator.SymbolicBelief PROBABLY_NONSENSE =
    new BeliefCalculator.SymbolicBelief("PROBABLY NONSENSE",
					"I believe this probably doesn't make sense.");
  public final static BeliefCalculator.SymbolicBelief OBSCURE =
    new BeliefCalculator.SymbolicBelief("OBSCURE",
					"I believe this is too obscure to ask about.");

  
  public BeliefCalculator(int maxTruthBelief,
			  int minimumDontKnows, double minPercentageDontKnows,
			  int minimumNonsenses, double minPercentageNonsenses) {
    // The part above zero must split into three equal buckets, which needs max-1 divisible by 3;
    // for example 7 passes and 8 is rejected.
    if (maxTruthBelief % 3 != 1) {
      throw new IllegalArgumentException("Maximum belief should be 3*k+1, where int k >= 1");
    }
    this.maxTruthBelief = maxTruthBelief;
    // For example 7 gives buckets of 2 and 10 gives buckets of 3.
    this.beliefBucketSize = (this.maxTruthBelief-1)/3;
    this.minimumDontKnows = minimumDontKnows;
    this.minPercentageDontKnows = minPercentageDontKnows;
    this.minimumNonsenses = minimumNonsenses;
    this.minPercentageNonsenses = minPercentageNonsenses;
  }

  public int getMaximumTruthBelief() {
    return this.maxTruthBelief;
  }

  /**
   * With a maximum truth belief value of 7 for a single sentence,
   * the truth belief values map as follows:
   * <p>
   *
   * <ul>
   *  <li>TRUE     :: [>= 7]
   *  <li>PROBABLY TRUE :: [5,6]
   *  <li>UNKNOWN  :: [3,4]
   *  <li>PROBABLY FALSE :: [1,2]
   *  <li>FALSE    :: [<= 0]
   * </ul>
   *
   * Obscurity is checked first, then NONSENSE, then truth; a
   * PROBABLY_NONSENSE sense belief wins over a non-firm truth belief.
   */

  public BeliefCalculator.SymbolicBelief beliefToSymbolicBelief(Belief belief) {
    SymbolicBelief symbolicBelief;
    // A null from the obscurity or sense check means that check makes no statement, so the next
    // one decides.
    symbolicBelief = beliefToSymbolicKnownBelief(belief);
    if (symbolicBelief != null)
      return symbolicBelief;
    SymbolicBelief senseBelief = beliefToSymbolicSenseBelief(belief);
    if (senseBelief != null && senseBelief.equals(NONSENSE))
	return senseBelief;
    // Example with max 7 and one sentence: a truth value of 5 alongside a PROBABLY_NONSENSE sense
    // result gives PROBABLY_NONSENSE, but a value of 7 gives TRUE.
    symbolicBelief = beliefToSymbolicTruthBelief(belief);
    if (symbolicBelief.equals(TRUE) || symbolicBelief.equals(FALSE)) {
      return symbolicBelief;
    }
    else if (senseBelief != null) {
      return senseBelief;
    }
    else {
      return symbolicBelief;
    }
  }
  
  /**
   * PROBABLY_TRUE, PROBABLY_FALSE, UNKNOWN and PROBABLY_NONSENSE are the non-firm classes.
   */
  public static boolean firmBelief(SymbolicBelief symbolicBelief) {
    return (symbolicBelief.equals(FALSE) ||
	    symbolicBelief.equals(TRUE) ||
	    symbolicBelief.equals(NONSENSE) ||
	    symbolicBelief.equals(OBSCURE));
  }

  public boolean firmBelief(Belief belief) {
    SymbolicBelief symbolicBelief = beliefToSymbolicBelief(belief);
    return firmBelief(symbolicBelief);
  }
    

  /**
   * Return the initial belief for the fact type, updated with
   * a list of responses.
   */

  public Belief currentBelief(FactType factType, int numberOfSentences, int[] responses, int maxTruthVotes) {
    // All responses go through one update call, so the stashed previous state is the initial
    // belief, and a later reaction compares against that starting point.
    Belief belief = initialBelief(factType, numberOfSentences);
    belief.update(responses, maxTruthVotes);
    return belief;
  }

  /**
   * Type tells which measure the scale belongs to; KNOWN indicators are only built with scale 0.
   */
  public static class ProgressIndicator {
    private final int type;
    private final int scale;
    private final int direction;
    public static final int TRUTH = 0;
    public static final int KNOWN = 1;
    public static final int SENSE = 2;
    public static final int UP = 0;
    public static final int DOWN = 1;
    public static final int STATIONARY = 2;
    
    ProgressIndicator(int type, int scale, int direction) {
      this.type = type;
      this.scale = scale;
      this.direction = direction;
    }
    public int getType() {return this.type;}
    /**
     * Return 0..5 if a TRUTH ProgressIndicator, otherwise return 0..2
     * if a SENSE ProgressIndicator 
     */
    public int scale() {return this.scale;}
    /**
     * Any direction other than UP or DOWN also reads as "static".
     */
    public String directionAsString() {
      switch (direction) {
      case UP:
	return "up";
      case DOWN:
	return "down";
      case STATIONARY:
	return "static";
      default:
	return "static";
      }
    }
  }
  
  
  public BeliefCalculator.ProgressIndicator beliefToProgressIndicator(Belief belief) {
    SymbolicBelief symbolicBelief = beliefToSymbolicBelief(belief);
    // Firm classes get fixed extreme scales: 5 going up for TRUE, 0 going down for FALSE, OBSCURE
    // and NONSENSE.
    if (symbolicBelief.equals(TRUE)) {
      return new ProgressIndicator(ProgressIndicator.TRUTH, 5,ProgressIndicator.UP);
    } else if (symbolicBelief.equals(FALSE)) {
      return new ProgressIndicator(ProgressIndicator.TRUTH,0,ProgressIndicator.DOWN);
    } else if (symbolicBelief.equals(OBSCURE)) {
      return new ProgressIndicator(ProgressIndicator.KNOWN, 0,ProgressIndicator.DOWN);
    } else if (symbolicBelief.equals(NONSENSE)) {
      return new ProgressIndicator(ProgressIndicator.SENSE,0,ProgressIndicator.DOWN);
    } else if (symbolicBelief.equals(PROBABLY_NONSENSE)) {
      // The previous share reads an undefined value as 0, so the first sense votes compare against
      // 0.
      double oldPercentage = belief.getPreviousPercentageNonsenses();
      double newPercentage = belief.getPercentageNonsenses();
      // Halfway between the nonsense threshold and 1: with 0.5 it is 0.75, so a share of 0.8 gives
      // scale 1 and 0.7 gives scale 2. A rising nonsense share counts as DOWN.
      double threshold = (1 + this.minPercentageNonsenses)/2;
      int scale = (newPercentage > threshold) ? 1 : 2;
      if (newPercentage >  oldPercentage) {
	return new ProgressIndicator(ProgressIndicator.SENSE, scale, ProgressIndicator.DOWN);
      } else if (newPercentage < oldPercentage) {
	return new ProgressIndicator(ProgressIndicator.SENSE, scale, ProgressIndicator.UP);
      } else {
	return new ProgressIndicator(ProgressIndicator.SENSE, scale, ProgressIndicator.STATIONARY);
      }
    } else {
      int oldValue = belief.getPreviousTruthBeliefValue();
      int newValue = belief.getTruthBeliefValue();
      int maxTruthValue = getScaledMaxTruthBelief(belief.getNumberOfSentences());
      // With max 7 and one sentence, values 1 to 6 give 0.71, 1.43, 2.14, 2.86, 3.57 and 4.29.
      // Rounding up below 3 and down from 3 yields scales 1, 2, 3, 3, 3, 4, so non-firm beliefs
      // never reach the 0 and 5 kept for FALSE and TRUE.
      double gradient = (5.0* newValue)/maxTruthValue;
      int scale = gradient >= 3 ? (int) Math.floor(gradient) : (int) Math.ceil(gradient);
      if (newValue > oldValue) {
	return new ProgressIndicator(ProgressIndicator.TRUTH, scale, ProgressIndicator.UP);
      } else if (newValue < oldValue) {
	return new ProgressIndicator(ProgressIndicator.TRUTH, scale, ProgressIndicator.DOWN);
      } else {
	return new ProgressIndicator(ProgressIndicator.TRUTH, scale, ProgressIndicator.STATIONARY);
      }
    }
  }

  //
  //  Returns the reaction to a belief that's just been updated
  //

  public Scoring.Reaction reactToBeliefUpdate(Belief belief, boolean allSkips) {
    // wasUpdated is true only after Belief.update has stashed a previous symbolic belief.
    if (!belief.wasUpdated()) {
      throw new RuntimeException("There was no update!  Can't react.");
    }

    SymbolicBelief newSymbolicBelief = beliefToSymbolicBelief(belief);

    //  Firm beliefs get a definite reaction.

    if (newSymbolicBelief.equals(BeliefCalculator.TRUE)) {
      return Scoring.CERTAINLY_TRUE;
    }
    if (newSymbolicBelief.equals(BeliefCalculator.FALSE)) {
      return Scoring.CERTAINLY_FALSE;
    }
    if (newSymbolicBelief.equals(BeliefCalculator.OBSCURE)) {
      return Scoring.CERTAINLY_OBSCURE;
    }
    if (newSymbolicBelief.equals(BeliefCalculator.NONSENSE)) {
      return Scoring.CERTAINLY_NONSENSE;
    }

    // After the firm checks, an update made only of skips gets DONT_WORRY without any change being
    // examined.
    if (allSkips) {
      return Scoring.DONT_WORRY;
    }

    //  First, find out whether the truth belief started to increase or decrease

    int newTruthBeliefValue = belief.getTruthBeliefValue();
    int oldTruthBeliefValue = belief.getPreviousTruthBeliefValue();

    boolean truthBeliefValueIncreased = false;
    boolean truthBeliefValueDecreased = false;

    if (newTruthBeliefValue > oldTruthBeliefValue) {
      truthBeliefValueIncreased = true;
    }
    else if (newTruthBeliefValue < oldTruthBeliefValue) {
      truthBeliefValueDecreased = true;
    }

    //  Second, find out whether the nonsenses percentage increased or decreased.
    
    double newPercentageNonsenses = belief.getPercentageNonsenses();
    // Both shares read no sense votes as 0, so these comparisons never involve NaN.
    double oldPercentageNonsenses = belief.getPreviousPercentageNonsenses();

    boolean percentageNonsensesIncreased = false;
    boolean percentageNonsensesDecreased = false;

    if (newPercentageNonsenses > oldPercentageNonsenses) {
      percentageNonsensesIncreased = true;
    }
    else if (newPercentageNonsenses < oldPercentageNonsenses) {
      percentageNonsensesDecreased = true;
    }

    //  Third, see if we've changed the class of symbolic belief.  Treat PROBABLY_NONSENSE
    //  as a different class from NONSENSE, so that we can differentiate
    //  clearly different states of affairs like "now probably true" vs. "now probably
    //  nonsense".  For that purpose, though, we do need to fix up the previous
    //  symbolic belief if it was NONSENSE.

    SymbolicBelief oldSymbolicBelief = belief.getPreviousSymbolicBelief();

    // Example: the old class was NONSENSE with a previous truth value of 4 (max 7), and the new
    // class is PROBABLY_NONSENSE. The old class becomes UNKNOWN, the classes differ, and the
    // result is NOW_PROBABLY_NONSENSE rather than a same-class reaction.
    if (oldSymbolicBelief.equals(BeliefCalculator.NONSENSE) &&
	!newSymbolicBelief.equals(BeliefCalculator.NONSENSE)) {
      oldSymbolicBelief = truthBeliefValueToSymbolicTruthBelief(oldTruthBeliefValue,
								belief.getNumberOfSentences());
    }

    // Firm classes have already returned, so the new class here is PROBABLY_TRUE, PROBABLY_FALSE,
    // UNKNOWN or PROBABLY_NONSENSE; the final else handles only PROBABLY_NONSENSE.
    if (!newSymbolicBelief.equals(oldSymbolicBelief)) {
      if (newSymbolicBelief.equals(BeliefCalculator.PROBABLY_TRUE)) {
	return Scoring.NOW_PROBABLY_TRUE;
      }
      else if (newSymbolicBelief.equals(BeliefCalculator.PROBABLY_FALSE)) {
	return Scoring.NOW_PROBABLY_FALSE;
      }
      else if (newSymbolicBelief.equals(BeliefCalculator.UNKNOWN)) {
	// Reaching UNKNOWN from any class other than PROBABLY_TRUE is reported as leaving
	// PROBABLY_FALSE.
	if (oldSymbolicBelief.equals(BeliefCalculator.PROBABLY_TRUE)) {
	  return Scoring.NOW_NOT_PROBABLY_TRUE;
	}
	else {
	  return Scoring.NOW_NOT_PROBABLY_FALSE;
	}
      }
      //  PROBABLY_NONSENSE
      else {
	return Scoring.NOW_PROBABLY_NONSENSE;
      }
    }

    //  Fourth, the easiest case:  The symbolic belief should be
    //  exactly the same, although the, um, degree of belief may have
    //  increased or decreased.

    if (newSymbolicBelief.equals(BeliefCalculator.PROBABLY_TRUE)) {
      // A truth change is checked before a nonsense change, so a multi-response update that moves
      // both reports the truth change.
      if (truthBeliefValueIncreased) {
	return Scoring.MORE_PROBABLY_TRUE;
      }
      else if (truthBeliefValueDecreased) {
	return Scoring.LESS_PROBABLY_TRUE;
      }
      else if (percentageNonsensesIncreased) {
	return Scoring.NEARER_PROBABLY_NONSENSE; 
      }
      else {
	return Scoring.UNCHANGED;
      }
    }
    else if (newSymbolicBelief.equals(BeliefCalculator.PROBABLY_FALSE)) {
      if (truthBeliefValueIncreased) {
	return Scoring.LESS_PROBABLY_FALSE;
      }
      else if (truthBeliefValueDecreased) {
	return Scoring.MORE_PROBABLY_FALSE;
      }
      else if (percentageNonsensesIncreased) {
	return Scoring.NEARER_PROBABLY_NONSENSE; 
      }
      else {
	return Scoring.UNCHANGED;
      }
    }
    else if (newSymbolicBelief.equals(BeliefCalculator.UNKNOWN)) {
      if (truthBeliefValueIncreased) {
	return Scoring.NEARER_PROBABLY_TRUE;
      }
      else if (truthBeliefValueDecreased) {
	return Scoring.NEARER_PROBABLY_FALSE;
      }
      else if (percentageNonsensesIncreased) {
	return Scoring.NEARER_PROBABLY_NONSENSE;
      }
      else {
	return Scoring.UNCHANGED;
      }
    }
    else {
      // PROBABLY NONSENSE
      if (percentageNonsensesIncreased) {
	// Here the order flips: a rising nonsense share wins over any truth change, and a falling
	// share is reported only when the truth value held still.
	return Scoring.MORE_PROBABLY_NONSENSE;
      }
      else if (truthBeliefValueIncreased) {
	return Scoring.NEARER_PROBABLY_TRUE;
      }
      else if (truthBeliefValueDecreased) {
	return Scoring.NEARER_PROBABLY_FALSE;
      }
      else if (percentageNonsensesDecreased) {
	return Scoring.LESS_PROBABLY_NONSENSE;
      }
      else {
	return Scoring.UNCHANGED;
      }
    }
  }

  /**
   * Private, so the six constants below are the only fact types, and initialTruthBeliefValue
   * compares them by identity.
   */
  public static class FactType {
    private FactType(String name) {
      this.name = name;
      this.id = factTypeCounter ++;
    }
    public String toString() {return name;}

    private final String name;
    private final int id;
  }

  /**
   * Declared before the constants, so its "= 0" initializer runs before their constructors
   * increment it; ids are 0 to 5 in declaration order.
   */
  private static int factTypeCounter = 0;
  
  public static final FactType FACT_FROM_KB =
    new FactType("Fact from KB");
  public static final FactType ABDUCED_FACT =
    new FactType("Fact abduced by CYC");
  public static final FactType HYPOTHESIZED_FACT =
    new FactType("Fact hypothesized by CYC");
  public static final FactType WEB_FACT =
    new FactType("Fact from the Web");
  public static final FactType FROM_INDUCED_RULE =
    new FactType("Fact from induced Rule");
  public static final FactType FROM_KB_RULE =
    new FactType("Fact from KB Rule");


  /**
   * maxTruthBelief arrives already scaled; with 7: KB facts and KB-rule facts get round(5.6) = 6
   * (PROBABLY_TRUE), abduced facts round(1.75) = 2 (PROBABLY_FALSE), the other three round(3.5) =
   * 4 (UNKNOWN). With two sentences (13), KB facts get round(10.4) = 10.
   */
  private static int initialTruthBeliefValue(FactType factType, int maxTruthBelief) {

    if (factType == FACT_FROM_KB || factType == FROM_KB_RULE) {
      return Math.round(4*maxTruthBelief/5.0f);
    } else if (factType == ABDUCED_FACT) {
      return Math.round(maxTruthBelief/4.0f);
    } else if ((factType == FROM_INDUCED_RULE) || (factType == WEB_FACT) || (factType == HYPOTHESIZED_FACT)) {
      return Math.round(maxTruthBelief/2.0f);
    } else {
      // Any other value, including null, matches none of the identity checks and ends here.
      throw new RuntimeException("Unknown factType " + factType + "; don't know how to compute initial belief value");
    }
  }

  private final int maxTruthBelief;
  private final int beliefBucketSize;
  private final int minimumDontKnows; // 0 - total votes
  private final double minPercentageDontKnows; // 0 - 1.0
  private final int minimumNonsenses; // 0 - total votes
  private final double minPercentageNonsenses; // 0 - 1.0

  public Belief initialBelief(FactType factType) {
    return initialBelief(factType, 1);
  }

  public Belief initialBelief(FactType factType, int numberOfSentences) {
    // The starting value uses the sentence-scaled maximum, so it lands in the same class whatever
    // the sentence count.
    int truthBeliefValue = initialTruthBeliefValue(factType,getScaledMaxTruthBelief(numberOfSentences));
    return new Belief(this,truthBeliefValue,numberOfSentences);
  }
  
  /**
   * The maximum truth belief, scaled to the number of sentences.
   */

  private int getScaledMaxTruthBelief(int numberOfSentences) {
    // Each sentence adds max-1 to the range; max 7 with two sentences gives 13.
    return ((this.maxTruthBelief-1)*numberOfSentences + 1);
  }

  private SymbolicBelief beliefToSymbolicTruthBelief(Belief belief) {
    return truthBeliefValueToSymbolicTruthBelief(belief.getTruthBeliefValue(),
						 belief.getNumberOfSentences());
  }

  private SymbolicBelief truthBeliefValueToSymbolicTruthBelief(int truthBeliefValue,int numberOfSentences) {
    //
    // Values strictly between 0 and the scaled maximum fall into three
    // buckets: PROBABLY_FALSE, UNKNOWN and PROBABLY_TRUE.
    //

    int scaledMaxTruthBelief = getScaledMaxTruthBelief(numberOfSentences);
    // With max 7, one sentence gives buckets of 2 and two sentences give buckets of 4.
    int scaledBeliefBucketSize = this.beliefBucketSize*numberOfSentences;
    
    // The update code adds and subtracts without clamping, so values can pass either end;
    // everything at or beyond an end is firm.
    if (truthBeliefValue <= 0) {
      return FALSE;
    }

    if (truthBeliefValue >= scaledMaxTruthBelief) {
      return TRUE;
    }

    // Values from 1 to scaled max-1 give indexes 0 to 2. With max 7 and one sentence, (v-1)/2 maps
    // 1-2 to 0, 3-4 to 1 and 5-6 to 2. With two sentences, (v-1)/4 maps 1-4, 5-8 and 9-12 the same
    // way.
    switch ((truthBeliefValue-1)/scaledBeliefBucketSize) {  
    case 0:
      return PROBABLY_FALSE;
    case 1:
      return UNKNOWN;
    case 2:
      return PROBABLY_TRUE;
    default:
      throw new RuntimeException("Cannot correctly map belief value " + truthBeliefValue + " into a symbolic belief.");
    }
  }

  private SymbolicBelief beliefToSymbolicSenseBelief(Belief belief) {
    // Example: a minimum of 3 nonsense votes with two sentences requires 6; a 0.6 share from 4
    // such votes against a 0.5 threshold gives PROBABLY_NONSENSE.
    int scaledMinimumNonsenses = this.minimumNonsenses * belief.getNumberOfSentences();
    int nonsenseCount = belief.getNonsensesCount();
    double percentage = belief.getPercentageNonsenses();
    // With no sense votes the share is 0, so any threshold above 0 gives null.
    if (percentage < this.minPercentageNonsenses)
      return null; // make no statement
    // beyond threshold percentage
    if (nonsenseCount >= scaledMinimumNonsenses) {
      return NONSENSE;
    } else {
      return PROBABLY_NONSENSE;
    }
  }

  private SymbolicBelief beliefToSymbolicKnownBelief(Belief belief) {
    int scaledMinimumDontKnows = this.minimumDontKnows * belief.getNumberOfSentences();
    int dontKnowsCount = belief.getDontKnowsCount();
    double percentage = belief.getPercentageDontKnows();
    // Both the scaled count and the share must reach their minimums; for example, 4 don't-knows
    // fail a minimum of 5 even at a share of 1.0.
    if (dontKnowsCount < scaledMinimumDontKnows)
      return null; // make no statement
    if (percentage < this.minPercentageDontKnows)
      return null; // make no statement
    // both thresholds passed.
    return OBSCURE;
  }
  
}
