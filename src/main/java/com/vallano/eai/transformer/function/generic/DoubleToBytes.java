/*
 * Reads a big-endian array of exactly 8 bytes as an IEEE 754 double and pushes it as a Double. Any
 * other argument type or length raises ParseException.
 */
package com.vallano.eai.transformer.function.generic;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class DoubleToBytes extends PostfixMathCommand
{

    public DoubleToBytes()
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
            if(bytes.length != 8)
            {
                throw new ParseException("'DoubleToBytes' function argument must be 8 bytes binary");
            }
            
            int size = 8;
            ByteBuffer buff = ByteBuffer.allocate(size);
			// With the length fixed at 8, i + bytes.length is never below size, so the loop copies
			// the bytes one to one; the zero branch would only left-pad a shorter array.
			byte[] temp = new byte[8];
			for (int i = 0; i < size; i++) {
				if (i + bytes.length < size)
					temp[i] = 0;
				else
					temp[i] = bytes[i + bytes.length - size];
			}
			buff = ByteBuffer.wrap(temp);
            
            buff.order(ByteOrder.BIG_ENDIAN);
            // Example: 3F F0 00 00 00 00 00 00 yields 1.0.
            inStack.push(new Double(buff.getDouble()));
        }
        else
        {
            throw new ParseException("Invalid parameter type");
        }
    }
}
