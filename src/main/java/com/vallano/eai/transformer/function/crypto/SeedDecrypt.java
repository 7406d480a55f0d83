/*
 * Registers a one-argument expression function that converts its argument to bytes and pushes
 * those bytes back unchanged, with no cipher call. Strings use the default charset, whole-valued
 * Doubles lose their fraction, null yields null, and other types raise ParseException.
 */
package com.vallano.eai.transformer.function.crypto;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class SeedDecrypt extends PostfixMathCommand {
	public SeedDecrypt() {
		this.numberOfParameters = 1;
	}
	
	public void run(Stack inStack) throws ParseException {
		// check the stack
		checkStack(inStack);
		
		// get the parameter from the stack
		Object param = inStack.pop();
		byte[] value = null;

		if( param instanceof String ) {
			value = ((String)param).getBytes();
		}
		else if( param instanceof byte[] ) {
			value = (byte[])param;
		}
		else if( param instanceof Double ) {
			// 8.0 is converted to the text "8", while 8.25 keeps its Double text.
			if( ((Double)param).doubleValue() == Math.round(((Double)param).doubleValue())  ) {
				value = (new Long(Math.round(((Double)param).doubleValue()))).toString().getBytes();
			}
			else {
				value = ((Number)param).toString().getBytes();
			}
		}
		else if( param instanceof Number ) {
			value = ((Number)param).toString().getBytes();
		}
		else if( param == null ) {
			inStack.push(null);
			return;
		}
		else {
			throw new ParseException("Function의 파라미터 인수가 byte[] 또는 String이 아닙니다. : " + param);			
		}
		
		try {
			// The converted bytes themselves are the result.
			inStack.push(value); 
		}
		catch( Exception e ) {
			throw new ParseException(e.getMessage());
		}
	}
}
