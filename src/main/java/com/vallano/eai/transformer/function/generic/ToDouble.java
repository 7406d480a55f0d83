/*
 * Parses a String or byte-array argument as decimal text and pushes a Double. Numbers and other
 * types raise ParseException.
 */
package com.vallano.eai.transformer.function.generic;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class ToDouble extends PostfixMathCommand
{

    public ToDouble()
    {
        numberOfParameters = 1;
    }

    public void run(Stack inStack) throws ParseException
    {
        checkStack(inStack);
        
        Object param = inStack.pop();
        if (param instanceof byte[])
        {
            // Double.valueOf ignores leading and trailing whitespace, so " 1.5 " parses, while bad
            // text throws NumberFormatException.
            inStack.push(Double.valueOf(new String((byte[])param)));
        }
        else if (param instanceof String)
        {
            inStack.push(Double.valueOf((String) param));
        }
        else
        {
            throw new ParseException("Invalid parameter type");
        }
    }

}
