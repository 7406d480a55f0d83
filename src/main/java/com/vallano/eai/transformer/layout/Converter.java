/*
 * Converts a layout value to the Java type selected by a Types code, accepting String, byte[],
 * Number or Boolean input as each branch allows. Null input returns null for every code,
 * TYPE_UNKNOWN yields null, TYPE_OBJECT returns the value unchanged, and an unknown code throws.
 * Byte arrays are decoded with the platform default charset, and for numeric targets they are
 * trimmed and fall back to zero when they do not parse. An unparsable String instead propagates
 * NumberFormatException.
 */
package com.vallano.eai.transformer.layout;

import java.math.BigDecimal;

public class Converter {
	public static Object convert(Object value, int type) throws Exception {
		if (value == null) return null;

		switch (type) {
			case Types.TYPE_UNKNOWN :
				value = null;
				break;

			case Types.TYPE_STRING : // string
				if (value instanceof String) {
					value = (String) value;
				} else if (value instanceof byte[]) {
					value = new String((byte[]) value);
				} else if (value instanceof Double) {
					// Whole-valued doubles are printed without a fraction, e.g. 12.0 becomes "12"
					// rather than "12.0", while 12.5 stays "12.5".
					if (((Double) value).doubleValue() == Math.round(((Double) value).doubleValue())) {
						value = new Long(Math.round(((Double) value).doubleValue()))
								.toString();
					} else {
						value = value.toString();
					}
				} else if (value instanceof java.lang.Number) {
					value = value.toString();
				} else if (value instanceof Boolean) {
					value = ((Boolean) value).toString();
				} else {
					value = ((String) value).toString();
				}
				break;

			case Types.TYPE_INT : // int
				if (value instanceof java.lang.Number) {
					// intValue truncates fractions, e.g. 3.9 becomes 3.
					value = new Integer(((Number) value).intValue());
				} else if (value instanceof String) {
					// A String is not trimmed, and text that does not parse throws, unlike the
					// byte[] branch below.
					value = new Integer(((String) value).toString());
				} else if (value instanceof byte[]) {
					try {
						// The bytes are trimmed first, so " 42 " gives 42; text that still fails
						// to parse yields 0 instead of an error.
						value = new Integer(new String((byte[]) value).trim());
					} catch (java.lang.NumberFormatException e) {
						value = new Integer(0);
					}
				} else {
					throw new Exception("Type conversion is not possible. : "
							+ value.getClass().getName() + " -> TYPE_INT");
				}
				break;

			case Types.TYPE_LONG : // long
				if (value instanceof java.lang.Number) {
					value = new Long(((Number) value).longValue());
				} else if (value instanceof String) {
					value = new Long(((String) value).toString());
				} else if (value instanceof byte[]) {
					try {
						value = new Long(new String((byte[]) value).trim());
					} catch (java.lang.NumberFormatException e) {
						value = new Long(0);
					}
				} else {
					throw new Exception("Type conversion is not possible. : "
							+ value.getClass().getName() + " -> TYPE_LONG");
				}
				break;

			case Types.TYPE_SHORT : // short
				if (value instanceof Double) {
					if (((Double) value).doubleValue() == Math.round(((Double) value).doubleValue())) {
						// A whole double goes through its long string form, e.g. 7.0 to "7" to 7;
						// a value outside the short range makes the Short constructor throw.
						value = new Short(String.valueOf(Math.round(((Double) value).longValue())));
					} else {
						// A fractional double is truncated through longValue, e.g. 7.6 becomes 7.
						value = new Short(String.valueOf(((Number) value).longValue()));
					}
				} else if (value instanceof java.lang.Number) {
					// shortValue wraps values outside the short range, e.g. 40000 becomes -25536.
					value = new Short(((Number) value).shortValue());
				} else if (value instanceof String) {
					value = new Short(((String) value).toString());
				} else if (value instanceof byte[]) {
					try {
						value = new Short(new String((byte[]) value).trim());
					} catch (java.lang.NumberFormatException e) {
						value = new Short("0");
					}
				} else {
					throw new Exception("Type conversion is not possible. : "
							+ value.getClass().getName() + " -> TYPE_SHORT");
				}
				break;

			case Types.TYPE_DOUBLE : // double
				if (value instanceof java.lang.Number) {
					value = new Double(((Number) value).doubleValue());
				} else if (value instanceof String) {
					value = new Double(((String) value).toString());
				} else if (value instanceof byte[]) {
					try {
						value = new Double(new String((byte[]) value).trim());
					} catch (java.lang.NumberFormatException e) {
						value = new Double(0.0);
					}
				} else {
					throw new Exception("Type conversion is not possible. : "
							+ value.getClass().getName() + " -> TYPE_DOUBLE");
				}
				break;

			case Types.TYPE_BOOLEAN : // boolean
				if (value instanceof String) {
					// Boolean.valueOf is true only for "true" in any letter case; anything else
					// gives false, including " true" with a leading space.
					value = Boolean.valueOf((String) value);
				} else if (value instanceof byte[]) {
					// Unlike the numeric branches, the bytes are not trimmed before parsing.
					value = Boolean.valueOf(new String((byte[]) value));
				} else if (value instanceof Boolean) {
					value = (Boolean) value;
				} else {
					throw new Exception("Type conversion is not possible. : "
							+ value.getClass().getName() + " -> TYPE_BOOLEAN");
				}
				break;

			case Types.TYPE_BYTEARRAY : // byte array
				if (value instanceof byte[]) {
					value = (byte[]) value;
				} else if (value instanceof String) {
					value = ((String) value).getBytes();
				} else if (value instanceof Double) {
					if (((Double) value).doubleValue() == Math.round(((Double) value).doubleValue())) {
						// Uses the same whole-number rule as the string case, e.g. 12.0 is encoded
						// as the bytes of "12".
						value = new Long(Math.round(((Double) value).doubleValue())).toString().getBytes();
					} else {
						value = value.toString().getBytes();
					}
				} else if (value instanceof java.lang.Number) {
					value = value.toString().getBytes();
				} else {
					throw new Exception("Type conversion is not possible. : "
							+ value.getClass().getName() + " -> TYPE_BYTEARRAY");
				}
				break;

			case Types.TYPE_BIGDECIMAL : // BigDecimal
				if (value instanceof Double) {
					// Whole doubles keep scale 0, e.g. 5.0 becomes 5, while 2.75 keeps its fraction.
					if (((Double) value).doubleValue() == Math.round(((Double) value).doubleValue())) {
						value =	new BigDecimal(((Number) value).longValue());
					} else {
						// BigDecimal.valueOf uses the double's shortest decimal string, so 2.75
						// stays 2.75 rather than its exact binary expansion.
						value = BigDecimal.valueOf(((Double) value).doubleValue());
					}
				} else if (value instanceof java.lang.Number) {
					// Other numbers go through toString, e.g. a Long 12 gives 12 with scale 0.
					value = new BigDecimal(((Number) value).toString());
				} else if (value instanceof String) {
					value = new BigDecimal(((String) value).toString());
				} else if (value instanceof byte[]) {
					try {
						// Trimmed bytes such as " 3.50 " keep their written scale, giving 3.50;
						// text that does not parse gives 0.
						value = new BigDecimal(new String((byte[]) value).trim());
					} catch (java.lang.NumberFormatException e) {
						value = new BigDecimal("0");
					}
				} else {
					throw new Exception("Type conversion is not possible. : "
							+ value.getClass().getName() + " -> TYPE_BIGDECIMAL");
				}
				break;

			case Types.TYPE_FLOAT : // float
				if (value instanceof java.lang.Number) {
					value = new Float(((Number) value).floatValue());
				} else if (value instanceof String) {
					value = new Float(((String) value).toString());
				} else if (value instanceof byte[]) {
					try {
						// As with the other numeric types, bytes that do not parse yield 0 rather
						// than an error.
						value = new Float(new String((byte[]) value).trim());
					} catch (java.lang.NumberFormatException e) {
						value = new Float(0);
					}
				} else {
					throw new Exception("Type conversion is not possible. : "
							+ value.getClass().getName() + " -> TYPE_FLOAT");
				}
				break;
			case Types.TYPE_OBJECT : // value is passed through unchanged
					break;
			default :
				throw new Exception("Uses undefined default value types. -  " + type);
		}

		return value;
	}
}
