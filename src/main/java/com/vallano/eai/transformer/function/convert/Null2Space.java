package com.vallano.eai.transformer.function.convert;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Replaces every 0x00 byte with a space and pushes the result.
 */
public class Null2Space extends PostfixMathCommand {

    public Null2Space() {
        numberOfParameters = 1;
    }

	/**
	 * 인자값이 byte[], String 일 때 Parameter전달 값을 Null2Space 결과값으로 RETURN 합니다.
	 * 인자값이 null 이면 빈 byte[] 를 RETURN 합니다.
	 * 
	 * @param inStack Exression 인수값
	 * @throws ParseException  Function의 파라미터 인수가 byte[], String이 아닌 경우 
	 *            오류발생
	 */
    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        Object param = inStack.pop();
        byte[] value = null;

        if (param instanceof String) {
            value = ((String) param).getBytes();
        } else if (param instanceof byte[]) {
            // A byte[] argument is changed in place, so the caller's array is modified too.
            value = (byte[]) param;
        } else {
            if (param == null) {
            	inStack.push(new byte[0]);
            	return;
            }
            throw new ParseException("Function\uc758 \ud30c\ub77c\ubbf8\ud130 \uc778\uc218\uac00 byte[], String\uc774 \uc544\ub2d9\ub2c8\ub2e4. : " + param);
        }

        try {
            for (int i = 0; i < value.length; i++) {
                if (value[i] == 0) {
                    // Only zero bytes are replaced; all other bytes are left as they are.
                    value[i] = ' ';
                }
            }

            inStack.push(value);

        } catch (Exception e) {
            throw new ParseException(e.getMessage());
        }
    }

}
