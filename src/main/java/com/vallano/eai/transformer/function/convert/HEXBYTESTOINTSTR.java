/*
 * Turns bytes into the decimal text of their big-endian unsigned value, zero-padded on the left to
 * a width. run pops the width first, then the bytes below it as a byte array or a String
 * (default-charset bytes), and pushes the padded String.
 */
package com.vallano.eai.transformer.function.convert;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class HEXBYTESTOINTSTR extends PostfixMathCommand {

	/**
	 * <pre>
	 * HEXBYTESTOINTSTR 의 생성자
	 * </pre>
	 */
	public HEXBYTESTOINTSTR() {
		this.numberOfParameters = 2;
	}

	/**
	 * run
	 * @param inStack
	 * @throws ParseException
	 * @see org.nfunk.jep.function.PostfixMathCommand#run(java.util.Stack)
	 */
	public void run(Stack inStack) throws ParseException {
		checkStack(inStack);// check the stack

		Object p2 = inStack.pop();

		if (p2 instanceof Number) {
			int _p2 = ((Number)p2).intValue();
			Object p1 = inStack.pop();

			if (p1 instanceof String) {
				String str1 = (String) p1;

				inStack.push(HexBytesToIntStr(str1.getBytes(), _p2));
			} else if (p1 instanceof byte[]) {
				byte[] bytes = (byte[])p1;

				inStack.push(HexBytesToIntStr(bytes, _p2));
			} else {
				throw new ParseException("Invalid parameter type");
			}
		} else {
			throw new ParseException("Invalid parameter type");
		}
	}
	
	/**
	 * <pre>
	 * Big-endian bytes to zero-padded int string
	 * </pre>
	 * @param value
	 * @param length
	 * @return
	 */
	public static String HexBytesToIntStr(byte[] value, int length) {
	    // Each byte is masked to 0..255 and weighted by 256 to the power of its distance from the
	    // last byte; for {0,0,0,8} only the last byte counts, giving 8.
	    int iValue = 0;
	    for (int i = 0; i < value.length; i++) {
	    	iValue += (value[i] & 0xFF) * Math.pow(256, value.length-i-1);
	    }
	    String sValue = Integer.toString(iValue);
	    String result = sValue;

	    // Pads only and never truncates: width 8 turns "8" into "00000008", while a value with
	    // more digits than length comes back unchanged.
	    for (int i = 0; i < length-sValue.length(); i++)
	    	result = "0" + result;
	    
	    return result;
	}

	public static void main(String[] args) {
		new HEXBYTESTOINTSTR();
		byte[] header = new byte[4];
		header[3] = 8;
		byte[] data = header;
		
		System.out.println(HexBytesToIntStr(data, 8));
	}
}
