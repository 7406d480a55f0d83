/*
 * Contract for callable transformer functions: execute receives the positional argument array and
 * returns one result, and reports failure with ExecutionException. The TYPE_ constants are
 * distinct integer codes starting at 2300.
 */
package com.vallano.eai.transformer.function;

/**
 * Interface for BUILTIN FUNCTION, GENERIC FUNCTION and USER-DEFINED FUNCTION
 */
public interface Function {
	public static final int TYPE_BUILTIN = 2300;
	public static final int TYPE_PRIMITIVE = 2301;
	public static final int TYPE_GENERIC = 2302;
	public static final int TYPE_CONVERT = 2303;
	public static final int TYPE_USERDEFINED = 2304;
	public static final int TYPE_CRYPTO = 2305;
	
	public Object execute(Object[] parameters) throws ExecutionException;
}
