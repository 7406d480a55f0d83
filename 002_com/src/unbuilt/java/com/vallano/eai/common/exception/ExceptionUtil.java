package com.vallano.eai.common.exception;

import com.vallano.eai.common.code.CodeMessageHandler;
import com.vallano.eai.common.util.Logger;

/**
 * 
 *         예외 유틸리티 클래스 <br>
 *         시스템내에 존재하는 예외와 관련된 서비스를 제공한다.
 * 
 */
public abstract class ExceptionUtil
{

    private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

    // 에러코드 길이
    public static final int CODE_LENGTH = 12;

    public static final String CODE_PREFIX_ERROR = "RECEAI";

    public static final String CODE_PREFIX_FATAL = "RFCEAI";

    public static final String MSGCODE_PREFIX_ERROR = "[" + CODE_PREFIX_ERROR;

    public static final String MSGCODE_PREFIX_FATAL = "[" + CODE_PREFIX_FATAL;

    public static final String MSGCODE_PREFIX_NEW = "[에러코드:S9";

    /**
     * 원본에러에서 추출된 errCd를 가져온다. 원본에러가 ESB에서 발생된 에러가 아닌경우 전달받은 errCd가 return된다.
     */
    public static String getErrorCode(Throwable cause, String code)
    {
        // With no cause, a warning is logged and the given code is returned as-is, without the
        // "[에러코드:" formatting applied below.
        if (cause == null)
        {
            String cd = "RECEAICEU001"; // 예외 객체가 없습니다.
            if (logger.isWarn())
                logger.warn("[" + cd + "] " + CodeMessageHandler.getMessage(cd));
            return code;
        }

        String msg = cause.getMessage();

        Throwable t = cause.getCause();
        String rootCause = null;

        // 가장 안쪽 원인 예외의 메시지를 찾는다.
        while (t != null)
        {
            rootCause = t.getMessage();
            t = t.getCause();
        }

        // If the top message is null this yields text starting with "null", which then takes the
        // generic branch.
        if (rootCause != null)
            msg = msg + "\n" + rootCause;

        // ESB 내부에서 발생한 에러 '[RECEAIXXXXXX] 에러메시지' 포맷으로 리턴
        if (msg != null
                && (msg.startsWith(ExceptionUtil.CODE_PREFIX_ERROR) || msg
                        .startsWith(ExceptionUtil.CODE_PREFIX_FATAL)))
        {
            String errCd = msg.substring(0, Math.min(CODE_LENGTH, msg.length()));
            return "[" + errCd + "] " + CodeMessageHandler.getMessage(errCd);
        }

        // 원본에러가 ESB에서 발생된 에러인 경우 원본에러를 다시 전달한다.
        // '[RECEAIXXXXXX]', '[RFCEAIXXXXXX]', '[에러코드:S9XXXXXX]' 로 시작하는 경우
        if (msg != null
                && (msg.startsWith(ExceptionUtil.MSGCODE_PREFIX_NEW)
                        || msg.startsWith(ExceptionUtil.MSGCODE_PREFIX_ERROR) || msg
                        .startsWith(ExceptionUtil.MSGCODE_PREFIX_FATAL)))
            return msg;

        // 원본에러가 Exception인 경우 errCd에 에러메시지를 붙인다.
        // [에러코드] 에러메시지\n원본에러메시지
        if (msg != null)
            return formatErrorCode(code) + CodeMessageHandler.getMessage(code) + "\n" + msg;

        cause.printStackTrace();
        // 원본에러가 없는 경우 errCd를 사용한다. [에러코드] 에러메시지
        return formatErrorCode(code) + CodeMessageHandler.getMessage(code);
    }

    /**
     * <pre>
     * 에러코드를 응답 에러코드 형식으로 바꾸고 에러메시지를 붙여 반환한다.
     * 
     * </pre>
     * 
     * @param errorCode
     *            String 메시지코드 테이블에 등록된 에러메시지 코드
     * @param errorText
     *            String 에러메시지
     * 
     * @return String "[에러코드:S9XXXXXX]에러메시지"
     */
    public static String make(String errorCode, String errorText)
    {
        return formatErrorCode(errorCode) + errorText;
    }

    /**
     * <pre>
     * 에러코드를 응답 에러코드 형식으로 바꾸고 에러메시지와 원인 에러를 붙여 반환한다.
     * 
     * </pre>
     * 
     * @param errorCode
     *            String 메시지코드 테이블에 등록된 에러메시지 코드
     * @param causeErrorCode
     *            String 원인 에러
     * @param errorText
     *            String 에러메시지
     * @return String "[에러코드:S9XXXXXX]에러메시지\n원인에러"
     */
    public static String make(String errorCode, String causeErrorCode, String errorText)
    {
        return formatErrorCode(errorCode) + errorText + "\n" + causeErrorCode;
    }

    public static String make(String errorCode, String[] args)
    {
        String errorText = CodeMessageHandler.getMessage(errorCode, args);
        return make(errorCode, errorText);
    }

    public static String make(String errorCode, String causeErrorCode, String[] args)
    {
        String errorText = CodeMessageHandler.getMessage(errorCode, args);
        return make(errorCode, causeErrorCode, errorText);
    }

    /**
     * <pre>
     * 에러메시지를 생성하여 반환하되, 괄호 안에 있는 내용은 인자로 넘겨받은 값으로 채우고, 
     * Exception을 이용하여 더 상세한 예외정보를 제공한다.
     * 
     * </pre>
     * 
     * @param cause
     *            Throwable
     * @param errorCode
     *            String 메시지코드 테이블에 등록된 에러메시지 코드
     * @param args
     *            String[] 괄호안의 넘겨받을 값
     * @return String "[에러코드:S9XXXXXX]에러메시지"
     */
    public static String make(Throwable cause, String errorCode, String[] args)
    {

        // Unlike getErrorCode, cause must not be null here; cause.getMessage() would throw.
        String errorText = CodeMessageHandler.getMessage(errorCode, args);
        if (errorText == null)
            errorText = "메시지 코드 테이블에 등록되지 않은 코드입니다. - " + errorCode;

        String msg = cause.getMessage();

        Throwable t = cause.getCause();
        String rootCause = null;

        while (t != null)
        {
            rootCause = t.getMessage();
            t = t.getCause();
        }

        if (rootCause != null)
            msg = msg + "\n" + rootCause;

        // ESB 내부에서 발생한 에러인 경우 원본 메시지를 뒤에 붙여 리턴
        if (msg != null
                && (msg.startsWith(ExceptionUtil.CODE_PREFIX_ERROR) || msg
                        .startsWith(ExceptionUtil.CODE_PREFIX_FATAL)))
        {
            // Here the outer errorCode leads and the inner message is kept after a newline, rather
            // than passing it through.
            return make(errorCode, msg, errorText);
        }

        // 원본에러가 ESB에서 발생된 에러인 경우 원본에러를 다시 전달한다.
        // '[RECEAIXXXXXX]', '[RFCEAIXXXXXX]', '[에러코드:S9XXXXXX]' 로 시작하는 경우
        if (msg != null
                && (msg.startsWith(ExceptionUtil.MSGCODE_PREFIX_NEW)
                        || msg.startsWith(ExceptionUtil.MSGCODE_PREFIX_ERROR) || msg
                        .startsWith(ExceptionUtil.MSGCODE_PREFIX_FATAL)))
            return make(errorCode, msg, errorText);

        // 원본에러가 Exception인 경우 전달받은 errCd에 에러메시지를 붙인다.
        // [에러코드] 에러메시지\n원본에러메시지
        if (msg != null)
            return make(errorCode, errorText + "\n" + msg);
        // 원본에러가 없는 경우 전달받은 errCd를 에러메시지와 함께 사용한다.
        // [에러코드] 에러메시지
        else
            return make(errorCode, errorText);
    }

    /**
     * <pre>
     * 에러메시지를 생성하여 반환한다. 에러코드를 등록된 메시지 코드와 매핑하여 메시지를 얻어온다.
     * 
     * 
     * </pre>
     * 
     * @param cause
     *            Throwable
     * @param errorCode
     *            String 메시지코드 테이블에 등록된 에러메시지 코드
     * @return String "[에러코드:S9XXXXXX]에러메시지"
     */
    public static String make(Throwable cause, String errorCode)
    {

        String errorText = CodeMessageHandler.getMessage(errorCode);
        if (errorText == null)
            errorText = "메시지 코드 테이블에 등록되지 않은 코드입니다. - " + errorCode;

        String msg = cause.getMessage();

        Throwable t = cause.getCause();
        String rootCause = null;

        while (t != null)
        {
            rootCause = t.getMessage();
            t = t.getCause();
        }

        if (rootCause != null)
            msg = msg + "\n" + rootCause;

        // ESB 내부에서 발생한 에러인 경우 원본 메시지를 뒤에 붙여 리턴
        if (msg != null
                && (msg.startsWith(ExceptionUtil.CODE_PREFIX_ERROR) || msg
                        .startsWith(ExceptionUtil.CODE_PREFIX_FATAL)))
        {
            return make(errorCode, msg, errorText);
        }

        // 원본에러가 ESB에서 발생된 에러인 경우 원본에러를 다시 전달한다.
        // '[RECEAIXXXXXX]', '[RFCEAIXXXXXX]', '[에러코드:S9XXXXXX]' 로 시작하는 경우
        if (msg != null
                && (msg.startsWith(ExceptionUtil.MSGCODE_PREFIX_NEW)
                        || msg.startsWith(ExceptionUtil.MSGCODE_PREFIX_ERROR) || msg
                        .startsWith(ExceptionUtil.MSGCODE_PREFIX_FATAL)))
            return make(errorCode, msg, errorText);

        // 그 외의 경우 전달받은 errCd를 에러메시지와 함께 사용한다.
        // [에러코드] 에러메시지
        return make(errorCode, errorText);
    }

    /**
     * <pre>
     * 응답 에러코드를 포멧에 맞춰서 채운다.
     * 
     * </pre>
     * 
     * @param code
     *            String 메시지코드 테이블에 등록된 에러메시지 코드
     * @return String 응답 에러코드형식 '[에러코드:S9XXXXXX]'으로 반환한다.
     */
    public static String formatErrorCode(String code)
    {
        // Drops the six-character prefix, e.g. "RECEAICDA101" becomes "[에러코드:S9CDA101]"; codes of
        // six characters or fewer, or null, are appended whole.
        if (code != null && code.length() > 6)
            return "[에러코드:S9" + code.substring(6) + "]";

        return "[에러코드:S9" + code + "]";
    }

}
