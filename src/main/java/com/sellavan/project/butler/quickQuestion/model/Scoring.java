/*
 * Holds the fixed outcome of one answered question: the question, the fraction of agreement, a
 * Reaction describing how the belief about it moved, the score and bonus deltas, and whether this
 * player answered first. Reaction values exist only as the shared constants below, each pairing a
 * short label with HTML display text. The constructor checks agreement once, with NaN standing for
 * no agreement. The belief-related getters call the question's getBelief on each call, so no
 * belief data is stored in this object.
 */
package com.sellavan.project.butler.quickQuestion.model;

public class Scoring {

	/**
	 * Reaction has no equals override, so equals compares identity. Its constructor is private, so
	 * only the constants declared in Scoring exist and checks such as isMoreConfusedReaction can
	 * rely on them.
	 */
	public static class Reaction {
		private final String reaction;

		private final String htmlString;

		private Reaction(final String reaction, final String htmlString) {
			this.reaction = reaction;
			this.htmlString = htmlString;
		}

		/**
		 * Only the short label appears here; the HTML text is available only through
		 * getHTMLString.
		 */
		public String toString() {
			return "{Reaction: " + reaction + "}";
		}

		public String getHTMLString() {
			return htmlString;
		}
	}

	/**
	 * The CERTAINLY_ reactions are a final verdict, NOW_ a move into a probable state, NOW_NOT_ a
	 * move out of one, MORE_ and LESS_ a stronger or weaker hold on the current state, and NEARER_
	 * a move toward a state not yet reached.
	 */
	public static final Reaction CERTAINLY_TRUE = new Reaction(
	// TODO: internationalize
			"certain it is right",
	// TODO: internationalize
			"<html>I now believe this sentence is <font color=\"red\">true</font>:</html>");

	public static final Reaction CERTAINLY_FALSE = new Reaction(
	// TODO: internationalize
			"certain it is wrong",
	// TODO: internationalize
			"<html>I now believe this sentence is <font color=\"red\">false</font>:</html>");

	public static final Reaction CERTAINLY_NONSENSE = new Reaction(
	// TODO: internationalize
			"certain it is nonsense",
	// TODO: internationalize
			"<html>Okay, I guess this just <font color=\"red\">doesn't make sense</font>:</html>");

	public static final Reaction CERTAINLY_OBSCURE = new Reaction(
	// TODO: internationalize
			"certain it is obscure",
	// TODO: internationalize
			"<html>Okay, I guess this is just too <font color=\"red\">obscure</font>:</html>");

	public static final Reaction NOW_PROBABLY_TRUE = new Reaction(
	// TODO: internationalize
			"now probably true",
	// TODO: internationalize
			"<html>I now think this is probably <font color=\"red\">true</font>:</html>");

	public static final Reaction NOW_PROBABLY_FALSE = new Reaction(
	// TODO: internationalize
			"now probably false",
	// TODO: internationalize
			"<html>I now think this is probably <font color=\"red\">false</font>:</html>");

	public static final Reaction NOW_PROBABLY_NONSENSE = new Reaction(
	// TODO: internationalize
			"now probably nonsense",
	// TODO: internationalize
			"<html>I now think this may be <font color=\"red\">too confusing</font>:</html>");

	public static final Reaction NOW_NOT_PROBABLY_TRUE = new Reaction(
	// TODO: internationalize
			"no longer probably true",
	// TODO: internationalize
			"<html>I <font color=\"red\">no longer</font> think this is probably true:</html>");

	public static final Reaction NOW_NOT_PROBABLY_FALSE = new Reaction(
	// TODO: internationalize
			"no longer probably false",
	// TODO: internationalize
			"<html>I <font color=\"red\">no longer</font> think this is probably false:</html>");

	public static final Reaction MORE_PROBABLY_TRUE = new Reaction(
	// TODO: internationalize
			"more probably true",
	// TODO: internationalize
			"<html>I am now more sure this is <font color=\"red\">true</font>:</html>");

	public static final Reaction MORE_PROBABLY_FALSE = new Reaction(
	// TODO: internationalize
			"more probably false",
	// TODO: internationalize
			"<html>I am now more sure this is <font color=\"red\">false</font>:</html>");

	public static final Reaction MORE_PROBABLY_NONSENSE = new Reaction(
	// TODO: internationalize
			"more probably nonsense",
	// TODO: internationalize
			"<html>I am now more sure this is <font color=\"red\">confusing</font>:</html>");

	public static final Reaction LESS_PROBABLY_TRUE = new Reaction(
	// TODO: internationalize
			"less probably true",
	// TODO: internationalize
			"<html>I am now <font color=\"red\">less sure</font> this is true:</html>");

	public static final Reaction LESS_PROBABLY_FALSE = new Reaction(
	// TODO: internationalize
			"less probably false",
	// TODO: internationalize
			"<html>I am now <font color=\"red\">less sure</font> this is false:</html>");

	public static final Reaction LESS_PROBABLY_NONSENSE = new Reaction(
	// TODO: internationalize
			"less probably nonsense",
	// TODO: internationalize
			"<html>I am now <font color=\"red\">less sure</font> this is confusing:</html>");

	public static final Reaction NEARER_PROBABLY_TRUE = new Reaction(
	// TODO: internationalize
			"closer to probably true",
	// TODO: internationalize
			"<html>I am now closer to <font color=\"red\">believing</font> this:</html>");

	public static final Reaction NEARER_PROBABLY_FALSE = new Reaction(
	// TODO: internationalize
			"closer to probably false",
	// TODO: internationalize
			"<html>I am now more <font color=\"red\">doubtful</font> about this:</html>");

	public static final Reaction NEARER_PROBABLY_NONSENSE = new Reaction(
	// TODO: internationalize
			"closer to probably nonsense",
	// TODO: internationalize
			"<html>I am now <font color=\"red\">less sure</font> this makes sense:</html>");

	/**
	 * DONT_WORRY and UNCHANGED count as neither more nor less confused in isMoreConfusedReaction.
	 */
	public static final Reaction DONT_WORRY = new Reaction(
	// TODO: internationalize
			"dont worry",
	// TODO: internationalize
			"<html>I'll just ask someone else about this:</html>");

	public static final Reaction UNCHANGED = new Reaction(
	// TODO: internationalize
			"unchanged",
	// TODO: internationalize
			"<html>My belief about this has not changed:</html>");

	/**
	 * NaN never equals itself under ==, so callers must test for this sentinel with isNoAgreement,
	 * never by direct comparison.
	 */
	private static final double NO_AGREEMENT = Double.NaN;

	private final QuestionModel question;

	private final Reaction reaction;

	/**
	 * Either within [0,1] or exactly NO_AGREEMENT, as enforced by the constructor.
	 */
	private final double agreement;

	/**
	 * The score and bonus deltas are kept apart for display, and newScore adds both.
	 */
	private final int scoreDelta;

	private final int bonusDelta;

	private final boolean firstResponder;

	/**
	 * Tests membership in the seven reactions that move away from a confident true or false
	 * verdict. Because equals is identity, only the Scoring constants match. The argument must not
	 * be null, since equals is called on it.
	 */
	public static boolean isMoreConfusedReaction(final Reaction reaction) {
		return reaction.equals(Scoring.LESS_PROBABLY_FALSE)
				|| reaction.equals(Scoring.LESS_PROBABLY_TRUE)
				|| reaction.equals(Scoring.NOW_NOT_PROBABLY_FALSE)
				|| reaction.equals(Scoring.NOW_NOT_PROBABLY_TRUE)
				|| reaction.equals(Scoring.NOW_PROBABLY_NONSENSE)
				|| reaction.equals(Scoring.MORE_PROBABLY_NONSENSE)
				|| reaction.equals(Scoring.NEARER_PROBABLY_NONSENSE);
	}

	public boolean reactionIsMoreConfused() {
		return isMoreConfusedReaction(getReaction());
	}

	public Scoring(final QuestionModel question, final double agreement,
			final Reaction reaction, final int scoreDelta, final int bonusDelta,
			final boolean firstResponder) {
		// NaN passes because it is the sentinel. An agreement of 1.2 or -0.1 throws, while 0 and 1
		// are accepted.
		if (!isNoAgreement(agreement) && (agreement > 1 || agreement < 0)) {
			throw new IllegalArgumentException("Agreement must be in the range of [0,1], not " + agreement);
		}
		this.question = question;
		this.agreement = agreement;
		this.reaction = reaction;
		this.scoreDelta = scoreDelta;
		this.bonusDelta = bonusDelta;
		this.firstResponder = firstResponder;
	}

	/**
	 * Counts votes on the question's current belief, so the number can change if the question is
	 * answered again after this Scoring is built.
	 */
	public int getAnswerCount() {
		return getBelief().getTotalVoteCount();
	}

	public boolean hasNoAgreement() {
		return isNoAgreement(getAgreement());
	}

	/**
	 * Double.compare treats NaN as equal to itself, which is why it is used here instead of ==.
	 */
	public static boolean isNoAgreement(final double agreement) {
		return Double.compare(agreement, NO_AGREEMENT) == 0;
	}

	public static double noAgreement() {
		return NO_AGREEMENT;
	}

	public double getAgreement() {
		return agreement;
	}

	/**
	 * The cast truncates toward zero: 0.679 gives 67. With no agreement, NaN casts to 0, so check
	 * hasNoAgreement before showing this value.
	 */
	public int getPercentageAgreement() {
		return (int) (agreement * 100);
	}

	public Reaction getReaction() {
		return reaction;
	}

	public BeliefCalculator.ProgressIndicator getProgressIndicator() {
		return getBelief().toProgressIndicator();
	}

	public String getReactionInHTML() {
		return reaction.getHTMLString();
	}

	public int getScoreDelta() {
		return scoreDelta;
	}

	public int getBonusDelta() {
		return bonusDelta;
	}

	public String getInsight() {
		return question.getInsight();
	}

	public boolean hasMultipleInsights() {
		return getInsights().length > 1;
	}

	/**
	 * Selection questions supply their own array of insights. Any other question is wrapped as a
	 * one-element array, so hasMultipleInsights is false for it.
	 */
	public String[] getInsights() {
		if (question instanceof SelectionQuestionModel) {
			return ((SelectionQuestionModel) question).getInsights();
		}
		return new String[] { question.getInsight() };
	}

	public Belief getBelief() {
		return question.getBelief();
	}

	public BeliefCalculator.SymbolicBelief getCurrentSymbolicBelief() {
		return getBelief().toSymbolicBelief();
	}

	/**
	 * An agreement of exactly 0.5 counts as neither majority nor minority, and no agreement counts
	 * as neither.
	 */
	public boolean agreedWithMajority() {
		return !hasNoAgreement() && getAgreement() > 0.5;
	}

	public boolean agreedWithMinority() {
		return !hasNoAgreement() && getAgreement() < 0.5;
	}

	public boolean firstResponder() {
		return firstResponder;
	}

	public QuestionModel getQuestion() {
		return question;
	}

	/**
	 * Both deltas are added to the old score: an old score of 10 with scoreDelta 3 and bonusDelta
	 * 2 gives 15.
	 */
	public int newScore(final int oldScore) {
		return oldScore + getScoreDelta() + getBonusDelta();
	}
}
