package com.vallano.eai.transformer.function.convert;

import com.vallano.eai.transformer.util.IConv;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Expression function that converts an EBCDIC hex value to its ASCII hex form through IConv,
 * taking one argument.
 */
public class EBCDICH2ASCIIH extends PostfixMathCommand {

    public EBCDICH2ASCIIH() {
        numberOfParameters = 1;
    }

	/**
	 * 인자값이 byte[], String, Number 일 때 Parameter전달 값을 EBCDICH2ASCIIH 결과값으로 RETURN 합니다.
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
            	// A whole-valued Double is written without a fraction, so 5.0 becomes "5" before
            	// conversion.
            	if (((Double) param).doubleValue() == Math.round(((Double) param).doubleValue()))
	            	value = new Long(Math.round(((Double) param).doubleValue())).toString().getBytes();
            	else
            		value = ((Number) param).toString().getBytes();
            } else if (param instanceof Number) {
            		value = ((Number) param).toString().getBytes();
            } else {
                // Null falls through every instanceof test and yields an empty byte array instead
                // of an error.
                if (param == null) {
                	inStack.push(new byte[0]);
                	return;
                }
                throw new ParseException("Function\uc758 \ud30c\ub77c\ubbf8\ud130 \uc778\uc218\uac00 byte[]\uac00 \uc544\ub2d9\ub2c8\ub2e4. : " + param);
            }
            
            // Unlike the SOSI variant, the IConv result is pushed as returned, with no getBytes
            // conversion.
            inStack.push(IConv.ebcdicHexaToASCIIHexa(value));

        } catch (Exception e) {
            throw new ParseException(e.getMessage());
        }
    }

}
