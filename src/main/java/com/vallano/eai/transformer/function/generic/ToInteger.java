/*
 * Converts one argument to an Integer. Text is parsed as a decimal int, and numbers are truncated
 * toward zero by intValue, so -3.9 gives -3.
 */
package com.vallano.eai.transformer.function.generic;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class ToInteger extends PostfixMathCommand
{

    public ToInteger()
    {
        numberOfParameters = 1;
    }

    public void run(Stack inStack) throws ParseException
    {
        checkStack(inStack);
        
        Object param = inStack.pop();
        if (param instanceof byte[])
        {
            // Integer.valueOf accepts no spaces or decimal point: " 7" and "3.0" both throw
            // NumberFormatException.
            inStack.push(Integer.valueOf(new String((byte[])param)));
        }
        else if (param instanceof String)
        {
            inStack.push(Integer.valueOf((String) param));
        }
        else if (param instanceof Number)
        {
            inStack.push(((Number) param).intValue());
        }
        else
        {
            throw new ParseException("Invalid parameter type");
        }
    }

}
