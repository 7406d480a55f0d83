/*
 * Turns one argument into a 2-byte big-endian array holding the low 16 bits of its int value. Text
 * is parsed as decimal, and other numbers are truncated by intValue.
 */
package com.vallano.eai.transformer.function.generic;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class BytesToShort extends PostfixMathCommand
{

    public BytesToShort()
    {
        numberOfParameters = 1;
    }

    public void run(Stack inStack) throws ParseException
    {
        checkStack(inStack);
        
        Object param = inStack.pop();
        int num = 0;
        if (param instanceof byte[])
        {
            num = Integer.parseInt( new String((byte[])param));
        }
        else if (param instanceof String)
        {
            num = Integer.parseInt(((String) param));
        }
        else if (param instanceof Number)
        {
            num = ((Number) param).intValue();
        }
        else
        {
            throw new ParseException("Invalid parameter type");
        }
        // Higher bits are dropped without error: 70000 is 0x11170, so the bytes are 11 70, and -2
        // gives FF FE.
        byte[] bytes = { (byte) (num >>> 8), (byte) num };
        
        inStack.push(bytes); 
    }

   
}
