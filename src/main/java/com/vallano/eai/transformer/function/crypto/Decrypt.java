/*
 * Registers a three-argument expression function that decrypts its last argument with the
 * algorithm named in its first argument. The algorithm name and second argument are checked first,
 * then the data is converted to bytes and handed to a DES, triple-DES or SEED codec built for this
 * call. The plaintext bytes are pushed back on the stack, and every failure surfaces as
 * ParseException.
 */
package com.vallano.eai.transformer.function.crypto;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class Decrypt extends PostfixMathCommand {

	public Decrypt() {
		numberOfParameters = 3;
	}

	@Override
	public void run(Stack stack) throws ParseException {
		// check the stack
		checkStack(stack);
		
		// get the parameters from the stack (last argument first)
		Object decData=null;
		// Arguments come off the stack in reverse order, so param1 is the data, param2 the second
		// argument and param3 the algorithm name.
		Object param1 = stack.pop();
		Object param2 = stack.pop();
		Object param3 = stack.pop();
		
		if( !(param3 instanceof String) )
 		{ throw new ParseException("1st parameter (algorithm) " + "must be String data type"); }
		else if( !((String)param3).matches("(des|DES|des3|DES3|seed|SEED)") )
 			{ throw new ParseException("1st parameter (algorithm) " + "must be one of (DES|DES3|SEED)"); }
		if( !(param2 instanceof String) )
		{ throw new ParseException("2nd parameter (algorithm) " + "must be String data type"); }
		
		
		byte[] textEnc = convertToBytes(param1);
		
		// A null data argument short-circuits to a null result before any cipher is built.
		if( textEnc == null )
		{
			stack.push(null);
			return;
		}
		

		try {
			byte[] raw = null;
			Des3Codec des3 = null;
			// DES gets an 8-byte array and triple DES a 24-byte array, the length each codec is
			// given.
			if( ((String)param3).matches("(des|DES)") ) {
				// placeholder key value
				raw = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
				DesCodec des = new DesCodec(raw);
				decData = des.decrypt(textEnc);
			} else if( ((String)param3).matches("(des3|DES3)") ) {
				// placeholder key value
				raw = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
						0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
						0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
				des3 = new Des3Codec(raw);
				decData = des3.decrypt(textEnc);
			} else if( ((String)param3).matches("(seed|SEED)") ) {
				// The SEED codec is built without any key bytes from this method.
				SeedCodec seed = new SeedCodec();
				decData = seed.decrypt(textEnc);
			}
			else
 			{ throw new ParseException("1st parameter (algorithm) " + "must be one of (DES|DES3|SEED)"); }
			stack.push(decData);
		}
		catch(Exception e) {
			// Any codec error, and the ParseException thrown above, is rethrown as a new
			// ParseException that keeps only the message.
			throw new ParseException(e.getMessage());
		}
	}
	
	private byte[] convertToBytes(Object param) throws ParseException {
		byte[] value = null;
		if( param instanceof String ) {
			value = ((String)param).getBytes();
		}
		else if( param instanceof byte[] ) {
			value = (byte[])param;
		}
		else if( param instanceof Double ) {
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
		else {
			if( param == null ) {
				value = null;
			}
			else {
				throw new ParseException("Function의 파라미터 인수가 byte[] 또는 String이 아닙니다. : " + param);
			}
		}
		return value;
	}
}
