/*
 * Strips shift-out (0x0E) and shift-in (0x0F) bytes from a byte array, or from a String's
 * default-charset bytes, and keeps every other byte in its order. A null argument yields an empty
 * array.
 */
package com.vallano.eai.transformer.function.convert;

import java.util.Stack;

import org.apache.mina.common.ByteBuffer;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class REMOVESOSI extends PostfixMathCommand {
	
	static final public byte SO = (byte)0x0E;
	static final public byte SI = (byte)0x0F;


	public REMOVESOSI() {
        numberOfParameters = 1;
    }

    public void run(Stack inStack) throws ParseException {
    	checkStack(inStack);

    	Object param = inStack.pop();
    	byte[] value = null;
    	
    	if (param instanceof String)
    		value = ((String)param).getBytes();
    	else if (param instanceof byte[]) 
    		value = (byte[]) param;
    	else {
        	if (param == null) {
        		inStack.push(new byte[0]);
        		return;
        	}
        	
    		throw new ParseException("Function\uc758 \ud30c\ub77c\ubbf8\ud130 \uc778\uc218\uac00 byte[], String\uc774 \uc544\ub2d9\ub2c8\ub2e4. : " + param);
    	}
    	
    	inStack.push(deleteSoSi(value));
    }

    public static byte[] deleteSoSi(byte[] str) {
        // Capacity equals the input length, the largest possible output. After the loop,
        // position() is the count of kept bytes, so rewinding to 0 and reading that many returns
        // only them; for example, {0x0E,0x41,0x0F} gives {0x41}.
        ByteBuffer bb = ByteBuffer.allocate(str.length);
        bb.setAutoExpand(true);

        for (int i = 0; i < str.length; i++) {
            if (str[i] != SO && str[i] != SI)
                bb.put(str[i]);
        }

        byte[] data = new byte[bb.position()];
        bb.position(0).get(data);
        
        return data;
    }
}
