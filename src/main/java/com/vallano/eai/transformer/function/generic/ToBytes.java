/*
 * Converts one argument to a byte array. Arrays pass through as they are, Strings are encoded with
 * the platform default charset, and numbers are encoded from their decimal text. Other types raise
 * ParseException.
 */
package com.vallano.eai.transformer.function.generic;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class ToBytes extends PostfixMathCommand
{

    public ToBytes()
    {
        numberOfParameters = 1;
    }

    public void run(Stack inStack) throws ParseException
    {
        checkStack(inStack); 
        
        Object param = inStack.pop();
        if (param instanceof byte[])
        {
            inStack.push(param);
        }
        else if (param instanceof String)
        {
            inStack.push(((String) param).getBytes());
        }
        else if (param instanceof Double)
        {
				// A whole-valued Double is written through long, so it loses its ".0": 5.0 gives
				// the bytes of "5", while 2.5 keeps "2.5".
				if (((Double) param).doubleValue() == Math.round(((Double) param).doubleValue())) {
					inStack.push(new Long(Math.round(((Double) param).doubleValue())).toString().getBytes());
				} else {
					inStack.push(((Number) param).toString().getBytes());
				}
        }
        else if (param instanceof Number)
        {
            inStack.push(((Number) param).toString().getBytes());
        }
        else
        {
            throw new ParseException("Invalid parameter type ["+ param.getClass().getName() + "]");
        }
    }
}
