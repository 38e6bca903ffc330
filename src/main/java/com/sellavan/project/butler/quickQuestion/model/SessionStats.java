/*
 * Keeps one player's results for a session and ranks the player against a high-score table. Each
 * round adds a score and an agreement to two parallel lists, and the getters derive last, best,
 * average and total values from them. The cumulative score adds the session total to the stored
 * user score, so user information must be set before the high-score methods are used. Ranking
 * relies on a comparator that puts higher scores first, and positionInHighScores,
 * risesInHighScores and updateHighScores all assume the table passed in is already in that order.
 */
package com.sellavan.project.butler.quickQuestion.model;

import com.sellavan.project.butler.quickQuestion.model.UserAuthenticator.UserInformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SessionStats {

	public SessionStats(final UserInformation userInfo) {
		this();
		setUserInformation(userInfo);
	}

	/**
	 * User information stays null until setUserInformation is called, and getCummulativeScore and
	 * the high-score methods dereference it.
	 */
	public SessionStats() {
		totalQuestionsAsked = 0;
	}

	public synchronized UserInformation getUserInformation() {
		return userInfo;
	}

	public synchronized void setUserInformation(
			final UserInformation userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * True whenever the recorded round scores sum to zero, which includes the case where no round
	 * has been recorded yet.
	 */
	public boolean firstRound() {
		return getTotalScore() == 0;
	}

	/**
	 * Both lists always grow together, so index i refers to the same round in each. A NaN
	 * agreement is stored as is and filtered out later.
	 */
	public synchronized void noteResultsForRound(final int score,
			final double agreement) {
		scoresByRound.add(new Integer(score));
		agreementByRound.add(new Double(agreement));
	}

	public synchronized int getLastRoundScore() {
		if (scoresByRound.isEmpty()) {
			return 0;
		}
		return ((Integer) scoresByRound.get(scoresByRound.size() - 1))
				.intValue();
	}

	public synchronized int getBestRoundScore() {
		if (scoresByRound.isEmpty()) {
			return 0;
		}
		final Integer best = (Integer) Collections.max(scoresByRound);
		return best.intValue();
	}

	/**
	 * Sums into a long, then divides as integers, so the result is truncated: rounds scoring 3 and
	 * 4 average to 3.
	 */
	public synchronized int getAverageRoundScore() {
		if (scoresByRound.isEmpty()) {
			return 0;
		}
		long scoreTotal = 0;
		int count = 0;
		for (final Iterator current = scoresByRound.iterator(); current
				.hasNext();) {
			scoreTotal += ((Integer) current.next()).intValue();
			count++;
		}
		return (int) (scoreTotal / count);
	}

	@SuppressWarnings("unchecked")
	private List getDefinedAgreements() {
		final List filteredAgreements = new ArrayList();
		for (int i = 0; i < agreementByRound.size(); i++) {
			final Double agreement = (Double) agreementByRound.get(i);
			if (!Scoring.isNoAgreement(agreement)) {
				filteredAgreements.add(agreement);
			}
		}
		return filteredAgreements;
	}

	/**
	 * Returns the no-agreement NaN when no round has a defined agreement, and callers should check
	 * for it with Scoring.isNoAgreement.
	 */
	public synchronized double getBestRoundAgreement() {
		final List agreements = getDefinedAgreements();
		if (agreements.isEmpty()) {
			return Scoring.noAgreement();
		}
		final Double best = (Double) Collections.max(agreements);
		return best.doubleValue();
	}

	/**
	 * A NaN best agreement stays NaN after scaling.
	 */
	public double getBestRoundAgreementAsPercentage() {
		return 100 * getBestRoundAgreement();
	}

	public synchronized double getAverageRoundAgreement() {
		final List agreements = getDefinedAgreements();
		if (agreements.isEmpty()) {
			return Scoring.noAgreement();
		}
		double agreementTotal = 0;
		int count = 0;
		for (final Iterator current = agreements.iterator(); current
				.hasNext();) {
			agreementTotal += ((Double) current.next()).doubleValue();
			count++;
		}
		return agreementTotal / count;
	}

	public double getAverageRoundAgreementAsPercentage() {
		return 100 * getAverageRoundAgreement();
	}

	public synchronized int getTotalScore() {
		int thisScore;
		int total = 0;
		for (final Iterator iter = scoresByRound.iterator(); iter.hasNext();) {
			thisScore = ((Integer) iter.next()).intValue();
			total += thisScore;
		}
		return total;
	}

	/**
	 * Requires user information to be set. Adds this session's total to the score already stored
	 * for the user.
	 */
	public int getCummulativeScore() {
		return getTotalScore() + getUserInformation().getScore();
	}

	/**
	 * Not tied to the recorded rounds: the first call returns 1, and each later call returns one
	 * more.
	 */
	public int incrementRunningTotal() {
		totalQuestionsAsked++;
		return totalQuestionsAsked;
	}

	/**
	 * A cumulative score of zero or less returns the table length, which means the player is not
	 * placed.
	 */
	public int positionInHighScores(final UserInformation[] highScores) {
		final int cummulativeScore = getCummulativeScore();
		if (cummulativeScore > 0) {
			final UserInformation newUserInfo = new UserInformation(
					getUserInformation().getUser(), getUserInformation()
							.getArcadeName(), cummulativeScore);
			return positionInHighScores(highScores, newUserInfo);
		} else {
			return highScores.length;
		}
	}

	/**
	 * Scans upward from the bottom for the lowest entry that still ranks above the new one and
	 * returns the slot just under it, or 0 if nothing ranks above. With alewis, lewis and zlewis
	 * at 30, dewey at 20 and huey at 10, a 10-point AY3 returns 4 because it sorts before HY3,
	 * while a 10-point ZHY returns 5, the table length, meaning it does not enter.
	 */
	public static int positionInHighScores(final UserInformation[] highScores,
			final UserInformation newUserInfo) {
		if (newUserInfo.getScore() > 0) {
			for (int i = highScores.length - 1; i >= 0; i--) {
				if (userInformationComparator.compare(highScores[i],
						newUserInfo) < 0) {
					return i + 1;
				}
			}
			return 0;
		} else {
			return highScores.length;
		}
	}

	public boolean risesInHighScores(final UserInformation[] highScores) {
		final UserInformation newUserInfo = new UserInformation(
				getUserInformation().getUser(), getUserInformation()
						.getArcadeName(), getCummulativeScore());
		return risesInHighScores(highScores, newUserInfo);
	}

	/**
	 * A player rises only if the slot they would take is inside the table and held by a different
	 * user. With lewis at 30, dewey at 20 and huey at 10, huey at 15 still lands on huey's own
	 * slot 2, so false. Huey at 22 lands on dewey's slot 1, so true.
	 */
	public static boolean risesInHighScores(final UserInformation[] highScores,
			final UserInformation newUserInfo) {
		final int position = positionInHighScores(highScores, newUserInfo);
		if ((position >= 0) && (position < highScores.length)
				&& !highScores[position].getUser().equals(newUserInfo.getUser())) {
			return true;
		} else {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	public UserInformation[] updateHighScores(final UserInformation[] highScores) {
		final List newScores = new ArrayList(highScores.length + 1);
		for (int i = 0; i < highScores.length; i++) {
			if (!highScores[i].getUser().equals(getUserInformation().getUser())) {
				newScores.add(highScores[i]);
			}
		}
		newScores.add(new UserInformation(getUserInformation().getUser(),
				getUserInformation().getArcadeName(), getCummulativeScore()));
		Collections.sort(newScores, userInformationComparator);
		while (newScores.size() > highScores.length) {
			// cut off low scores.
			newScores.remove(highScores.length);
		}
		return (UserInformation[]) newScores
				.toArray(new UserInformation[highScores.length]);
	}

	/**
	 * Orders UserInformation objects best first for sorting and ranking.
	 */
	private static final class UserInformationComparator implements Comparator {

		/**
		 * The arguments are swapped so that a higher score compares as smaller and sorts first.
		 */
		public int compare(final Object o1, final Object o2) {
			return compareUserInfos((UserInformation) o2, (UserInformation) o1);
		}

		private int compareUserInfos(final UserInformation ui1,
				final UserInformation ui2) {
			// On equal scores, an entry without a chosen arcade name sorts after named ones, and two
			// unnamed ones are equal. Named ties sort by arcade name, ascending.
			if (ui1.getScore() == ui2.getScore()) {
				if (!ui1.hasChosenArcadeName()) {
					return ui2.hasChosenArcadeName() ? -1 : 0;
				} else if (!ui2.hasChosenArcadeName()) {
					return 1;
				} else {
					return ui2.getArcadeName().compareTo(ui1.getArcadeName());
				}
			} else {
				// A positive result means ui1 has the higher score, which after the swap in
				// compare places o2 ahead.
				return ui1.getScore() - ui2.getScore();
			}
		}
	}

	private static final UserInformationComparator userInformationComparator = new UserInformationComparator();

	/**
	 * Holds an Integer for each round, in the order the rounds are recorded.
	 */
	private final List scoresByRound = new ArrayList();

	private int totalQuestionsAsked;

	/**
	 * Holds a Double for each round, with NaN where a round had no agreement.
	 */
	private final List agreementByRound = new ArrayList();

	private UserInformation userInfo;

	/**
	 * Self-check that runs the comparator and ranking logic against sample tables and prints each
	 * result. Any failure is reported with a message and stack trace, not rethrown.
	 */
	public static void main(final String[] args) {
		final UserInformationComparator comp = new UserInformationComparator();
		final UserInformation ahuey = new UserInformation("ahuey", "AY3", 10);
		final UserInformation huey = new UserInformation("huey", "HY3", 10);
		final UserInformation zhuey = new UserInformation("zhuey", "ZHY", 10);
		final UserInformation dewey = new UserInformation("dewey", "DWY", 20);
		final UserInformation alewis = new UserInformation("alewis", "ALW", 30);
		final UserInformation lewis = new UserInformation("lewis", "LWS", 30);
		final UserInformation zlewis = new UserInformation("zlewis", "ZLW", 30);
		final UserInformation empty = new UserInformation("", 0);
		final UserInformation[] highScores = new UserInformation[] { alewis,
				lewis, zlewis, dewey, huey };
		final UserInformation[] highScoresWithSlot = new UserInformation[] {
				alewis, lewis, zlewis, dewey, huey, empty };
		final UserInformation[] highScoresDistinct = new UserInformation[] {
				lewis, dewey, huey };
		final UserInformation[] highScoresWithSlotDistinct = new UserInformation[] {
				lewis, dewey, huey, empty };
		try {
			for (int i = 0; i < highScores.length; i++) {
				if (comp.compare(highScores[i], highScores[i]) != 0) {
					throw new RuntimeException("User "
							+ highScores[i].getUser()
							+ " is not equal to itself.");
				}
			}
			checkHighScoreTableInOrder(comp, highScores, "FullTable");
			checkHighScoreTableInOrder(comp, highScoresWithSlot,
					"EmptyFinalSlot");
			if (positionInHighScores(highScores, ahuey) != highScores.length - 1) {
				throw new RuntimeException(
						"Adding ahuey to the high score list would not replace huey!");
			}
			if (positionInHighScores(highScores, zhuey) != highScores.length) {
				throw new RuntimeException(
						"Adding zhuey to the high score list would actually add him!");
			} else {
				System.out
						.println("Adding items to the bottom of the high score table works fine.");
			}
			if (positionInHighScores(highScores, new UserInformation("donald",
					"DCK", 50)) != 0) {
				throw new RuntimeException(
						"Adding donald to the high score list would not make him #1!");
			} else {
				System.out
						.println("Adding items to the top of the high score table works fine.");
			}
			checkRising(highScoresDistinct, "DistinctFullTable");
			checkRising(highScoresWithSlotDistinct, "DistinctEmptyFinalSlot");
		} catch (final Exception xcpt) {
			System.out.println(xcpt.getLocalizedMessage());
			xcpt.printStackTrace(System.out);
		}

	}

	/**
	 * Checks each neighbouring pair in both directions, so the comparator must order the whole
	 * table strictly and give opposite answers when the arguments are swapped.
	 */
	private static final void checkHighScoreTableInOrder(
			final UserInformationComparator comp,
			final UserInformation[] highScores, final String tableName) {
		// test that the user info comparator sorts the player list correctly.
		UserInformation previous = null;
		for (int i = 0; i < highScores.length; i++) {
			if (previous != null) {
				if (comp.compare(previous, highScores[i]) >= 0) {
					throw new RuntimeException("Player "
							+ previous.getArcadeName() + " with score "
							+ previous.getScore()
							+ " is not indicated as being before player "
							+ highScores[i].getArcadeName() + " with score "
							+ highScores[i].getScore());
				}
			}
			previous = highScores[i];
		}
		previous = null;
		for (int i = highScores.length - 1; i >= 0; i--) {
			if (previous != null) {
				if (comp.compare(previous, highScores[i]) <= 0) {
					throw new RuntimeException("Player "
							+ previous.getArcadeName() + " with score "
							+ previous.getScore()
							+ " is not indicated as being after player "
							+ highScores[i].getArcadeName() + " with score "
							+ highScores[i].getScore());
				}
			}
			previous = highScores[i];
		}
		System.out.println("High score table " + tableName
				+ " appears to be in perfect order.");
	}

	/**
	 * The sample tables have gaps of 10 points. Adding 5 must not move a player past the entry
	 * above, while adding 12 must, which is why the top entry, with nothing above it, skips the
	 * 12-point check.
	 */
	private static final void checkRising(
			final UserInformation[] highScores, final String tableName) {
		for (int i = 0; i < highScores.length; i++) {
			if (risesInHighScores(highScores, highScores[i])) {
				throw new RuntimeException(
						"Apparently, player " + highScores[i].getArcadeName()
								+ " with score " + highScores[i].getScore()
								+ " would rise in " + tableName
								+ " with no score increase");
			}
			final UserInformation newUserInfo = new UserInformation(
					highScores[i].getUser(), highScores[i].getArcadeName(),
					highScores[i].getScore() + 5);
			if (risesInHighScores(highScores, newUserInfo)) {
				throw new RuntimeException("Apparently, player "
						+ newUserInfo.getArcadeName() + " with score "
						+ newUserInfo.getScore() + " would rise in "
						+ tableName + " with just 5 points more");
			}
			if (i > 0) {
				final UserInformation newUserInfo1 = new UserInformation(
						highScores[i].getUser(), highScores[i].getArcadeName(),
						highScores[i].getScore() + 12);
				if (!risesInHighScores(highScores, newUserInfo1)) {
					throw new RuntimeException("Apparently, player "
							+ newUserInfo1.getArcadeName() + " with score "
							+ newUserInfo1.getScore() + " would NOT rise in "
							+ tableName + " with 12 points more");
				}
			}
		}
		System.out
				.println("High score table "
						+ tableName
						+ " appears to handle rising appropriately.");
	}
}
