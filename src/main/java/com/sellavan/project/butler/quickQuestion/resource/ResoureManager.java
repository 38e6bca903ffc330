/*
 * Resolves resource file names to class-path locations under one fixed package folder and loads
 * them, returning images as ImageIcons and TrueType files as Font objects. getTrueTypeFontResource
 * keeps each loaded base font in a static map keyed by file name, so later requests reuse one
 * Font. LogicalResource derives sized copies from that cached font. Every member is static.
 */
package com.sellavan.project.butler.quickQuestion.resource;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public class ResoureManager {

	/**
	 * The paths start with "/", so Class.getResource treats them as absolute from the class-path
	 * root rather than relative to this class's package.
	 */
	public static final String RESOURCE_BASE = "/com/sellavan/project/butler/quickQuestion/resource/";
	public static final String FONT_RESOURCE_BASE = RESOURCE_BASE + "font/";
	public static final String TRUETYPE_FONT_RESOURCE_BASE = FONT_RESOURCE_BASE + "truetype/";
	public static final String IMAGE_RESOURCE_BASE = RESOURCE_BASE + "image/";
	
	public static final String COMIC_SANS_MS = "comic.ttf";
	public static final String COMIC_SANS_MS_BOLD = "comicbd.ttf";
	
	public static final String TREBUCHET = "trebuc.ttf";
	public static final String FONT1 = "trebuc.ttf";
	
	private ResoureManager() {}
	
	/**
	 * Raw map from font file name to its base Font, filled only by getTrueTypeFontResource and
	 * never cleared; a load that throws adds no entry.
	 */
	private static Map fontMap = new HashMap();
	
	public static InputStream getResourceAsStream(final String resource) throws IOException {
		return ResoureManager.class.getResourceAsStream(resource);
	}
	
	/**
	 * Gets a URL pointing to the resource.
	 * @param resourcePath
	 * @return URL for resource
	 */
	public static URL getResource(final String resourcePath) {
		return ResoureManager.class.getResource(resourcePath);
	}
	
	public static String getImageResourcePath(final String fileName) {
		StringBuffer fullPath = new StringBuffer(IMAGE_RESOURCE_BASE);
		fullPath.append(fileName);
		return fullPath.toString();
	}
	
	/**
	 * With trueType false, the name goes directly under font/ instead of font/truetype/.
	 */
	public static String getFontResourcePath(final String fileName, final boolean trueType) {
		// For example, ("comic.ttf", true) gives
		// "/com/sellavan/project/butler/quickQuestion/resource/font/truetype/comic.ttf".
		StringBuffer fullPath = trueType ? new StringBuffer(TRUETYPE_FONT_RESOURCE_BASE) : new StringBuffer(FONT_RESOURCE_BASE);
		fullPath.append(fileName);
		return fullPath.toString();
	}
	
	/**
	 * The one-argument form always uses the truetype folder.
	 */
	public static String getFontResourcePath(final String fileName) {
		return getFontResourcePath(fileName, true);
	}

	
	public static ImageIcon getIconResource(final String fileName) {
		
		// getResource returns null when nothing exists at the path; that case is turned into an
		// exception naming the full image path.
		final URL resourceURL = getResource(getImageResourcePath(fileName));
		if (resourceURL != null) {
			return new ImageIcon(resourceURL);
		} else {
			throw new RuntimeException("Can't get resource at path " + getImageResourcePath(fileName));
		}
		
	}

	/**
	 * Gets the truetype font with the given file name, caching it.
	 * @param fontName
	 */
	public static Font getTrueTypeFontResource(final String fontName) throws IOException, FontFormatException {
		// The cache is checked first, so the stream is opened only on the first request for a
		// name.
		Font storedTrueTypeFont = null;
		if (fontMap.containsKey(fontName)) {
			storedTrueTypeFont = (Font) fontMap.get(fontName);
		} else {
			final InputStream fontStream = ResoureManager.getResourceAsStream(ResoureManager.getFontResourcePath(fontName));
			try {
				storedTrueTypeFont = Font.createFont(Font.TRUETYPE_FONT, fontStream);
			} finally {
				fontStream.close();
			}
			fontMap.put(fontName, storedTrueTypeFont);
		}
		return storedTrueTypeFont;
	}

	public static void main(final String[] args) {
	}

	}
