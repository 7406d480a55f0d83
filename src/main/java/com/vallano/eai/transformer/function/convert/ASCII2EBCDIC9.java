/*
 * Two-argument expression-parser command that turns a value into a host field of len bytes using
 * CodeConversion. The arguments are value then length, so the length is popped first. Non-empty
 * input goes through ascToSE9, and empty or null input goes through appendHostZero. A result whose
 * length differs from len is still pushed, after a console message.
 */
package com.vallano.eai.transformer.function.convert;

import com.vallano.eai.transformer.function.util.CodeConversion;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class ASCII2EBCDIC9 extends PostfixMathCommand {

	public ASCII2EBCDIC9() {
		numberOfParameters = 2;
	}

	public void run(Stack inStack) throws ParseException {
		checkStack(inStack); // check the stack
        
		// get the parameter from the stack
        Object param2 = inStack.pop();
        // The length argument must be a Number; anything else fails with ClassCastException rather
        // than ParseException.
        int len = ((Number)param2).intValue();
        
		Object param = inStack.pop();
		byte[] value = null;
        if(param instanceof String) {
        	value = ((String)param).getBytes();
        } else if(param instanceof byte[]) {
        	value = (byte[])param;
        } else if(param instanceof Double) {
        	// Whole-valued Doubles become integer text, so 7.0 is converted as "7".
        	if(((Double)param).doubleValue() == Math.round(((Double)param).doubleValue())) {
        		value = new Long(Math.round(((Double)param).doubleValue())).toString().getBytes();
        	} else {
        		value = ((Number)param).toString().getBytes();
        	}
        } else if(param instanceof Number) {
        	value = ((Number)param).toString().getBytes();
        } else if(param == null) {
        	value = new byte[0];
        } else {
        	throw new ParseException("Function의 파라미터 인수가 byte[], String이 아닙니다. : "+param);
        }
        try {
        	byte[] buff = null;
        	if(value.length > 0 ) buff = CodeConversion.ascToSE9(value, len);
        	else buff = CodeConversion.appendHostZero(value, len);
        	// Concatenating value prints the byte array's identity string, not its contents.
        	if(len != buff.length) System.out.println("########################"+value+"=>"+new String(buff));
        	inStack.push(buff);
        } catch(Exception e) {
			throw new ParseException(e.getMessage());
        }
	}
}
