/*
 * Maps each screen role to a font file and point size, names the icon image files, and turns them
 * into Swing objects through ResoureManager. Every named font getter delegates to getLogicalFont,
 * which takes the cached base TrueType font from ResoureManager and derives a sized copy, turning
 * load failures into unchecked exceptions. Icon getters choose an image file name in one of three
 * ways: a fixed constant, a group of Scoring reactions, or a name built from a progress
 * indicator's direction and scale. ResoureManager then resolves that name under its image folder.
 * Help documents are located through documentResource localization and opened through the same
 * class-path lookup.
 */
package com.sellavan.project.butler.quickQuestion.resource;

import com.sellavan.project.butler.quickQuestion.model.BeliefCalculator;
import com.sellavan.project.butler.quickQuestion.model.Scoring;
import com.sellavan.project.butler.quickQuestion.resource.document.documentResource;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.ImageIcon;

/**
 * Provides convenience methods for getting static resources such as 
 * fonts and colors.<p>
 */
public class LogicalResource {

	/**
	 * All members are static, so the private constructor only stops the class from being
	 * instantiated.
	 */
	private LogicalResource() {
	}

	/**
	 * Opaque RGB color with full green and red and blue both at 156, a light green.
	 */
	public static final Color BUTTON_COLOR = new Color(156, 255, 156);

	// These fonts must be .TTF files in the resource/font/truetype folder.
	public static final String BUTTON_FONT = "comic.ttf";
	public static final String ANSWER_CHOICE_FONT = "comic.ttf";
	public static final float ANSWER_CHOICE_FONT_SIZE = 20.0f;
	
	/**
	 * The choice and play buttons share BUTTON_FONT and differ only by these sizes.
	 */
	public static final float CHOICE_BUTTON_FONT_SIZE = 18.0f;
	public static final float PLAY_BUTTON_FONT_SIZE = 36.0f;
	
	public static final String PROLOGUE_FONT = "comic.ttf";
	public static final float PROLOGUE_FONT_SIZE = 20.0f;
	
	public static final String EPILOGUE_FONT = "comic.ttf";
	public static final float EPILOGUE_FONT_SIZE = 20.0f;
	
	public static final float FEEDBACK_FONT_SIZE = 32.0f;
	public static final String FEEDBACK_FONT = "comic.ttf";
	
	/**
	 * Font size for detailed feedback about your vote.
	 */
	public static final float FEEDBACK_INFO_FONT_SIZE = 24.0f;
	public static final String FEEDBACK_INFO_FONT = "comic.ttf";
	
	public static final String QUESTION_FONT = "trebuc.ttf";
	public static final float QUESTION_FONT_SIZE = 24.0f;
	
	public static final String FINAL_SCORE_FONT = "trebuc.ttf";
	public static final float FINAL_SCORE_FONT_SIZE = 32.0f;
	
	public static final String VOTING_BEHAVIOR_FONT = "trebuc.ttf";
	public static final float VOTING_BEHAVIOR_FONT_SIZE = 18.0f;
	
	public static final String STATUS_LABEL_FONT = "comic.ttf";
	public static final float STATUS_LABEL_FONT_SIZE = 20.0f;
	
	public static final String STATUS_MESSAGE_FONT = "comic.ttf";
	public static final float STATUS_MESSAGE_FONT_SIZE = 18.0f;
	
	public static final String SCORE_FONT = "trebuc.ttf";
	public static final float SCORE_FONT_SIZE = 18.0f;

	public static final String WELCOME_FONT = "comic.ttf";
	public static final float WELCOME_FONT_SIZE = 28.0f;

	public static final String GAME_NAME_FONT = "comic.ttf";
	public static final float GAME_NAME_FONT_SIZE = 60.0f;
	
	public static final String LOGIN_PROMPT_FONT = "trebuc.ttf";
	public static final float LOGIN_PROMPT_FONT_SIZE = 24.0f;

	public static final String BULLET_POINTS_FONT = "trebuc.ttf";
	public static final float BULLET_POINTS_FONT_SIZE = 24.0f;

	public static final String THANKS_FONT = "comic.ttf";
	public static final float THANKS_FONT_SIZE = 36.0f;

	public static final String TOTAL_SCORE_FONT = "trebuc.ttf";
	public static final float TOTAL_SCORE_FONT_SIZE = 36.0f;

	public static final String ROUND_STATS_FONT = "trebuc.ttf";
	public static final float ROUND_STATS_FONT_SIZE = 24.0f;

	public static final String THIS_SESSION_FONT = "trebuc.ttf";
	public static final float THIS_SESSION_FONT_SIZE = 28.0f;

	public static final String HIGH_SCORE_INITIAL_WOW_FONT = "comic.ttf";
	public static final float HIGH_SCORE_INITIAL_WOW_FONT_SIZE = 48.0f;

	public static final String CONGRATS_FONT = "trebuc.ttf";
	public static final float CONGRATS_FONT_SIZE = 24.0f;

	public static final String HIGH_SCORE_FONT = "trebuc.ttf";
	public static final float HIGH_SCORE_FONT_SIZE = 28.0f;

	public static final String STANDARD_BUTTON_FONT = "comic.ttf";
	public static final float STANDARD_BUTTON_FONT_SIZE = 18.0f;

	/**
	 * These values are bare file names, not paths; ResoureManager.getImageResourcePath prefixes
	 * them with the image folder before lookup.
	 */
	public static final String HAPPY_ICON_PATH = "smiley-veryhappy-small.png";
	
	/**
	 * The certainly-true and certainly-false reactions resolve to the same image file, so the two
	 * cases look alike on screen.
	 */
	public static final String CERTAINLY_TRUE_ICON = "smiley-veryhappy-small.png";
	public static final String CERTAINLY_FALSE_ICON = "smiley-veryhappy-small.png";
	public static final String MORE_CERTAIN_ICON = "smiley-smiling-small.png";
	public static final String MORE_CONFUSED_ICON = "smiley-confused-small.png";
	public static final String DONT_WORRY_ICON = "smiley-smiling-small.png";
	public static final String CERTAINTY_SPACER = "smiley-spacer.png";
	
	/**
	 * getIconPathForProgressIndicator joins these pieces; a direction string "up" with scale 3
	 * would give "thermometer-up-3.png".
	 */
	public static final String THERMOMETER_IMAGE_FILENAME_START = "thermometer";
	public static final String THERMOMETER_IMAGE_FILENAME_END = ".png";
	public static final String THERMOMETER_IMAGE_FILENAME_SEPARATOR = "-";
	/**
	 * Returned in place of a built thermometer name when no progress indicator is given.
	 */
	public static final String THERMOMETER_EMPTY_IMAGE_FILENAME = "thermometer-spacer.png";
	
	public static Font getChoiceButtonFont() {
		return getLogicalFont(BUTTON_FONT, CHOICE_BUTTON_FONT_SIZE);
	}
	
	public static Font getPlayButtonFont() {
		return getLogicalFont(BUTTON_FONT, PLAY_BUTTON_FONT_SIZE);
	}
	
	public static Font getPrologueFont() {
		return getLogicalFont(PROLOGUE_FONT, PROLOGUE_FONT_SIZE);
	}
	
	public static Font getEpilogueFont() {
		return getLogicalFont(EPILOGUE_FONT, EPILOGUE_FONT_SIZE);
	}
	
	public static Font getFeedbackFont() {
		return getLogicalFont(FEEDBACK_FONT, FEEDBACK_FONT_SIZE);
	}

	public static Font getFeedbackInfoFont() {
		return getLogicalFont(FEEDBACK_INFO_FONT, FEEDBACK_INFO_FONT_SIZE);
	}
	public static Font getQuestionFont() {
		return getLogicalFont(QUESTION_FONT, QUESTION_FONT_SIZE);
	}
	
	public static Font getFinalScoreFont() {
		return getLogicalFont(FINAL_SCORE_FONT, FINAL_SCORE_FONT_SIZE);
	}

	public static Font getVotingBehaviorFont() {
		return getLogicalFont(VOTING_BEHAVIOR_FONT, VOTING_BEHAVIOR_FONT_SIZE);
	}
	
	public static Font getStatusLabelFont() {
		return getLogicalFont(STATUS_LABEL_FONT, STATUS_LABEL_FONT_SIZE);
	}
	
	public static Font getStatusMessageFont() {
		return getLogicalFont(STATUS_MESSAGE_FONT, STATUS_MESSAGE_FONT_SIZE);
	}
	
	public static Font getScoreFont() {
		return getLogicalFont(SCORE_FONT, SCORE_FONT_SIZE);
	}
	
	public static Font getAnswerChoiceFont() {
		return getLogicalFont(ANSWER_CHOICE_FONT, ANSWER_CHOICE_FONT_SIZE);
	}
	
	public static Font getDefaultButtonFont() {
		return getLogicalFont(STANDARD_BUTTON_FONT, STANDARD_BUTTON_FONT_SIZE);
	}
	
	public static Font getHighScoreFont() {
		return getLogicalFont(HIGH_SCORE_FONT, HIGH_SCORE_FONT_SIZE);
	}
	
	public static Font getHighScoreWowFont() {
		return getLogicalFont(HIGH_SCORE_INITIAL_WOW_FONT, HIGH_SCORE_INITIAL_WOW_FONT_SIZE);
	}
	
	public static Font getCongratsFont() {
		return getLogicalFont(CONGRATS_FONT, CONGRATS_FONT_SIZE);
	}
	
	public static Font getWelcomeFont() {
		return getLogicalFont(WELCOME_FONT, WELCOME_FONT_SIZE);
	}
	
	public static Font getGameNameFont() {
		return getLogicalFont(GAME_NAME_FONT, GAME_NAME_FONT_SIZE);
	}

	public static Font getLoginPromptFont() {
		return getLogicalFont(LOGIN_PROMPT_FONT, LOGIN_PROMPT_FONT_SIZE);
	}

	public static Font getBulletPointsFont() {
		// deriveFont(int) changes only the style, so the 24-point size set by getLogicalFont is
		// kept and the result is bold 24-point.
		return getLogicalFont(BULLET_POINTS_FONT, BULLET_POINTS_FONT_SIZE).deriveFont(Font.BOLD);
	}

	public static Font getThanksFont() {
		return getLogicalFont(THANKS_FONT, THANKS_FONT_SIZE);
	}
	
	public static Font getTotalScoreFont() {
		return getLogicalFont(TOTAL_SCORE_FONT, TOTAL_SCORE_FONT_SIZE);
	}

	public static Font getRoundStatsFont() {
		return getLogicalFont(ROUND_STATS_FONT, ROUND_STATS_FONT_SIZE);
	}
	
	public static Font getThisSessionFont() {
		// Bold style is applied after sizing, giving bold 28-point.
		return getLogicalFont(THIS_SESSION_FONT, THIS_SESSION_FONT_SIZE).deriveFont(Font.BOLD);
	}
	
	/**
	 * fontName is a file name that ResoureManager resolves under the truetype folder. The base
	 * font is cached there per name, so the file is read once and each call only derives a new
	 * sized Font. IOException and FontFormatException are rethrown as RuntimeException carrying
	 * the full resource path, so callers need no try block.
	 */
	public static Font getLogicalFont(final String fontName, final float fontSize) {
		try {
			Font baseFont = ResoureManager.getTrueTypeFontResource(fontName);
			// deriveFont(float) returns a new Font at that point size and leaves the cached base
			// font unchanged for other callers.
			return baseFont.deriveFont(fontSize);
		} catch (IOException ioe) {
			// For "comic.ttf" the message reads "Cannot load font comic.ttf from
			// /com/sellavan/project/butler/quickQuestion/resource/font/truetype/comic.ttf: "
			// followed by the cause text.
			throw new RuntimeException("Cannot load font " + fontName + " from " + ResoureManager.getFontResourcePath(fontName, true) + ": " + ioe.getLocalizedMessage());
		} catch (FontFormatException fe) {
			throw new RuntimeException("Cannot load font " + fontName + " from " + ResoureManager.getFontResourcePath(fontName, true) + ": " + fe.getLocalizedMessage());
		}
	}
	
	public final static ImageIcon getHappyIcon() {
		return ResoureManager.getIconResource(HAPPY_ICON_PATH);
	}
	
	/**
	 * The groups are tested top to bottom and the first match picks the image, so the certain
	 * groups are settled before the confused test runs. A reaction outside every group ends in a
	 * RuntimeException, and a null reaction fails at the first equals call with a
	 * NullPointerException.
	 */
	public static ImageIcon getIconForCertainty(final Scoring.Reaction reaction) {
		
		// certainly true
		if (reaction.equals(Scoring.CERTAINLY_TRUE)) {
			return ResoureManager.getIconResource(CERTAINLY_TRUE_ICON);
		}
		
		// certainly false, nonsense or obscure
		else if (reaction.equals(Scoring.CERTAINLY_FALSE) || 
				reaction.equals(Scoring.CERTAINLY_NONSENSE) || 
				reaction.equals(Scoring.CERTAINLY_OBSCURE)) {
			return ResoureManager.getIconResource(CERTAINLY_FALSE_ICON);
		}
		
		// confused
		else if (Scoring.isMoreConfusedReaction(reaction)) {
			return ResoureManager.getIconResource(MORE_CONFUSED_ICON);
		}
		
		// getting more certain
		else if (reaction.equals(Scoring.NOW_PROBABLY_TRUE) || 
				reaction.equals(Scoring.NOW_PROBABLY_FALSE) || 
				reaction.equals(Scoring.MORE_PROBABLY_TRUE) || 
				reaction.equals(Scoring.MORE_PROBABLY_FALSE) || 
				reaction.equals(Scoring.NEARER_PROBABLY_TRUE) || 
				reaction.equals(Scoring.NEARER_PROBABLY_FALSE) || 
				reaction.equals(Scoring.LESS_PROBABLY_NONSENSE)) {
			return ResoureManager.getIconResource(MORE_CERTAIN_ICON);
		}
		
		// happy
		else if (reaction.equals(Scoring.DONT_WORRY) || 
				reaction.equals(Scoring.UNCHANGED)) {
			return ResoureManager.getIconResource(DONT_WORRY_ICON);
		}
		
		else {
			// Any reaction added to Scoring but not placed in a group above lands here and fails
			// at run time.
			throw new RuntimeException(
					"Dont know what icon to return for certainty " + reaction);
		}
	}
	
	public static ImageIcon getCertaintyIconSpacer() {
		return ResoureManager.getIconResource(CERTAINTY_SPACER);
	}
	
	/**
	 * A null indicator resolves to the empty thermometer image, so callers need not check for null
	 * first.
	 */
	public static ImageIcon getIconForProgressIndicator(final BeliefCalculator.ProgressIndicator progressIndicator) {
		return ResoureManager.getIconResource(getIconPathForProgressIndicator(progressIndicator));
	}
	
	/**
	 * Returns only the file name, without the image folder, which is what getIconResource expects.
	 */
	public static String getIconPathForProgressIndicator(final BeliefCalculator.ProgressIndicator progressIndicator) {
		
		if (progressIndicator == null) {
			return THERMOMETER_EMPTY_IMAGE_FILENAME;
		} else {
			final String directionAsString = progressIndicator.directionAsString();
			final int scale = progressIndicator.scale();
			// The name is start + "-" + direction + "-" + scale + ".png", so scale is written as a
			// plain decimal integer; an image must exist for every direction and scale the
			// indicator can report.
			final String imageName = THERMOMETER_IMAGE_FILENAME_START + THERMOMETER_IMAGE_FILENAME_SEPARATOR + directionAsString +
				THERMOMETER_IMAGE_FILENAME_SEPARATOR + scale + THERMOMETER_IMAGE_FILENAME_END;
			return imageName;
		}
	}
	
	/**
	 * Opens a reader on the localized help document.
	 * @param helpFileName name of the help document
	 * @return reader for the help document
	 * @throws IOException
	 */
	public static InputStreamReader getShortHelpFileAsStream(final String helpFileName)
			throws IOException {
		
		// Localization is delegated to documentResource; the returned string is used directly as
		// the class-path resource name.
		final String filename = documentResource.localizeToPathForPackage(helpFileName);

		// No charset is passed, so the reader decodes with the platform default charset. The
		// caller owns the reader and must close it, which also closes the stream.
		final InputStreamReader reader = new InputStreamReader(ResoureManager.getResourceAsStream(filename));

		return reader;
	}
	
	/**
	 * Returns the localized resource path of the help document.
	 * @param helpFileName name of the help document
	 * @return path of the help document
	 * @throws IOException
	 */
	public static String getShortHelpFilePath(final String helpFileName) throws IOException {
		
		// Gives the same localized path that getShortHelpFileAsStream opens, without opening
		// anything.
		final String filename = documentResource.localizeToPathForPackage(helpFileName);
		
		return filename;
	}
	
}
