/*
 * Defines ten four-letter String constants naming adapter types, exposed as compile-time values to
 * any class that implements or references this interface.
 */
package com.vallano.eai.common.message;

public interface AdapterType {
	public static final String SNAR = "SNAR"; 
	public static final String SNAN = "SNAN"; 
	public static final String SNAU = "SNAU"; 
	public static final String IMSR = "IMSR"; 
	public static final String SCKR = "SCKR";
	public static final String SCKN = "SCKN"; 
	public static final String MQIN = "MQIN";  
	public static final String TUXR = "TUXR";
	public static final String EJBR = "EJBR";
	public static final String HTTP = "HTTP";
	
}
