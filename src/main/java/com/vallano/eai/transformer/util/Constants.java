/*
 * Holds one shared constant, TAB, a string of four spaces.
 */
package com.vallano.eai.transformer.util;

public class Constants {
	public static final String TAB = "    ";
}
