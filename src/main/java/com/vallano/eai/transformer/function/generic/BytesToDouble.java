/*
 * Turns one expression argument into the 8-byte IEEE 754 encoding of a double and pushes that byte
 * array. Byte arrays and strings are read as decimal text, and other numbers are widened with
 * doubleValue. Any other type raises ParseException.
 */
package com.vallano.eai.transformer.function.generic;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class BytesToDouble extends PostfixMathCommand
{

    public BytesToDouble()
    {
        numberOfParameters = 1;
    }

    public void run(Stack inStack) throws ParseException
    {
        checkStack(inStack);
        
        Object param = inStack.pop();
        double num = 0.0;
        if (param instanceof byte[])
        {
            // The bytes are decoded with the platform default charset and must spell a number such
            // as "1.5"; otherwise Double.parseDouble throws NumberFormatException.
            num = Double.parseDouble( new String((byte[])param));
        }
        else if (param instanceof String)
        {
            num = Double.parseDouble(((String) param));
        }
        else if (param instanceof Number)
        {
            num = ((Number) param).doubleValue();
        }
        else
        {
            throw new ParseException("Invalid parameter type");
        }
        // A new ByteBuffer writes the most significant byte first, so 1.0 becomes 3F F0 00 00 00
        // 00 00 00.
        ByteBuffer buff = ByteBuffer.allocate(8);
        buff.putDouble(num);
        buff.order(ByteOrder.BIG_ENDIAN);
        byte[] bytes = buff.array();
        inStack.push(bytes);
    }
}
