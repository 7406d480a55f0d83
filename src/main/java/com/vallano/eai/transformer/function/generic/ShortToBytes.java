/*
 * Reads a big-endian array of exactly 2 bytes as an unsigned 16-bit value and pushes it as an
 * Integer. Other types or lengths raise ParseException.
 */
package com.vallano.eai.transformer.function.generic;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class ShortToBytes extends PostfixMathCommand
{

    public ShortToBytes()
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
            if(bytes.length != 2)
            {
                throw new ParseException("'ShortToBytes' function argument must be  2 bytes binary");
            }
            
       
        	
           // Both bytes are masked, so the result is never negative: FF FE gives 65534, not -2,
           // unlike IntegerToBytes, which keeps the sign.
           int result = ((bytes[0]  & 0xFF) << 8 )
        		   				+ (bytes[1]  & 0xFF);
            inStack.push(new Integer(result));
        }
        else
        {
            throw new ParseException("Invalid parameter type");
        }
    }
}
