/*
 * Removes leading and trailing characters up to U+0020 from a String or a decoded byte array and
 * pushes the String. Other types raise ParseException.
 */
package com.vallano.eai.transformer.function.generic;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class Trim extends PostfixMathCommand
{

    public Trim()
    {
        numberOfParameters = 1;
    }

    public void run(Stack inStack) throws ParseException
    {
        checkStack(inStack);
        
        Object param = inStack.pop();
        if (param instanceof byte[])
        {
            // Bytes are decoded with the platform default charset first, so the result is always a
            // String, never bytes.
            inStack.push(new String((byte[]) param).trim());
        }
        else if (param instanceof String)
        {
            inStack.push(((String) param).trim());
        }
        else
        {
            throw new ParseException("Invalid parameter type");
        }
    }
}
