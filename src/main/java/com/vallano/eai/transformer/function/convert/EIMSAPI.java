/*
 * Registers a two-argument expression function. It pops two values and accepts each only as a
 * String or a byte array, decoding byte arrays with the platform default charset. It then pushes
 * the String that convert returns, and convert yields the same JSON text whatever its arguments
 * are.
 */
package com.vallano.eai.transformer.function.convert;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class EIMSAPI extends PostfixMathCommand {

	/**
	 * <pre>
	 * EIMSAPI 의 기본 생성자입니다.
	 * </pre>
	 */
	public EIMSAPI() {
		numberOfParameters = 2;
	}

	/*
	 * @see org.nfunk.jep.function.PostfixMathCommand#run(java.util.Stack)
	 */
	public void run(Stack inStack) throws ParseException {
		checkStack(inStack);// check the stack

		// The first value popped is the one on top of the stack; a value that is neither String
		// nor byte[] throws before the second pop happens.
		Object p1 = inStack.pop();

		String _p1 = null;
		if (p1 instanceof String) {
			_p1 = (String) p1;
		} else if (p1 instanceof byte[]) {
			_p1 = new String((byte[]) p1);
		} else {
			throw new ParseException("Invalid parameter type - p1");
		}

		Object p2 = inStack.pop();

		String _p2 = null;
		if (p2 instanceof String) {
			_p2 = (String) p2;
		} else if (p2 instanceof byte[]) {
			_p2 = new String((byte[]) p2);
		} else {
			throw new ParseException("Invalid parameter type - p2");
		}

		inStack.push(this.convert(_p1, _p2));

	}
	private String convert(String p1, String p2) {
		return "{\"ApprovalCancel\":{\"Common\":{\"Sender\":\"Sender\",\"TransactionSEQNO\":\"TransactionSEQNO\", \"Receiver\":\"100\"}}}";
	}
	
    public static void main(String[] args) {
    	EIMSAPI a = new EIMSAPI();
    	
    	String result = a.convert("12345", "abcde");
    	System.out.println(result);
    }

}
