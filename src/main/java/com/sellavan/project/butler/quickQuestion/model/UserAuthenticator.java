/*
 * Declares how users are checked, created and given an arcade name, with each call yielding an
 * immutable UserInformation that carries the user's alias, score and arcade name.
 */
package com.sellavan.project.butler.quickQuestion.model;

import com.sellavan.project.butler.quickQuestion.backend.sql.table.HighScores;

public interface UserAuthenticator {
    UserInformation authenticateUser(final String user, final String password);

    UserInformation createUserAccount(final String user, final String password);

    UserInformation specifyArcadeName(final UserInformation userInformation, final String arcadeName);

    public class UserInformation {
        public UserInformation(final String userAlias) {
            this(userAlias, 0);
        }
        
        /**
         * Defaults the arcade name to "..."; the one-argument constructor also sets the score to
         * 0.
         */
        public UserInformation(final String userAlias, final int score) {
            this(userAlias, "...", score);
        }

        public UserInformation(final String userAlias, final String arcadeName, final int score) {
            this.userAlias = userAlias;
            this.score = score;
            this.arcadeName = arcadeName;
        }

        public String getUser() {
            return userAlias;
        }

        public String getArcadeName() {
            return arcadeName;
        }

        public int getScore() {
            return score;
        }

        /**
         * The answer comes from HighScores.isInitialArcadeName rather than from a comparison with
         * this class's default name.
         */
        public boolean hasChosenArcadeName() {
            return !HighScores.isInitialArcadeName(arcadeName);
        }
        
        private final String                  userAlias;
        private final int                     score;
        private final String                  arcadeName;
    }    
}
