package com.vallano.eai.transformer.function.convert;

import com.vallano.eai.transformer.util.IConv;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Expression function that turns one EBCDIC value, with SO/SI shift bytes, into ASCII via IConv
 * and pushes the result as bytes.
 */
public class EBCDIC2ASCIIWITHSOSIEX extends PostfixMathCommand {

    /**
     * <pre>
     * EBCDIC2ASCIIWITHSOSIEX 기본 생성자
     * </pre>
     */
    public EBCDIC2ASCIIWITHSOSIEX() {
        numberOfParameters = 1;
    }

	/**
	 * 인자값이 byte[], String, Number 일 때 Parameter전달 값을 EBCDIC2ASCIIWITHSOSIEX 결과값으로 RETURN 합니다.
	 * 인자값이 null 이면 빈 byte[] 를 RETURN 합니다.
	 * 
	 * @param inStack Exression 인수값
	 * @throws ParseException  Function의 파라미터 인수가 byte[], String, Number가 아니거나 변환 중
	 *            오류발생
	 */
    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);
        Object param = inStack.pop();
        byte[] value = null;

        try {
            if (param instanceof String) {
                value = ((String) param).getBytes();
            } else if (param instanceof byte[]) {
                value = (byte[]) param;
            } else if (param instanceof Double) {
            	// A whole-valued Double is formatted as a long so 12.0 becomes "12", not "12.0";
            	// fractional values keep Double's own text.
            	if (((Double) param).doubleValue() == Math.round(((Double) param).doubleValue()))
	            	value = new Long(Math.round(((Double) param).doubleValue())).toString().getBytes();
            	else
            		value = ((Number) param).toString().getBytes();
            } else if (param instanceof Number) {
            		value = ((Number) param).toString().getBytes();
            } else {
                // Null is checked only after every type test fails, since instanceof is false for
                // null; it yields an empty array rather than an error.
                if (param == null) {
                	inStack.push(new byte[0]);
                	return;
                }
                throw new ParseException("Function\uc758 \ud30c\ub77c\ubbf8\ud130 \uc778\uc218\uac00 byte[], String\uc774 \uc544\ub2d9\ub2c8\ub2e4. : " + param);
            }
            
            inStack.push(IConv.ebcdicToASCIIWithSOSIEX(value).getBytes());

        } catch (Exception e) {
            // Every failure, including the type error above, is rewrapped here, so the
            // ParseException message survives but the original is the cause.
            throw new ParseException(e.getMessage());
        }
    }

}
