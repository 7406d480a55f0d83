/*
 * Left-pads a value to a given width with a pad string and pushes the result as a String. The
 * three arguments arrive as value, width, pad, so they are popped in reverse: pad first, then
 * width, then value. The value may be a String, byte array or number, while pad must be a String
 * and width a number; otherwise ParseException names the bad argument.
 */
package com.vallano.eai.transformer.function.generic;

import java.util.Stack;

import org.apache.commons.lang.StringUtils;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class LeftPad extends PostfixMathCommand
{

    public LeftPad()
    {
        numberOfParameters = 3;
    }

    public void run(Stack inStack) throws ParseException
    {
        checkStack(inStack);
        
        // The top of the stack is the last argument, the pad string.
        Object temp = inStack.pop();
        String pad;
        byte[] bytes;
        if (!(temp instanceof String))
            throw new ParseException("Invalid parameter type [arg3="
                    + temp.getClass().getName() + "]");
        pad = (String) temp;
        temp = inStack.pop();
        int size = 0;
        if (temp instanceof Number)
        {
            size = ((Number) temp).intValue();
            temp = inStack.pop();
            if (temp instanceof String)
            {
                String value = ((String) temp);
                // StringUtils.leftPad returns the value unchanged when it is already at least size
                // long, repeats a multi-character pad as needed, and uses a space for an empty
                // pad.
                inStack.push(StringUtils.leftPad(value, size, pad));
            }
            else if (temp instanceof byte[])
            {
                bytes = (byte[])temp;
                // Bytes are decoded with the platform default charset, so size counts characters,
                // not bytes.
                inStack.push(StringUtils.leftPad(new String(bytes), size, pad));
            }
            else if (temp instanceof Number)
            {
                inStack.push(StringUtils.leftPad(((Number)temp).toString(), size, pad));
            }
          else
              throw new ParseException("Invalid parameter type [arg1="
                      + temp.getClass().getName() + "]");
        }
        else
            throw new ParseException("Invalid parameter type [arg2="
                    + temp.getClass().getName() + "]");
      
    }
    
    /**
     * Sample run: the 13-character input already fills width 13, so it prints unchanged.
     */
    public static void main(String[] args) throws Exception
	{
    	LeftPad mul = new LeftPad();
		Stack inStack = new Stack();
		
		inStack.add("000000098787 ");
		inStack.add(13);
		inStack.add("0");
		
		mul.run(inStack);
		
		Object result = inStack.pop();
		System.out.println((String)result);
	}
}
