/*
 * Expression-parser command that converts one argument to EBCDIC bytes through
 * IConv.asciiToEBCDIC. Strings and byte arrays are used as their bytes and numbers as their text.
 * A null argument yields an empty byte array without any conversion. Conversion errors are
 * rethrown as ParseException carrying the original message.
 */
package com.vallano.eai.transformer.function.convert;

import com.vallano.eai.transformer.util.IConv;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class ASCII2EBCDIC extends PostfixMathCommand {

	public ASCII2EBCDIC() {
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
        } else if(param instanceof Double) {
        	if(((Double)param).doubleValue() == Math.round(((Double)param).doubleValue())) {
        		value = new Long(Math.round(((Double)param).doubleValue())).toString().getBytes();
        	} else {
        		value = ((Number)param).toString().getBytes();
        	}
        } else if(param instanceof Number) {
        	value = ((Number)param).toString().getBytes();
        } else if(param == null) {
        	inStack.push(new byte[0]);
        	return;
        } else {
        	throw new ParseException("Function의 파라미터 인수가 byte[], String이 아닙니다. : "+param);
        }

        try {
    		inStack.push(IConv.asciiToEBCDIC(new String(value))); 
        } catch(Exception e) {
			throw new ParseException(e.getMessage());
        }
	}
}
