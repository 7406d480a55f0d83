/*
 * Reads a big-endian array of exactly 4 bytes as a signed int and pushes it as an Integer. Other
 * types or lengths raise ParseException.
 */
package com.vallano.eai.transformer.function.generic;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class IntegerToBytes extends PostfixMathCommand
{

    public IntegerToBytes()
    {
        numberOfParameters = 1;
    }

    public void run(Stack inStack) throws ParseException
    {
        checkStack(inStack);
        
        Object param = inStack.pop();
        if (param instanceof byte[])
        {
            byte[] bytes = (byte[])param;
            if(bytes.length != 4)
            {
                throw new ParseException("'IntegerToBytes' function argument must be 4 bytes binary");
            }
            
            // Only the first byte keeps its sign, which sets bit 31; the other bytes are masked to
            // 0..255 so they add as unsigned values. FF FF FF FE gives 0xFFFFFFFE, that is -2.
            int result = (bytes[0] << 24 )
            						+ ((bytes[1] & 0xFF) << 16) 
            						+ ((bytes[2] & 0xFF) << 8)
            						+ (bytes[3]  & 0xFF);
            inStack.push(new Integer(result));
        }
        else
        {
            throw new ParseException("Invalid parameter type");
        }
    }
}
