package com.vallano.eai.transformer.util;

public class ConstantUtil {

	/**
	 * Any of the listed layout types forces 2113 (BYTEARRAY) whatever typeName says.
	 */
	public static int getDataTypeId(String typeName, String layoutTypeName) {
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
				return 2113;
			}
		}
		
		// Several names share one id, so the mapping back through getDataTypeName gives one
		// canonical name, e.g. "PIC X(n)" and "String" both return "STRING".
		if ("PIC X(n)".equals(typeName)) {
			return 2101;
		} else if ("PIC 9(n)".equals(typeName)) {
			return 2102;
		} else if ("PIC 9(n)V9(d)".equals(typeName)) {
			return 2118;
		} else if ("PIC S9(n)V9(d)".equals(typeName)) {
			return 2118;			
		} else if ("STRING".equals(typeName) ||
				"String".equals(typeName)) {
			return 2101;
		} else if ("INT".equals(typeName) ||
				"int".equals(typeName) || 
				"INTEGER".equals(typeName) ||
				"Integer".equals(typeName)) {
			return 2102;
		} else if ("BIGDECIMAL".equals(typeName) ||
				"BigDecimal".equals(typeName)) {
			return 2118;
		} else if ("LONG".equals(typeName)) {
			return 2103;
		} else if ("SHORT".equals(typeName)) {
			return 2104;
		} else if ("DOUBLE".equals(typeName) ||
				"double".equals(typeName)) {
			return 2105;
		} else if ("FLOAT".equals(typeName) ||
				"float".equals(typeName)) {
			return 2106;
		} else if ("CHAR".equals(typeName)) {
			return 2107;
		} else if ("BYTE".equals(typeName)) {
			return 2108;
		} else if( "DATE".equals(typeName)) {
			return 2109;
		} else if ("TIME".equals(typeName)) {
			return 2110;
		} else if ("TIMESTAMP".equals(typeName)) {
			return 2111;
		} else if ("NUMBER".equals(typeName)) {
			return 2112;
		} else if ("BYTEARRAY".equals(typeName)) {
			return 2113;
		} else if ("NUMERIC".equals(typeName)) {
			return 2114;
		} else if ("PACKDECIMAL".equals(typeName)) {
			return 2115;
		} else if ("OBJECT".equals(typeName)) {
			return 2116;
		} else if ("UNKNOWN".equals(typeName)) {
			return 2100;
		} else if ("BOOLEAN".equals(typeName)) {
			return 2117;
		} else if ("".equals(typeName.trim())) {
			return 2100;
		}
		
		else {
			// Any other name is rejected with an exception rather than a default id.
			throw new RuntimeException("알 수 없는 타입을 지정하였습니다. - " + typeName);
		}
	}
	
	/**
	 * Inverse of getDataTypeId for canonical names.
	 */
	public static String getDataTypeName(int typeId) {
		switch(typeId) {
		case 2101:
			return "STRING";
		case 2102:
			return "INT";
		case 2103:
			return "LONG";
		case 2104:
			return "SHORT";
		case 2105:
			return "DOUBLE";
		case 2106:
			return "FLOAT";
		case 2107:
			return "CHAR";
		case 2108:
			return "BYTE";
		case 2109:
			return "DATE";
		case 2110:
			return "TIME";
		case 2111:
			return "TIMESTAMP";
		case 2112:
			return "NUMBER";
		case 2113:
			return "BYTEARRAY";
		case 2114:
			return "NUMERIC";
		case 2115:
			return "PACKDECIMAL";
		case 2116:
			return "OBJECT";
		case 2100:
			return "UNKNOWN";
		case 2117:
			return "BOOLEAN";
		case 2118:
			return "BIGDECIMAL";
		default:
			throw new RuntimeException("알 수 없는 타입을 지정하였습니다. - " + typeId);
		}
	}
	
	/**
	 * ARRAY shares GROUP's id, COLUMN shares FIELD's, and INCLUDE shares MESSAGE's, so the
	 * original name cannot be recovered.
	 */
	public static int getNodeTypeId(String nodeTypeName) {
		if ("ATTR".equals(nodeTypeName)) {
			return 2204;
		} else if ("FIELD".equals(nodeTypeName)) {
			return 2203;
		} else if ("GROUP".equals(nodeTypeName)) {
			return 2202;
		} else if ("MESSAGE".equals(nodeTypeName)) {
			return 2201;
		} else if ("ARRAY".equals(nodeTypeName)) {
			return 2202;
		} else if ("COLUMN".equals(nodeTypeName)) {
			return 2203;
		} else if ("INCLUDE".equals(nodeTypeName)) {
			return 2201;
		} else {
			throw new RuntimeException("알 수 없는 노드 타입을 지정하였습니다. - " + nodeTypeName);
		}
	}
	
	public static String getNodeType(int nodeType) {
		switch(nodeType) {
		case 2201:
			return "NODE_MESSAGE";
		case 2202:
			return "NODE_GROUP";
		case 2203:
			return "NODE_FIELD";
		case 2204:
			return "NODE_ATTR";
		default:
			throw new RuntimeException("알 수 없는 노드 타입을 지정하였습니다. - " + nodeType);
		}
	}
	
	/**
	 * BUILTIN maps to 2300, below the other function ids.
	 */
	public static int getFunctionTypeId(String functionTypeName) {
		if ("PRIMITIVE".equals(functionTypeName)) {
			return 2301;
		} else if ("GENERIC".equals(functionTypeName)) {
			return 2302;
		} else if ("CONVERT".equals(functionTypeName)) {
			return 2303;
		} else if ("USERDEFINED".equals(functionTypeName)) {
			return 2304;
		} else if ("BUILTIN".equals(functionTypeName)) {
			return 2300;
		} else {
			throw new RuntimeException("알 수 없는 함수 타입을 지정하였습니다. - " + functionTypeName);
		}
	}
}
