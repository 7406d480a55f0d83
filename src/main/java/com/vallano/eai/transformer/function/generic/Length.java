/*
 * Pushes the length of a String in chars, or of a byte array in bytes, as an Integer. Any other
 * argument type raises ParseException.
 */
package com.vallano.eai.transformer.function.generic;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class Length extends PostfixMathCommand
{

    public Length()
    {
        numberOfParameters = 1;
    }

    public void run(Stack inStack) throws ParseException
    {
        checkStack(inStack);
        Object param = inStack.pop();
        if (param instanceof String)
        {
            String value = (String)param;
            inStack.push(new Integer(value.length()));
        }
        else if (param instanceof byte[])
        {
            byte[] value = (byte[])param;
            // The int is autoboxed to Integer, the same type the String branch pushes, so callers
            // see one result type.
            inStack.push(((byte[])param).length);
        }
        else
        {
            throw new ParseException("Invalid parameter type");
        }
    }

}
