/*
 * Immutable summary of one user's results: the counts and score are stored as given, while both
 * agreement figures are computed on demand by the attached VotingRecord.
 */
package com.sellavan.project.butler.quickQuestion.model;

public class UserPerformance {
	public UserPerformance(final String user, final int thingsLearned,
                           final int score, final VotingRecord votingRecord) {
		this.thingsLearned = thingsLearned;
		this.score = score;
		this.votingRecord = votingRecord;
        this.user = user;
	}

    public int thingsLearned() {
        return thingsLearned;
    }

    public String user() {
        return user;
    }
    
    public int score() {
        return score;
    }
    
    /**
     * Throws NullPointerException if the record passed to the constructor was null.
     */
    public double agreement() {
        return votingRecord().agreement();
    }
	
    public double agreementAsPercentage() {
        return votingRecord().agreementAsPercentage();
    }
    
    public VotingRecord votingRecord() {
        return votingRecord;
    }
    
    private final int thingsLearned;
    private final int score;
    private final VotingRecord votingRecord;
    private final String user;
}
