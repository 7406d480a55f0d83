/*
 * Converts one argument to a String. Strings pass through, byte arrays are decoded with the
 * platform default charset, and numbers use their decimal form. Other types raise ParseException.
 */
package com.vallano.eai.transformer.function.generic;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class ToString extends PostfixMathCommand
{

    public ToString()
    {
        numberOfParameters = 1;
    }

    public void run(Stack inStack) throws ParseException
    {
        checkStack(inStack);
        
        Object param = inStack.pop();
        if (param instanceof String)
        {
            inStack.push(param);
        }
        else if (param instanceof byte[])
        {
            inStack.push(new String((byte[])param));
        }
        else if (param instanceof Double)
        {
				// A whole-valued Double prints through long, so 5.0 gives "5". Values too big for
				// long, such as 1.0E20, fail the equality because Math.round clamps them, so they
				// keep Double's own form.
				if (((Double) param).doubleValue() == Math.round(((Double) param).doubleValue())) {
					inStack.push(new Long(Math.round(((Double) param).doubleValue())).toString());
				} else {
					inStack.push(((Number) param).toString());
				}
        }
        else if (param instanceof Number)
        {
            inStack.push(((Number) param).toString());
        }
        else
        {
            throw new ParseException("Invalid parameter type ["+ param + "]");
        }
    }
}
