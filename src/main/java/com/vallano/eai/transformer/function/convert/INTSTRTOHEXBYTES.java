/*
 * Converts decimal text into a fixed-size big-endian byte array. run pops the byte count from the
 * top of the stack, then the number below it as a String or byte array, and pushes an array of
 * exactly that size.
 */
package com.vallano.eai.transformer.function.convert;

import com.vallano.eai.adapter.socket2.protocol.ByteMessage;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class INTSTRTOHEXBYTES extends PostfixMathCommand {

	/**
	 * <pre>
	 * INTSTRTOHEXBYTES 의 생성자
	 * </pre>
	 */
	public INTSTRTOHEXBYTES() {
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

				inStack.push(IntStrToHexBytes(str1, _p2));
			} else if (p1 instanceof byte[]) {
				byte[] bytes = (byte[])p1;

				inStack.push(IntStrToHexBytes(new String(bytes), _p2));
			} else {
				throw new ParseException("Invalid parameter type");
			}
		} else {
			throw new ParseException("Invalid parameter type");
		}
	}
	
	/**
	 * <pre>
	 * Int string to big-endian bytes
	 * </pre>
	 * @param value
	 * @param length
	 * @return
	 */
	public byte[] IntStrToHexBytes(String value, int length) {
	    // Integer.parseInt throws NumberFormatException for text that is not a plain int, and run
	    // lets it propagate.
	    int tmpLength = Integer.parseInt(value);
		byte[] header = new byte[length];
	    // Fills from the last index toward the first, one base-256 digit at a time: "00000008"
	    // with length 4 gives {0,0,0,8}. Digits that do not fit in length bytes are dropped, so
	    // 256 with length 1 gives {0}.
	    for (int i = length-1; i >=0; i--) {
	    	header[i] = (byte)(tmpLength % 256);
	        tmpLength = tmpLength / 256;
	    }
	    
	    return header;
	}

	public static void main(String[] args) {
		INTSTRTOHEXBYTES a = new INTSTRTOHEXBYTES();
		
		ByteMessage bm = new ByteMessage();
		bm.append(a.IntStrToHexBytes("00000008", 4));
		
		System.out.println(bm.hexDump());
	}
}
