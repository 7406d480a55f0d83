/*
 * Translates type names from layout and function definitions into the integer codes of Types, Item
 * and Function, and turns data and node codes back into names. Each lookup is an exact,
 * case-sensitive string match. Several spellings can share one code, so names do not round-trip,
 * and an unmatched input ends in a RuntimeException that carries the input.
 */
package com.vallano.eai.transformer.util;

import com.vallano.eai.transformer.function.Function;
import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.layout.Types;

public class ConstantUtil {

	public static int getDataTypeId(String typeName, String layoutTypeName) {
		// The layout type takes precedence: any of these names yields TYPE_BYTEARRAY whatever
		// typeName says.
		if (layoutTypeName != null) {
			if ("BYTES".equals(layoutTypeName) || 
					"EBCDIC".equals(layoutTypeName) || 
					"VBYTES".equals(layoutTypeName) || 
					"VEBCDIC".equals(layoutTypeName) || 
					"COMBYTES".equals(layoutTypeName) || 
					"COMEBCDIC".equals(layoutTypeName) || 
					"GRIDLIMITBYTES".equals(layoutTypeName) || 
					"FULLBYTES".equals(layoutTypeName) || 
					"CARD".equals(layoutTypeName)) {
				return Types.TYPE_BYTEARRAY;
			}
		}
		
		// Picture clauses are matched literally with "(n)" and "(d)", so "PIC X(10)" matches
		// nothing here and ends in the exception.
		if ("PIC X(n)".equals(typeName)) {
			return Types.TYPE_STRING;
		} else if ("PIC 9(n)".equals(typeName)) {
			return Types.TYPE_INT;
		} else if ("PIC 9(n)V9(d)".equals(typeName)) {
			return Types.TYPE_BIGDECIMAL;
		} else if ("PIC S9(n)V9(d)".equals(typeName)) {
			return Types.TYPE_BIGDECIMAL;			
		} else if ("STRING".equals(typeName) ||
				"String".equals(typeName)) {
			return Types.TYPE_STRING;
		} else if ("INT".equals(typeName) ||
				"int".equals(typeName) || 
				"INTEGER".equals(typeName) ||
				"Integer".equals(typeName)) {
			return Types.TYPE_INT;
		} else if ("BIGDECIMAL".equals(typeName) ||
				"BigDecimal".equals(typeName)) {
			return Types.TYPE_BIGDECIMAL;
		} else if ("LONG".equals(typeName)) {
			return Types.TYPE_LONG;
		} else if ("SHORT".equals(typeName)) {
			return Types.TYPE_SHORT;
		} else if ("DOUBLE".equals(typeName) ||
				"double".equals(typeName)) {
			return Types.TYPE_DOUBLE;
		} else if ("FLOAT".equals(typeName) ||
				"float".equals(typeName)) {
			return Types.TYPE_FLOAT;
		} else if ("CHAR".equals(typeName)) {
			return Types.TYPE_CHAR;
		} else if ("BYTE".equals(typeName)) {
			return Types.TYPE_BYTE;
		} else if( "DATE".equals(typeName)) {
			return Types.TYPE_DATE;
		} else if ("TIME".equals(typeName)) {
			return Types.TYPE_TIME;
		} else if ("TIMESTAMP".equals(typeName)) {
			return Types.TYPE_TIMESTAMP;
		} else if ("NUMBER".equals(typeName)) {
			return Types.TYPE_NUMBER;
		} else if ("BYTEARRAY".equals(typeName)) {
			return Types.TYPE_BYTEARRAY;
		} else if ("NUMERIC".equals(typeName)) {
			return Types.TYPE_NUMERIC;
		} else if ("PACKDECIMAL".equals(typeName)) {
			return Types.TYPE_PACKDECIMAL;
		} else if ("OBJECT".equals(typeName)) {
			return Types.TYPE_OBJECT;
		} else if ("UNKNOWN".equals(typeName)) {
			return Types.TYPE_UNKNOWN;
		} else if ("BOOLEAN".equals(typeName)) {
			return Types.TYPE_BOOLEAN;
		} else if ("".equals(typeName.trim())) {
			return Types.TYPE_UNKNOWN;
		}
		
		else {
			throw new RuntimeException("알 수 없는 타입을 지정하였습니다. - " + typeName);
		}
	}
	
	/**
	 * Inverse of getDataTypeId for canonical names.
	 */
	public static String getDataTypeName(int typeId) {
		// Aliases collapse: "int", "Integer" and "PIC 9(n)" all come back as "INT", and both
		// decimal pictures come back as "BIGDECIMAL".
		switch(typeId) {
		case Types.TYPE_STRING:
			return "STRING";
		case Types.TYPE_INT:
			return "INT";
		case Types.TYPE_LONG:
			return "LONG";
		case Types.TYPE_SHORT:
			return "SHORT";
		case Types.TYPE_DOUBLE:
			return "DOUBLE";
		case Types.TYPE_FLOAT:
			return "FLOAT";
		case Types.TYPE_CHAR:
			return "CHAR";
		case Types.TYPE_BYTE:
			return "BYTE";
		case Types.TYPE_DATE:
			return "DATE";
		case Types.TYPE_TIME:
			return "TIME";
		case Types.TYPE_TIMESTAMP:
			return "TIMESTAMP";
		case Types.TYPE_NUMBER:
			return "NUMBER";
		case Types.TYPE_BYTEARRAY:
			return "BYTEARRAY";
		case Types.TYPE_NUMERIC:
			return "NUMERIC";
		case Types.TYPE_PACKDECIMAL:
			return "PACKDECIMAL";
		case Types.TYPE_OBJECT:
			return "OBJECT";
		case Types.TYPE_UNKNOWN:
			return "UNKNOWN";
		case Types.TYPE_BOOLEAN:
			return "BOOLEAN";
		case Types.TYPE_BIGDECIMAL:
			return "BIGDECIMAL";
		default:
			throw new RuntimeException("알 수 없는 타입을 지정하였습니다. - " + typeId);
		}
	}
	
	public static int getNodeTypeId(String nodeTypeName) {
		if ("ATTR".equals(nodeTypeName)) {
			return Item.NODE_ATTR;
		} else if ("FIELD".equals(nodeTypeName)) {
			return Item.NODE_FIELD;
		} else if ("GROUP".equals(nodeTypeName)) {
			return Item.NODE_GROUP;
		} else if ("MESSAGE".equals(nodeTypeName)) {
			return Item.NODE_MESSAGE;
		} else if ("ARRAY".equals(nodeTypeName)) {
			// ARRAY, COLUMN and INCLUDE share the codes of GROUP, FIELD and MESSAGE, so
			// getNodeType cannot tell them apart afterwards.
			return Item.NODE_GROUP;
		} else if ("COLUMN".equals(nodeTypeName)) {
			return Item.NODE_FIELD;
		} else if ("INCLUDE".equals(nodeTypeName)) {
			return Item.NODE_MESSAGE;
		} else {
			throw new RuntimeException("알 수 없는 노드 타입을 지정하였습니다. - " + nodeTypeName);
		}
	}
	
	/**
	 * Returns the NODE_-prefixed constant name rather than the names getNodeTypeId accepts; an
	 * unknown code throws.
	 */
	public static String getNodeType(int nodeType) {
		switch(nodeType) {
		case Item.NODE_MESSAGE:
			return "NODE_MESSAGE";
		case Item.NODE_GROUP:
			return "NODE_GROUP";
		case Item.NODE_FIELD:
			return "NODE_FIELD";
		case Item.NODE_ATTR:
			return "NODE_ATTR";
		default:
			throw new RuntimeException("알 수 없는 노드 타입을 지정하였습니다. - " + nodeType);
		}
	}
	
	public static int getFunctionTypeId(String functionTypeName) {
		// A null name matches nothing and reaches the RuntimeException rather than a
		// NullPointerException, because each literal is the receiver of equals.
		if ("PRIMITIVE".equals(functionTypeName)) {
			return Function.TYPE_PRIMITIVE;
		} else if ("GENERIC".equals(functionTypeName)) {
			return Function.TYPE_GENERIC;
		} else if ("CONVERT".equals(functionTypeName)) {
			return Function.TYPE_CONVERT;
		} else if ("USERDEFINED".equals(functionTypeName)) {
			return Function.TYPE_USERDEFINED;
		} else if ("BUILTIN".equals(functionTypeName)) {
			return Function.TYPE_BUILTIN;
		} else {
			throw new RuntimeException("알 수 없는 함수 타입을 지정하였습니다. - " + functionTypeName);
		}
	}
}
