/*
 * Expression-parser command that inserts a decimal point into a fixed-width digit field. It takes
 * three arguments in the order value, integer-digit count and fraction-digit count, so run pops
 * them in reverse. The value's byte length must equal the sum of the two counts. The command
 * pushes back a byte array one byte longer, with '.' placed after the integer part.
 */
package com.vallano.eai.transformer.function.convert;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class ADDPOINT extends PostfixMathCommand {

	public ADDPOINT() {
        numberOfParameters = 3;
    }

	/**
	 * The top of the stack holds the last argument, so minus (fraction digits) comes off first,
	 * then plus (integer digits), then the value.
	 */
	public void run(Stack inStack) throws ParseException {
        checkStack(inStack); // check the stack

        // get the parameter from the stack
        Object minusObject = inStack.pop(); 
        if(!(minusObject instanceof Number)) {
            throw new ParseException("Invalid parameter type");
        }
        int minus = ((Number)minusObject).intValue();

        // get the parameter from the stack
        Object plusObject = inStack.pop(); 
        if(!(plusObject instanceof Number)) {
            throw new ParseException("Invalid parameter type");
        }
        int plus = ((Number)plusObject).intValue();

        // get the parameter from the stack
        Object value = inStack.pop(); 
        if(value instanceof String) {
        	String str = (String)value;
        	// Length is measured in platform-default bytes, the same bytes addPoint copies. For
        	// example, "12345" with 3 and 2 passes, while "1234" with 3 and 2 fails.
        	if(str.getBytes().length != plus+minus) throw new ParseException("Invalid length");
        	inStack.push(addPoint(str, plus, minus));
        } else if(value instanceof byte[]) {
        	byte[] bytes = (byte[])value;
        	if(bytes.length != plus+minus) throw new ParseException("Invalid length");
        	inStack.push(addPoint(new String(bytes), plus, minus));
        } else {
            throw new ParseException("Invalid parameter type");
        }
	}

	private byte[] addPoint(String str, int plus, int minus) {
		// Example: "00345612" with plus 6 and minus 2 gives "003456" + "." + "12" = "003456.12",
		// which main parses to 3456.12.
		byte[] result = new byte[plus+minus+1];
		System.arraycopy(str.getBytes(), 0, result, 0, plus);
		System.arraycopy(".".getBytes(), 0, result, plus, 1);
		System.arraycopy(str.getBytes(), plus, result, plus+1, minus);
		return result;
	}

	// for test
	public static void main(String[] args) {
		ADDPOINT command = new ADDPOINT();
		byte[] point = command.addPoint("00345612", 6, 2);

		double value = Double.valueOf(new String(point));
		System.out.println(value);
	}
}
