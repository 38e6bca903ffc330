/*
 * Immutable running tally of a user's votes: recordVote never changes the record but returns a new
 * one advanced by one scored vote. Agreement is the mean of the agreement values seen so far. A
 * vote whose Scoring has no agreement still counts toward the total but not toward that mean.
 */
package com.sellavan.project.butler.quickQuestion.model;

public class VotingRecord {
	
	public VotingRecord(final int majorityVotes, final int minorityVotes,
                        final int totalVotes,
                        final double totalAgreement, final int numberOfAgreementValues) {
		this.majorityVotes = majorityVotes;
		this.minorityVotes = minorityVotes;
		this.totalVotes = totalVotes;
		this.totalAgreement = totalAgreement;
		this.numberOfAgreementValues = numberOfAgreementValues;
	}
	
	public VotingRecord() {
		this(0, 0, 0, 0.0, 0);
	}

	public int votedWithTheMajority() {
		return majorityVotes;
	}
	
	public int votedAgainstTheMajority() {
		return minorityVotes;
	}
	
	/**
	 * The majority and minority counters are tested separately, and neither is tied to
	 * totalVotesDelta, which always adds 1.
	 */
	public VotingRecord recordVote(final Scoring scoring) {
		final int majorityDelta = scoring.agreedWithMajority() ? 1 : 0;
		final int minorityDelta = scoring.agreedWithMinority() ? 1 : 0;
        final int totalVotesDelta = 1;
        final int agreementValuesDelta;
        final double agreementDelta;
        if (scoring.hasNoAgreement()) {
            agreementValuesDelta = 0;
            agreementDelta = 0.0;
        }
        else {
            agreementValuesDelta = 1;
            agreementDelta = scoring.getAgreement();
        }
        return new VotingRecord(majorityVotes + majorityDelta,
            minorityVotes + minorityDelta,
            totalVotes + totalVotesDelta,
            totalAgreement + agreementDelta,
            numberOfAgreementValues + agreementValuesDelta);
	}

	public int getVoteTotal() {
		return totalVotes;
	}
		
	/**
	 * Example: values 0.5 and 1.0 give totalAgreement 1.5 over 2, so the result is 0.75; with no
	 * values the Scoring sentinel is returned instead of dividing by zero.
	 */
	public double agreement() {
        if (numberOfAgreementValues == 0)
            return Scoring.noAgreement();
		return (totalAgreement / numberOfAgreementValues);
	}

	/**
	 * same as agreement(), but formatted * 100.
	 */
	public double agreementAsPercentage() {
        final double agreement = agreement();
        // The sentinel is passed through unscaled so that callers can still recognise it.
        if (Scoring.isNoAgreement(agreement))
            return agreement;
		return (agreement * 100.0);
	}
	
	private final int majorityVotes, minorityVotes, totalVotes, numberOfAgreementValues;
	private final double totalAgreement;
}
