/*
 * Zero-pads a number to a fixed width while keeping a leading minus sign in front, and pushes a
 * String. The two arguments, value then width, are popped width first. The value may be a String,
 * byte array or number.
 */
package com.vallano.eai.transformer.function.generic;

import java.util.Stack;

import org.apache.commons.lang.StringUtils;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class NumberPad extends PostfixMathCommand
{
	
	public NumberPad()
	{
		numberOfParameters = 2;
	}
	
	public void run(Stack inStack) throws ParseException
	{
		checkStack(inStack);
		
		// The pad character is fixed; unlike LeftPad, callers cannot choose it.
		String pad = "0";
		Object temp;
		
		
		temp = inStack.pop();
		int size = 0;
		if(temp instanceof Number)
		{
			size = ((Number)temp).intValue();
		}
		else
		{
			throw new ParseException("Invalid parameter type [arg2=" + temp.getClass().getName() + "]");
		}
		
		temp = inStack.pop();
		if(temp instanceof String)
		{
			String value = (String)temp;
			inStack.push(numberPad(value, size, pad));
		}
		else if(temp instanceof byte[])
		{
			byte[] bytes = (byte[])temp;
			inStack.push(numberPad(new String(bytes), size, pad));
		}
		else if(temp instanceof Number)
		{
			// A Double is rendered by toString, so 98.0 pads as "98.0", not "98".
			inStack.push(numberPad(((Number)temp).toString(), size, pad));
		}
		else
		{
			throw new ParseException("Invalid parameter type [arg1=" + temp.getClass().getName() + "]");
		}
	}
	
	/**
	 * Trims the value; if it then starts with "-", the digits are padded to size - 1 and the sign
	 * is put back, keeping the total width at size. With size 5, -98 becomes "-0098" and 98
	 * becomes "00098". A null value stays null, since StringUtils.leftPad returns null for it.
	 */
	public String numberPad(String value, int size, String pad)
	{
		if(value != null)
		{
			value = value.trim();
		}
		
		if(value != null && value.startsWith("-"))
		{
			value = StringUtils.substring(value, 1);		
			value = "-" + StringUtils.leftPad(value, size - 1, pad);
		}
		else
		{
			value = StringUtils.leftPad(value, size, pad);
		}
		
		return value;
	}
	
	/**
	 * Sample run that prints "-0098" and then "00098".
	 */
	public static void main(String[] args) throws Exception
	{
		NumberPad mul = new NumberPad();
		Stack inStack = new Stack();
		
		inStack.add(-98);
		inStack.add(5);
		
		mul.run(inStack);
		
		Object result = inStack.pop();
		System.out.println((String)result);
		
		mul = new NumberPad();
		inStack = new Stack();
		
		inStack.add(98);
		inStack.add(5);
		
		mul.run(inStack);
		
		result = inStack.pop();
		System.out.println((String)result);
	}
}
