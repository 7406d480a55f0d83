/*
 * Converts a String or byte array with IConv.asciiToEBCDIC and keeps only the inner bytes of the
 * result. The conversion must produce exactly two bytes more than the input, and the extra first
 * and last bytes are then dropped. Any other length, as well as null or numeric arguments, ends in
 * ParseException.
 */
package com.vallano.eai.transformer.function.convert;

import com.vallano.eai.transformer.util.IConv;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class ASCII2EBCDICNOSOSI extends PostfixMathCommand {

	public ASCII2EBCDICNOSOSI() {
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
        	byte[] result = IConv.asciiToEBCDIC(new String(value));
        	// The length rule is what makes the trim correct: only a result of value.length + 2
        	// bytes has exactly one extra byte at each end.
        	if(result.length != value.length + 2) {
        		throw new Exception("Invalid source data, not Seal["+new String(value)+"]");
        	}
        	byte[] result_nososi = new byte[value.length];
        	// Copying value.length bytes from offset 1 skips the first byte and leaves off the
        	// last one. For example, 4 input bytes give a 6-byte result, of which bytes 1 to 4 are
        	// kept.
        	System.arraycopy(result, 1, result_nososi, 0, result_nososi.length);
    		inStack.push(result_nososi); 
        } catch(Exception e) {
			throw new ParseException(e.getMessage());
        }
	}
}
