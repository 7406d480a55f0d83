/*
 * Provides an expression-parser function that takes one argument from the evaluation stack and
 * pushes it back as bytes only if its text is not blank. A String is converted with the platform
 * default charset. A null argument passes through as an empty byte array, and a blank value raises
 * ParseException.
 */
package com.vallano.eai.transformer.function.validate;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class CheckNotEmpty extends PostfixMathCommand {
	public CheckNotEmpty() {
		numberOfParameters = 1;
	}

	public void run(Stack inStack) throws ParseException {
		checkStack(inStack); // check the stack

		Object param = inStack.pop();

		byte[] value = null;
		if (param instanceof String) {
			value = ((String) param).getBytes();
		} else if (param instanceof byte[]) {
			value = (byte[]) param;
		} else if (param == null) {
			// A null argument is not treated as empty here: it yields a zero-length array and no
			// error.
			inStack.push(new byte[0]);
			return;
		} else {
			throw new ParseException("Function의 파라미터 인수가 byte[], String이 아닙니다. : " + param);
		}

		try {
			String strValue = new String(value);
			// Blank means nothing is left after trim, e.g. three spaces trim to length 0 and fail.
			if (strValue.trim().length() == 0) {
				throw new Exception("Value is empty.");
			}
			inStack.push(value);
		} catch (Exception e) {
			throw new ParseException(e.getMessage());
		}
	}
}
