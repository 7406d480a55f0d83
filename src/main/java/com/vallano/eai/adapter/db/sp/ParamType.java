/*
 * Int codes for a parameter's direction, set by StoredProcedureMapper while it parses a signature.
 */
package com.vallano.eai.adapter.db.sp;

public class ParamType {
	public static final int IN = 1;
	public static final int OUT = 2;
	public static final int INOUT = 3;
}
