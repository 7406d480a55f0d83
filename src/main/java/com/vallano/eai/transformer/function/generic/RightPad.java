/*
 * Right-pads a String or byte-array value to a given width with a pad string and pushes a String.
 * Arguments arrive as value, width, pad and are popped pad first. Unlike LeftPad, a numeric value
 * is rejected with ParseException.
 */
package com.vallano.eai.transformer.function.generic;

import java.util.Stack;

import org.apache.commons.lang.StringUtils;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class RightPad extends PostfixMathCommand
{

    public RightPad()
    {
        numberOfParameters = 3;
    }

    public void run(Stack inStack) throws ParseException
    {
        checkStack(inStack);
        
        Object temp = inStack.pop();
        String pad;
        byte[] bytes;
        if(!(temp instanceof String))
            throw new ParseException("Invalid parameter type");
        pad = (String)temp;
        temp = inStack.pop();
        int size = 0;
        if(temp instanceof Number)
        {
            size = ((Number)temp).intValue();
            temp = inStack.pop();
            if(temp instanceof String)
            {
                String value = (String)temp;
                // StringUtils.rightPad leaves values of at least size chars unchanged and cuts a
                // repeated pad to fit: "AB", 5, "xy" gives "ABxyx".
                inStack.push(StringUtils.rightPad(value, size, pad));
            }
            else if(temp instanceof byte[])
            {
                bytes = (byte[])temp;
                inStack.push(StringUtils.rightPad(new String(bytes), size, pad));
            }
          else
              throw new ParseException("Invalid parameter type");
        }
        else
            throw new ParseException("Invalid parameter type");
      
    }

}
