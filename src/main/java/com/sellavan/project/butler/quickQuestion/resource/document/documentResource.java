/*
 * Builds a slash-separated resource path for this package by replacing every dot in the dotted
 * name, leading and trailing dots included.
 */
package com.sellavan.project.butler.quickQuestion.resource.document;

public class documentResource {
    public static String pathForPackage() {
	return ".com.sellavan.project.butler.quickQuestion.resource.document.".replace('.', '/');
    }
    public static String localizeToPathForPackage(String filename) {
	return pathForPackage() + filename;
    }
}
