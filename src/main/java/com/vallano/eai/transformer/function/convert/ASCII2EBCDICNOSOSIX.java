/*
 * Two-argument expression-parser command that builds a host field of len bytes. Strings, byte
 * arrays, numbers and null are first reduced to bytes, with a whole-valued Double written as
 * integer text. Non-empty bytes are converted with IConv.asciiToEBCDICNoSOSI and then given to
 * CodeConversion.appendHostSpace with len. Empty or null input goes to appendHostSpace directly,
 * and errors become ParseException.
 */
package com.vallano.eai.transformer.function.convert;

import com.vallano.eai.transformer.function.util.CodeConversion;
import com.vallano.eai.transformer.util.IConv;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class ASCII2EBCDICNOSOSIX extends PostfixMathCommand {

	public ASCII2EBCDICNOSOSIX() {
		numberOfParameters = 2;
	}

	public void run(Stack inStack) throws ParseException {
		checkStack(inStack); // check the stack
        
		// get the parameter from the stack
        Object param2 = inStack.pop();
        // The length is popped first because it is the second argument; a non-Number length fails
        // with ClassCastException.
        int len = ((Number)param2).intValue();
        
		Object param = inStack.pop();
		byte[] value = null;
        if(param instanceof String) {
        	value = ((String)param).getBytes();
        } else if(param instanceof byte[]) {
        	value = (byte[])param;
        } else if(param instanceof Double) {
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
        	// The non-empty path converts through a String built with the platform default charset
        	// before appendHostSpace fits the result to len.
        	if(value.length > 0 ) buff = CodeConversion.appendHostSpace(IConv.asciiToEBCDICNoSOSI(new String(value)), len);
        	else buff = CodeConversion.appendHostSpace(value, len);
        	// A length mismatch is only reported, printing the array's identity string, and the
        	// buffer is still pushed.
        	if(len != buff.length) System.out.println("########################"+value+"=>"+new String(buff));
        	inStack.push(buff);
        } catch(Exception e) {
			throw new ParseException(e.getMessage());
        }
	}
}
