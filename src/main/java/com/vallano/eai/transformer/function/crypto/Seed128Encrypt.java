/*
 * Registers a one-argument expression function whose run only checks the stack, leaving the
 * argument unpopped and pushing no result.
 */
package com.vallano.eai.transformer.function.crypto;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class Seed128Encrypt extends PostfixMathCommand {
	public Seed128Encrypt() {
		this.numberOfParameters = 1;
	}
	
	public void run(Stack inStack) throws ParseException {
		// check the stack
		checkStack(inStack);
	}
}
