/*
 * Holds four two-letter string codes, each equal to its constant's name.
 */
package com.vallano.eai.common.message;

public interface IFType {
	public static final String SS = "SS";
	public static final String AA = "AA";
	public static final String SA = "SA";
	public static final String AS = "AS";
}
