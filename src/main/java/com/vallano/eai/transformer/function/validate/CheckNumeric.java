/*
 * Provides an expression-parser function that pops one argument, requires its text to parse as a
 * Java int, and pushes the original bytes back unchanged. A String is converted with the platform
 * default charset. A null argument passes through as an empty byte array.
 */
package com.vallano.eai.transformer.function.validate;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class CheckNumeric extends PostfixMathCommand {
	public CheckNumeric() {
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
			inStack.push(new byte[0]);
			return;
		} else {
			throw new ParseException("Function의 파라미터 인수가 byte[], String이 아닙니다. : " + param);
		}

		try {
			String strValue = new String(value);
			// Only whether the parse succeeds matters; its result is dropped. Decimals like "1.5",
			// padded text like " 12" and values beyond int range such as "2147483648" all fail.
			Integer.parseInt(strValue);
			inStack.push(value);
		} catch (NumberFormatException npe) {
			throw new ParseException("Value is not number");
		} catch (Exception e) {
			throw new ParseException(e.getMessage());
		}
	}
}
