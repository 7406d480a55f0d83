/*
 * Integer codes for item data types, numbered 2100 to 2118, with a lookup from code to name. Leaf
 * uses the codes to decide how a textual default is converted and which typed setter writes it.
 */
package com.vallano.eai.transformer.layout;

public class Types {

    public static final String      FIELD_SEPARATOR     = ".";
    public static final int         TYPE_UNKNOWN        = 2100;
    public static final int         TYPE_STRING         = 2101;
    public static final int         TYPE_INT            = 2102;
    public static final int         TYPE_LONG           = 2103;
    public static final int         TYPE_SHORT          = 2104;
    public static final int         TYPE_DOUBLE         = 2105;
    public static final int         TYPE_FLOAT          = 2106;
    public static final int         TYPE_CHAR           = 2107;
    public static final int         TYPE_BYTE           = 2108;
    public static final int         TYPE_DATE           = 2109;
    public static final int         TYPE_TIME           = 2110;
    public static final int         TYPE_TIMESTAMP      = 2111;
    public static final int         TYPE_NUMBER         = 2112;
    public static final int         TYPE_BYTEARRAY      = 2113;
    public static final int         TYPE_NUMERIC        = 2114;
    public static final int         TYPE_PACKDECIMAL    = 2115;
    public static final int         TYPE_OBJECT         = 2116;
    public static final int         TYPE_BOOLEAN        = 2117;
    public static final int         TYPE_BIGDECIMAL     = 2118;

    /**
     * Returns the constant's own name. Any unlisted code, e.g. 0, also returns "TYPE_UNKNOWN", so
     * the result cannot tell an unknown code from TYPE_UNKNOWN itself. Every result starts with
     * "TYPE_", which Leaf.toString relies on when it cuts the first five characters.
     */
    public static String getType(int type) {
        switch (type) {
        case Types.TYPE_UNKNOWN: return "TYPE_UNKNOWN";
        case Types.TYPE_STRING: return "TYPE_STRING";
        case Types.TYPE_INT: return "TYPE_INT";
        case Types.TYPE_LONG: return "TYPE_LONG";
        case Types.TYPE_SHORT: return "TYPE_SHORT";
        case Types.TYPE_DOUBLE: return "TYPE_DOUBLE";
        case Types.TYPE_FLOAT: return "TYPE_FLOAT";
        case Types.TYPE_CHAR: return "TYPE_CHAR";
        case Types.TYPE_BYTE: return "TYPE_BYTE";
        case Types.TYPE_DATE: return "TYPE_DATE";
        case Types.TYPE_TIME: return "TYPE_TIME";
        case Types.TYPE_TIMESTAMP: return "TYPE_TIMESTAMP";
        case Types.TYPE_NUMBER: return "TYPE_NUMBER";
        case Types.TYPE_BYTEARRAY: return "TYPE_BYTEARRAY";
        case Types.TYPE_NUMERIC: return "TYPE_NUMERIC";
        case Types.TYPE_PACKDECIMAL: return "TYPE_PACKDECIMAL";
        case Types.TYPE_OBJECT: return "TYPE_OBJECT";
        case Types.TYPE_BOOLEAN: return "TYPE_BOOLEAN";
        case Types.TYPE_BIGDECIMAL: return "TYPE_BIGDECIMAL";
        default: return "TYPE_UNKNOWN";
        }
    }
}
