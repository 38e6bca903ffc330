package com.sellavan.project.butler.quickQuestion.backend.sql.table;

import com.sellavan.project.butler.quickQuestion.backend.sql.Utilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Utility class for interacting with the QuestionTemplates table of the QuickQuestion
 * database
 */
public class QuestionTemplates {

    public static final String TABLENAME = "QuestionTemplates";

    public static final String ID_COLUMN = "card_id";
    public static final String TEXT_COLUMN = "text";
    public static final String LANG_CODE_COLUMN = "lang_code";
    public static final String COUNTRY_CODE_COLUMN = "country_code";
    public static final String SINGLE_ENTRY_COLUMN = "single_entry";

    /**
     * All columns, card_id included, are supplied on insert. Unlike QuestionCards, the id here is
     * given by the caller and refers to an existing card.
     */
    public static final String[] COLUMNS = { ID_COLUMN, TEXT_COLUMN, LANG_CODE_COLUMN, COUNTRY_CODE_COLUMN, SINGLE_ENTRY_COLUMN };
    public static final String[] EDITABLE_COLUMNS = COLUMNS;

    public static final String DEFAULT_LANG_CODE = "en";
    public static final String DEFAULT_COUNTRY_CODE = "US";

    private QuestionTemplates() {
    }

    /**
     * Create a question template for a question card.
     * 
     * @param sqlConnection
     * @param cardID
     * @param generation
     * @param singleEntry
     * @throws SQLException
     */
    public static void createQuestionTemplate(Connection sqlConnection, long cardID, String generation, boolean singleEntry) throws SQLException {
        // Stores the template under the en/US defaults, which is what the short
        // getQuestionTemplate looks up.
        createQuestionTemplate(sqlConnection, cardID, generation, DEFAULT_LANG_CODE, DEFAULT_COUNTRY_CODE, singleEntry);
    }

    /**
     * Create a question for a question card in a specific locale.
     * 
     * @param sqlConnection
     * @param cardID
     * @param generation
     * @param langCode
     * @param countryCode
     * @param singleEntry
     * @throws SQLException
     */
    public static void createQuestionTemplate(
            Connection sqlConnection,
            long cardID,
            String generation,
            String langCode,
            String countryCode,
            boolean singleEntry) throws SQLException {
        // Parameters are bound in column-list order, and single_entry is bound as a boolean.
        String sqlCommand = "INSERT INTO " + TABLENAME + " ("
                + ID_COLUMN + ", " + TEXT_COLUMN + ", " + LANG_CODE_COLUMN + ", "
                + COUNTRY_CODE_COLUMN + ", " + SINGLE_ENTRY_COLUMN
                + ") VALUES (?, ?, ?, ?, ?)";
        PreparedStatement stmt = sqlConnection.prepareStatement(sqlCommand);
        try {
            stmt.setLong(1, cardID);
            stmt.setString(2, generation);
            stmt.setString(3, langCode);
            stmt.setString(4, countryCode);
            stmt.setBoolean(5, singleEntry);
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    /**
     * langCode and countryCode hold the values the lookup was made with; they are not read back
     * from the row.
     */
    public static class QuestionTemplateInfo {

        private final long cardId;
        private final String template;
        private final String langCode;
        private final String countryCode;
        private final boolean singleEntry;

        private QuestionTemplateInfo(long cardId, String template, String langCode, String countryCode, boolean singleEntry) {
            this.cardId = cardId;
            this.template = template;
            this.langCode = langCode;
            this.countryCode = countryCode;
            this.singleEntry = singleEntry;
        }

        public long getCardId() {
            return cardId;
        }

        public String getTemplate() {
            return template;
        }

        public String getLangCode() {
            return langCode;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public boolean isSingleEntry() {
            return singleEntry;
        }

    }

    /**
     * Return the question template for a card id
     * 
     * @param sqlConnection
     * @param cardID
     * @return the question template for cardID
     */
    public static QuestionTemplateInfo getQuestionTemplate(Connection sqlConnection, long cardID) throws SQLException {
        // Looks up only en/US, so a card with templates in other locales alone yields null.
        return getQuestionTemplate(sqlConnection, cardID, DEFAULT_LANG_CODE, DEFAULT_COUNTRY_CODE);
    }

    /**
     * Return the question template for a card id in a specific locale.
     * 
     * @param sqlConnection
     * @param cardId
     * @param langCode
     * @param countryCode
     * @return the question template for cardId
     * @throws SQLException
     */
    public static QuestionTemplateInfo getQuestionTemplate(
            Connection sqlConnection,
            long cardId,
            String langCode,
            String countryCode) throws SQLException {
        // The id, language code and country code must all match. If several rows match, the first
        // row returned is used.
        String sqlCommand = "SELECT " + TEXT_COLUMN + ", " + SINGLE_ENTRY_COLUMN + " FROM " + TABLENAME
                + " WHERE " + ID_COLUMN + " = ?"
                + " AND " + LANG_CODE_COLUMN + " = ?"
                + " AND " + COUNTRY_CODE_COLUMN + " = ?";
        PreparedStatement stmt = sqlConnection.prepareStatement(sqlCommand);
        try {
            stmt.setLong(1, cardId);
            stmt.setString(2, langCode);
            stmt.setString(3, countryCode);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                String questionTemplate = rs.getString(TEXT_COLUMN);
                boolean singleEntry = rs.getBoolean(SINGLE_ENTRY_COLUMN);
                return new QuestionTemplateInfo(cardId, questionTemplate, langCode, countryCode, singleEntry);
            }
        } finally {
            stmt.close();
        }
        // No matching template returns null rather than throwing, so callers must check for null.
        return null;
    }

}
