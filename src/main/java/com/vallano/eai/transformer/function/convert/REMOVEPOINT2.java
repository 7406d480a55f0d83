/*
 * Formats a number as fixed-width digits with an implied decimal point. The integer part is
 * left-padded with zeros to plus digits, the fraction part is right-padded with zeros to minus
 * digits, and the separator is dropped. run pops minus, then plus, then the value, which may be a
 * String, byte array, Double or other Number, and pushes the resulting bytes. Unlike REMOVEPOINT,
 * it checks no length.
 */
package com.vallano.eai.transformer.function.convert;

import java.math.BigDecimal;
import java.util.Stack;

import org.apache.commons.lang.StringUtils;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class REMOVEPOINT2 extends PostfixMathCommand {

	/**
	 * <pre>
	 * REMOVEPOINT2 의 생성자
	 * </pre>
	 */
	public REMOVEPOINT2() {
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
					
					inStack.push(removePoint2(str1, _p2, _p3));
				} else if (p1 instanceof byte[]) {
					byte[] bytes = (byte[])p1;

					inStack.push(removePoint2(new String(bytes), _p2, _p3));
				} else if (p1 instanceof Double) {
					// BigDecimal.toPlainString keeps doubles out of exponent notation, so 1.0E7
					// becomes "10000000" before the text is split on the point.
					String str1 = BigDecimal.valueOf((Double)p1).toPlainString();
					
					inStack.push(removePoint2(str1, _p2, _p3));
				} else if (p1 instanceof Number) {
					String str1 = (((Number)p1).toString());
					
					inStack.push(removePoint2(str1, _p2, _p3));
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
	private byte[] removePoint2(String str, int plus, int minus) {
		// 값이 없으면 0 으로 채워 Return
		if (str == null || str.trim().length() == 0)
			return StringUtils.leftPad("0" , plus+minus, "0").getBytes();
		
		int point = str.indexOf(".");

		if (point < 0) {
			// Without a point the whole text is the integer part and the fraction is all zeros:
			// "5" with 3 and 2 gives "00500".
			String a = StringUtils.leftPad(str, plus, "0");
			String b = StringUtils.rightPad("", minus, "0");
			
			return (a+b).getBytes();
		}
		
		String a = str.substring(0, str.indexOf("."));
		String b = str.substring(str.indexOf(".")+1);

		// Padding never shortens, so parts longer than plus or minus stay whole; 123.2 with 6 and
		// 2 gives "000123" and "20", joined as "00012320".
		a = StringUtils.leftPad(a, plus, "0");
		b = StringUtils.rightPad(b, minus, "0");
		
		return (a+b).getBytes();
	}

	public static void main(String[] args) throws Exception {
		REMOVEPOINT2 a = new REMOVEPOINT2();

		Stack inStack = new Stack();

		inStack.add(123.2d);
		inStack.add(6);
		inStack.add(2);
		
		a.run(inStack);
		
		Object o = inStack.pop();
		
		if (o instanceof byte[])
			System.out.println(new String((byte[])o));
	}
}
