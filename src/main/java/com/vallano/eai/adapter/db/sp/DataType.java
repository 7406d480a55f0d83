/*
 * Maps a stored-procedure type name such as "varchar2" to a small int code through a static lookup
 * table filled once at class load. Names that are null, empty or not in the table become UNKNOWN
 * (0).
 */
package com.vallano.eai.adapter.db.sp;

import java.util.HashMap;

public class DataType {
	public static final int INTEGER = 1;
	public static final int DATE = 2;
	public static final int VARCHAR2 = 3;
	public static final int VARCHAR = 4;
	public static final int NUMBER = 5;
	public static final int UNKNOWN = 0;
	
	private static HashMap<String, Integer> typeMap = new HashMap<String, Integer>();
	
	static {
		typeMap.put("INTEGER", INTEGER);
		typeMap.put("DATE", DATE);
		typeMap.put("VARCHAR", VARCHAR);
		typeMap.put("VARCHAR2", VARCHAR2);
		typeMap.put("NUMBER", NUMBER);
		
	}

	public static int getDataType(String typeName) {
		
		if(typeName == null || typeName.length() == 0)
			return UNKNOWN;
		
		// Upper-casing makes the lookup case-insensitive, so "number", "Number" and "NUMBER" all
		// yield 5.
		Integer type = typeMap.get(typeName.toUpperCase());
		if(type == null)
			return UNKNOWN;

		return type.intValue();
	}
}
