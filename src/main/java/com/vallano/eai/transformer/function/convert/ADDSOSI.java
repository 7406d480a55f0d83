/*
 * Expression-parser command that brackets each run of Character.OTHER_LETTER characters, such as
 * Hangul or CJK ideographs, with the SO and SI bytes and returns the encoded bytes. run accepts
 * one String or byte array argument; a null argument yields an empty byte array.
 */
package com.vallano.eai.transformer.function.convert;

import java.util.Stack;

import org.apache.mina.common.ByteBuffer;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class ADDSOSI extends PostfixMathCommand {
	public final static byte SO = (byte)0x0E;
	public final static byte SI = (byte)0x0F;

	public ADDSOSI() {
        numberOfParameters = 1;
    }

	public void run(Stack inStack) throws ParseException {
        checkStack(inStack); // check the stack

        Object param = inStack.pop();
        String value = null;
        if(param instanceof String) {
        	value = (String)param;
        } else if(param instanceof byte[]) {
        	value = new String((byte[])param);
        } else if(param == null) {
        	inStack.push(new byte[0]);
        	return;
        } else {
        	throw new ParseException("Function의 파라미터 인수가 byte[], String이 아닙니다. : "+param);
        }
        inStack.push(setSoSi(value));
	}

	/**
	 * isStart tracks an open run. SO is written before the first OTHER_LETTER character of a run,
	 * SI before the next character of any other type, and a final SI if the string ends inside a
	 * run. For example, "A가B" becomes A, SO, the bytes of 가, SI, B. Each character is encoded
	 * separately with the platform default charset.
	 */
	public static byte[] setSoSi(String str) {
		ByteBuffer bb = ByteBuffer.allocate(100);
		// Auto-expand lets the buffer grow past its initial 100 bytes for long input.
		bb.setAutoExpand(true);
		boolean isStart = false;
		for(int i=0;i<str.length();i++) {
			if(Character.getType(str.charAt(i)) == Character.OTHER_LETTER) {
				if(!isStart) {
					bb.put(SO);
					isStart = true;
				}
			} else {
				if(isStart) {
					bb.put(SI);
					isStart = false;
				}
			}
			bb.put(Character.toString(str.charAt(i)).getBytes());
		}
		if(isStart) bb.put(SI);
		byte[] data = new byte[bb.position()];
		// After writing, position equals the number of bytes written, so the code rewinds to 0 and
		// copies exactly that many.
		bb.position(0).get(data);
		return data;
	}
}
