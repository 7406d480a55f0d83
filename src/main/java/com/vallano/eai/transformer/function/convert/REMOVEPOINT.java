/*
 * Drops one separator byte from fixed-layout numeric text. run pops the fraction width, then the
 * integer width, then the text as a String or byte array. It requires the text's byte length to
 * equal both widths plus one, and pushes the bytes without the separator.
 */
package com.vallano.eai.transformer.function.convert;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class REMOVEPOINT extends PostfixMathCommand {

	/**
	 * <pre>
	 * REMOVEPOINT 의 생성자
	 * </pre>
	 */
	public REMOVEPOINT() {
		this.numberOfParameters = 3;
	}

	/**
	 * run
	 * @param inStack
	 * @throws ParseException
	 * @see org.nfunk.jep.function.PostfixMathCommand#run(java.util.Stack)
	 */
	public void run(Stack inStack) throws ParseException {
		checkStack(inStack);// check the stack

		Object p3 = inStack.pop();

		if (p3 instanceof Number) {
			int _p3 = ((Number)p3).intValue();
			Object p2 = inStack.pop();

			if (p2 instanceof Number) {
				int _p2 = ((Number)p2).intValue();
				Object p1 = inStack.pop();

				if (p1 instanceof String) {
					String str1 = (String) p1;
					
					// With widths 6 and 2 the text must be exactly 9 bytes, such as "123456.12";
					// any other length throws before removePoint runs.
					if (str1.getBytes().length != (_p2+_p3+1))
						throw new ParseException("Invalid length");

					inStack.push(removePoint(str1, _p2, _p3));
				} else if (p1 instanceof byte[]) {
					byte[] bytes = (byte[])p1;

					if (bytes.length != (_p2+_p3+1))
						throw new ParseException("Invalid length");

					inStack.push(removePoint(new String(bytes), _p2, _p3));
				} else {
					throw new ParseException("Invalid parameter type");
				}
			} else {
				throw new ParseException("Invalid parameter type");
			}
		} else {
			throw new ParseException("Invalid parameter type");
		}
	}
	
	/**
	 * <pre>
	 * 점 삭제하기
	 * </pre>
	 * @param str
	 * @param plus
	 * @param minus
	 * @return
	 */
	private byte[] removePoint(String str, int plus, int minus) {
		byte[] result = new byte[plus+minus];
		
		// Copies bytes 0..plus-1, skips whatever byte sits at index plus, then copies the next
		// minus bytes; "123456.12" with 6 and 2 yields "12345612".
		System.arraycopy(str.getBytes(), 0, result, 0, plus);
		System.arraycopy(str.getBytes(), plus+1, result, plus, minus);
		
		return result;
	}

	public static void main(String[] args) {
		REMOVEPOINT a = new REMOVEPOINT();
		
		System.out.println(new String(a.removePoint("123456.12", 6, 2)));
	}
}
