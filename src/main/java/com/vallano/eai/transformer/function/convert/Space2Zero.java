package com.vallano.eai.transformer.function.convert;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Replaces every space byte with the character '0' and pushes the result.
 */
public class Space2Zero extends PostfixMathCommand {
	
    /**
     * <pre>
     * Space2Zero 기본 생성자
     * </pre>
     */
    public Space2Zero() {
        numberOfParameters = 1;
    }

	/**
	 * 인자값이 byte[], String 일 때 Parameter전달 값을 Space2Zero 결과값으로 RETURN 합니다.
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
            // A byte[] argument is edited in place, so the caller sees the change.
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
                if (value[i] == ' ') {
                    value[i] = '0';
                }
            }

            inStack.push(value);

        } catch (Exception e) {
            throw new ParseException(e.getMessage());
        }
    }

}
