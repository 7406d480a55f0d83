/*
 * Takes a substring of a String or byte-array source and pushes it as a String. It accepts either
 * two arguments (source and begin index) or three (source, begin index and end index). The count
 * comes from curNumberOfParameters, which the parser sets for each call because numberOfParameters
 * is -1. Arguments are popped last first, and a non-numeric index or a source of another type
 * raises ParseException.
 */
package com.vallano.eai.transformer.function.generic;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class Substring extends PostfixMathCommand
{

    public Substring()
    {
        // A value of -1 lets the function accept a variable number of arguments, so checkStack
        // does not fix the count and run checks it itself.
        numberOfParameters = -1;
    }

    public void run(Stack inStack) throws ParseException
    {
        checkStack(inStack);
        
        Object param = null;
        if(curNumberOfParameters == 3)
        {

            // Three-argument form: the end index is on top, then the begin index, then the source.
            param = inStack.pop();
            if(param instanceof Number)
            {
                int endIndex = ((Number)param).intValue();
                param = inStack.pop();
                if(param instanceof Number)
                {
                    int beginIndex = ((Number)param).intValue();
                    param = inStack.pop();
                    if(param instanceof String)                    
                    {
                        String source = (String)param;
                        // Only a begin index greater than the end index is reported as
                        // ParseException. Equal indices give an empty string, and negative or
                        // too-large indices throw StringIndexOutOfBoundsException from
                        // String.substring. Example: "ABCDE", 1, 3 gives "BC".
                        if(beginIndex > endIndex)
                        {
                            throw new ParseException("invalid operation : substring(\"" + source + "\"" +
                                                     ", beginIndex=" + beginIndex +
                                                     ", endIndex=" + endIndex + ") - endIndex must be greater than beginIndex");
                        }
                        inStack.push(source.substring(beginIndex, endIndex));
                    }
                    else if(param instanceof byte[])
                    {
                        // Bytes are decoded with the platform default charset, so indices count
                        // characters, not bytes.
                        String source = new String((byte[])param);
                        if(beginIndex > endIndex)
                        {
                            throw new ParseException("Invalid Operation : substring(\"" + source + "\"," + beginIndex + "," +  endIndex + ")");
                        }
                        inStack.push(source.substring(beginIndex, endIndex));
                    }
                    else
                    {
                        throw new ParseException("invalid parameter type");
                    }
                }
                else
                {
                    throw new ParseException("invalid parameter type");
                }
            }
            else
            {
                throw new ParseException("invalid parameter type");
            }
        }
        else if(curNumberOfParameters == 2)
        {
            // Two-argument form: the substring runs from begin to the end, so "ABCDE", 2 gives
            // "CDE". No index check is made here beyond String.substring's own.
            param = inStack.pop();
            if(param instanceof Number)
            {
                int beginIndex = ((Number)param).intValue();
                param = inStack.pop();

                if(param instanceof String)                    
                {
                    String source = (String)param;
                    inStack.push(source.substring(beginIndex));
                }
                else if(param instanceof byte[])
                {
                    String source = new String((byte[])param);
                    inStack.push(source.substring(beginIndex));
                }
                else
                {
                    throw new ParseException("invalid parameter type");
                }
            }
            else
            {
                throw new ParseException("invalid parameter type");
            }
        }
        else
            throw new ParseException("invalid parameter count : " 
                                     + curNumberOfParameters + " - parameter count must be 2 or 3");
    }
}
