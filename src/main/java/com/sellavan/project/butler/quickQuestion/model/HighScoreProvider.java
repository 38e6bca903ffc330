/*
 * Defines how top score entries are fetched, and supplies a fixed ten-entry score list plus an
 * empty array for callers to return.
 */
package com.sellavan.project.butler.quickQuestion.model;

public interface HighScoreProvider {

  /**
   * Ten fixed entries ordered from the highest score, 21212, down to the lowest, 10522.
   */
  static final UserAuthenticator.UserInformation[] BOGUS_HIGH_SCORES = new UserAuthenticator.UserInformation[] {
      new UserAuthenticator.UserInformation("alpha", "ALF", 21212),
      new UserAuthenticator.UserInformation("beta", "BTA", 19205),
      new UserAuthenticator.UserInformation("gamma", "GMA", 18721),
      new UserAuthenticator.UserInformation("delta", "DLT", 17811),
      new UserAuthenticator.UserInformation("epsilon", "E  ", 16019),
      new UserAuthenticator.UserInformation("eta", "EtA", 15217),
      new UserAuthenticator.UserInformation("theta", "THE", 15126),
      new UserAuthenticator.UserInformation("zeta", "ZET", 12099),
      new UserAuthenticator.UserInformation("iota", "I0T", 11877),
      new UserAuthenticator.UserInformation("kappa", "KPA", 10522), };

  /**
   * Zero-length array that can be returned when there are no scores.
   */
  static final UserAuthenticator.UserInformation[] EMPTY_HIGH_SCORES = new UserAuthenticator.UserInformation[0];


  public UserAuthenticator.UserInformation[] getTopTenScores();

  public UserAuthenticator.UserInformation[] getTopScores(int limit);

}
