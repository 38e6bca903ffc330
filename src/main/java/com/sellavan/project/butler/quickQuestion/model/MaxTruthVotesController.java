package com.sellavan.project.butler.quickQuestion.model;

/**
 * A process-wide single instance of the vote thresholds. getInstance throws until makeInstance or
 * one of the set methods has run.
 */
public class MaxTruthVotesController {
	private static MaxTruthVotesController thisMaxTruthVotesObject = null;
	/**
	 * These defaults are the "fast" mode values.
	 */
	private int maxTruthVotes = 12;
	private int maxTruthBelief = 13;
	private int minSkips = 8;
	private double percentSkips = 0.85;
	private int minNonsenses = 6;
	private double percentNonsenses = 0.5;
	
	public static final String FAST_QUIESCENCE_MODE = "fast";
	public static final String MEDIUM_QUIESCENCE_MODE = "medium";
	public static final String SLOW_QUIESCENCE_MODE = "slow";
  
	private MaxTruthVotesController(int maxTruthVotes, int maxTruthBelief, int minSkips, double percentSkips,
		int minNonsenses, double percentNonsenses) {
		this.maxTruthVotes = maxTruthVotes;
		this.maxTruthBelief = maxTruthBelief;
		this.minSkips = minSkips;
		this.percentSkips = percentSkips;
		this.minNonsenses = minNonsenses;
		this.percentNonsenses = percentNonsenses;
	}
	
	/**
	 * Keeps the default field values, which are used by the "fast" quiescence mode.
	 */
	private MaxTruthVotesController() {		
	}

	/**
	 * Skip and nonsense settings keep their defaults: 8, 0.85, 6 and 0.5.
	 */
	private MaxTruthVotesController(int maxTruthVotes, int maxTruthBelief) {
		this();
		this.maxTruthVotes = maxTruthVotes;
		this.maxTruthBelief = maxTruthBelief;
	}
	
	/**
	 * Both percentages keep their defaults of 0.85 and 0.5.
	 */
	private MaxTruthVotesController(int maxTruthVotes, int maxTruthBelief, int min_skips, int min_nonsenses) {
		this();
		this.maxTruthVotes = maxTruthVotes;
		this.maxTruthBelief = maxTruthBelief;
		this.minSkips = min_skips;
		this.minNonsenses = min_nonsenses;
	}
	
	/**
	 * Only the first call creates the instance. Later calls return the existing one and ignore
	 * their arguments.
	 */
	public static MaxTruthVotesController makeInstance(int maxTruthVotes, int maxTruthBelief, int minSkips, double percentSkips,
		int minNonsenses, double percentNonsenses) {
		if(thisMaxTruthVotesObject==null) {
			thisMaxTruthVotesObject = new MaxTruthVotesController(maxTruthVotes, maxTruthBelief, minSkips, percentSkips,
					minNonsenses, percentNonsenses);
		}
		return thisMaxTruthVotesObject;
		}
	
	public static MaxTruthVotesController getInstance() {
		if(thisMaxTruthVotesObject==null) {
			throw new RuntimeException("Not properly initialized.");
		}
		else {
			return thisMaxTruthVotesObject;
		}
		
	}
	
	/**
	 * Sets the MaxTruthVotesObject to the default values, if not yet set, and returns this object.
	 * @return
	 */
	public static MaxTruthVotesController setInstancePreferDefaults() {
		// An instance that already exists is kept, even one made by setInstance.
		if(thisMaxTruthVotesObject==null) {
			thisMaxTruthVotesObject = new MaxTruthVotesController();
		}
		return thisMaxTruthVotesObject;
	}
	
	
	
	/**
	 * Replaces the MaxTruthVotesObject with values derived from the given maximum belief, which must be 3*k+1,
	 * and returns this object.
	 * 
	 * @param max_truth_belief 
	 * @return MaxTruthVotesController
	 */
	public static MaxTruthVotesController setInstance(int max_truth_belief) {
		if(max_truth_belief%3 != 1) {
			throw new IllegalArgumentException("Maximum belief should be 3*k+1, where int k >= 1");
		}
		// For 100: (100-4)^1.2 ≈ 239.2, truncated to 239 votes.
		int max_truth_votes = (int)Math.pow((max_truth_belief-4),1.2);
		// This always replaces the instance, unlike makeInstance.
		thisMaxTruthVotesObject = new MaxTruthVotesController(max_truth_votes,max_truth_belief);
		return thisMaxTruthVotesObject;
	}
	
	/**
	 * Replaces the MaxTruthVotesObject with values derived from the given maximum belief, which must be 3*k+1,
	 * with the minimum skips and nonsenses scaled to the vote count, and returns this object.
	 * @param max_truth_belief
	 * @return
	 */
	public static MaxTruthVotesController setSlowQuiescenceInstance(int max_truth_belief) {
		if(max_truth_belief%3 != 1) {
			throw new IllegalArgumentException("Maximum belief should be 3*k+1, where int k >= 1");
		}
		// For 1000: 996^1.2 ≈ 3961.97, giving 3961 votes.
		int max_truth_votes = (int)Math.pow((max_truth_belief-4),1.2);
		// The minimums scale with the vote count. For 3961 votes that is 198 skips and 158
		// nonsenses.
		int min_skips = (int) (0.05*max_truth_votes);
		int min_nonsenses = (int) (0.04*max_truth_votes);
		thisMaxTruthVotesObject = new MaxTruthVotesController(max_truth_votes,max_truth_belief,min_skips,min_nonsenses);
		return thisMaxTruthVotesObject;
	}
	
	/**
	 * Uses a maxTruthBelief of 1000.
	 * @return
	 */
	public static MaxTruthVotesController setSlowQuiescenceInstance() {
		return setSlowQuiescenceInstance(1000);
	}
	
	/**
	 * "medium" version uses the same controller as setInstance(100).
	 * @return
	 */
	public static MaxTruthVotesController setMediumQuiescenceInstance() {
		return setInstance(100);
	}
	
	public static MaxTruthVotesController setFastQuiescenceInstance() {
		return setInstancePreferDefaults(); // synonymous 
	}
	
	public static MaxTruthVotesController setQuiescenceInstance(String quiescenceMode) {
		// Any prefix picks a mode, so "f", "m" and "s" all work.
		quiescenceMode = quiescenceMode.toLowerCase();
		// any prefix of a mode name selects that mode
		if(FAST_QUIESCENCE_MODE.indexOf(quiescenceMode)==0) return setFastQuiescenceInstance();
		if(MEDIUM_QUIESCENCE_MODE.indexOf(quiescenceMode)==0) return setMediumQuiescenceInstance();
		if(SLOW_QUIESCENCE_MODE.indexOf(quiescenceMode)==0) return setSlowQuiescenceInstance();
		// An unrecognized mode falls back to fast.
		return setFastQuiescenceInstance();
	}
	
	public int getMaxTruthVotes() {
		// The getters read the current instance, not this object's fields. A reference held from
		// before a replacement sees the new values, while printValues prints the object's own
		// fields.
		return thisMaxTruthVotesObject.maxTruthVotes;
	}

	public int getMaxTruthBelief() {
		return thisMaxTruthVotesObject.maxTruthBelief;
	}

	public int getMinSkips() {
		return thisMaxTruthVotesObject.minSkips;
	}

	public double getPercentSkips() {
		return thisMaxTruthVotesObject.percentSkips;
	}

	public int getMinNonsenses() {
		return thisMaxTruthVotesObject.minNonsenses;
	}

	public double getPercentNonsenses() {
		return thisMaxTruthVotesObject.percentNonsenses;
	}

	public void printValues() {
		System.out.println(""+maxTruthBelief+" "+maxTruthVotes+" "+minSkips+" "+percentSkips+" "+minNonsenses+" "+percentNonsenses);
	}
	
	public static void main(String[] args) {	
		MaxTruthVotesController example;
		// The set calls that follow replace this default instance one after another.
		example = MaxTruthVotesController.setInstancePreferDefaults();
		example.printValues();
		example = MaxTruthVotesController.setSlowQuiescenceInstance(1000);
		example.printValues();
		example = MaxTruthVotesController.setInstance(100);
		example.printValues();

	}

	
}
