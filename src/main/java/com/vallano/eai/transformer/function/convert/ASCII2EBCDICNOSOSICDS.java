/*
 * Converts a String or byte array with IConv.asciiToEBCDIC. When the input holds anything but
 * ASCII spaces, the result must be two bytes longer than the input, and the bytes between the
 * first and last are pushed. An input made only of spaces skips that rule, and the full conversion
 * result is pushed unchanged. Null and numeric arguments are rejected.
 */
package com.vallano.eai.transformer.function.convert;

import com.vallano.eai.transformer.util.IConv;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class ASCII2EBCDICNOSOSICDS extends PostfixMathCommand {

	public ASCII2EBCDICNOSOSICDS() {
		numberOfParameters = 1;
	}

	public void run(Stack inStack) throws ParseException {
		checkStack(inStack); // check the stack

		Object param = inStack.pop();
		byte[] value = null;
        if(param instanceof String) {
        	value = ((String)param).getBytes();
        } else if(param instanceof byte[]) {
        	value = (byte[])param;
        } else {
        	throw new ParseException("Function의 파라미터 인수가 byte[], String이 아닙니다. : "+param);
        }

        try {
        	// An empty input never enters the loop, so it counts as all spaces and its conversion
        	// result is pushed as is.
        	boolean isSpaceAll = true;
    		for(int i=0;i<value.length;i++) {
    			if(value[i] != ' ') {
    				isSpaceAll = false;
    				break;
    			}
    		}

    		byte[] result = IConv.asciiToEBCDIC(new String(value));
    		if(isSpaceAll) {
        		inStack.push(result); 
    		} else {
            	// For non-blank input, a result length other than value.length + 2 is turned into
            	// ParseException through the catch below.
            	if(result.length == value.length + 2) {
                	byte[] result_nososi = new byte[value.length];
                	System.arraycopy(result, 1, result_nososi, 0, result_nososi.length);
            		inStack.push(result_nososi); 
            	} else {
                	throw new Exception("Invalid source data, not Seal["+new String(value)+"]");
            	}
    		}
        } catch(Exception e) {
			throw new ParseException(e.getMessage());
        }
	}
}
