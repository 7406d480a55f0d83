/*
 * Builds error strings that start with [ErrorCode:S9...] and continue with text looked up from
 * ErrorCodeHandler. Some methods add the message of a causing Throwable, joined with the deepest
 * message in its cause chain. getErrorCode and the Throwable variants of make look at the start of
 * that message, which can be a bare RECEAI or RFCEAI code, an already formatted code, or plain
 * text, and choose the layout from it.
 */
package com.vallano.eai.common.exception;

import com.vallano.eai.common.errorcode.ErrorCodeHandler;
import com.vallano.eai.common.util.Logger;

public abstract class ExceptionUtil {
	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	public static final int CODE_LENGTH = 12;

	public static final String CODE_PREFIX_ERROR = "RECEAI";
	public static final String CODE_PREFIX_FATAL = "RFCEAI";
	
	/**
	 * These are the bracketed forms of the prefixes. Together with MSGCODE_PREFIX_NEW, which
	 * matches the output of formatErrorCode, they mark a message that already carries a formatted
	 * code.
	 */
	public static final String MSGCODE_PREFIX_ERROR = new StringBuilder().append("[").append(CODE_PREFIX_ERROR).toString();
	public static final String MSGCODE_PREFIX_FATAL = new StringBuilder().append("[").append(CODE_PREFIX_FATAL).toString();
	public static final String MSGCODE_PREFIX_NEW = "[ErrorCode:S9";

	/**
	 * When cause is null, it logs a warning about RECEAICEU001 and returns code unchanged.
	 * Otherwise it combines the cause's message with the deepest message in the cause chain.
	 */
	public static String getErrorCode(Throwable cause, String code) {
		if(cause == null) {
			String cd = "RECEAICEU001";
			if(logger.isWarn()) logger.warn(new StringBuilder().append("[").append(cd).append("] ").append(ErrorCodeHandler.getMessage(cd)).toString());
			return code;
		}
		String msg = cause.getMessage();

		// rootCause is overwritten at each level, so it ends as the last cause's message, which
		// may be null even when a middle cause had one.
		Throwable t = cause.getCause();
		String rootCause = null;
		while(t != null) {
			rootCause = t.getMessage();
			t = t.getCause();
		}
		if(rootCause != null) msg = new StringBuilder().append(msg).append("\n").append(rootCause).toString();
		// A bare code at the start is treated as the lookup key; the cause's own message is used
		// so that appended root cause text is not part of the key or the brackets; it follows the text.
		if( msg != null && (msg.startsWith(CODE_PREFIX_ERROR) || msg.startsWith(CODE_PREFIX_FATAL)) ) {
			return new StringBuilder().append("[").append(cause.getMessage()).append("] ").append(ErrorCodeHandler.getMessage(cause.getMessage())).append(msg.substring(cause.getMessage().length())).toString();
		} else if( msg != null && (msg.startsWith(ExceptionUtil.MSGCODE_PREFIX_NEW) || msg.startsWith(MSGCODE_PREFIX_ERROR) || msg.startsWith(MSGCODE_PREFIX_FATAL)) ) {
			return msg;
		} else if(msg != null) {
			return new StringBuilder().append(formatErrorCode(code)).append(ErrorCodeHandler.getMessage(code)).append("\n").append(msg).toString();
		} else {
			// With no message at all, only the formatted code and its looked-up text are returned.
			logger.error(cause);
			return new StringBuilder().append(formatErrorCode(code)).append(ErrorCodeHandler.getMessage(code)).toString();
		}
		
	}
	
	public static String make(String errorCode, String errorText) {
		return new StringBuilder().append(formatErrorCode(errorCode)).append(errorText).toString();	
	}

	/**
	 * make("RECEAIOSA900", "detail", "text") gives [ErrorCode:S9OSA900]text, then a newline, then
	 * detail.
	 */
	public static String make(String errorCode, String causeErrorCode, String errorText) {
		return new StringBuilder().append(formatErrorCode(errorCode)).append(errorText).append("\n").append(causeErrorCode).toString();	
	}

	public static String make(String errorCode, String args[]) {
		String errorText = ErrorCodeHandler.getMessage(errorCode, args);
		return ExceptionUtil.make(errorCode, errorText);
	}

	public static String make(String errorCode, String causeErrorCode, String args[]) {
		String errorText = ErrorCodeHandler.getMessage(errorCode, args);
		return ExceptionUtil.make(errorCode, causeErrorCode, errorText);
	}
	
	/**
	 * cause must not be null, because its message is read directly. An unregistered code gets
	 * placeholder text that names the code. Every branch puts the text after the formatted
	 * errorCode, with the combined message on the next line when it is not null.
	 */
	public static String make(Throwable cause, String errorCode, String args[]) {
		String errorText = ErrorCodeHandler.getMessage(errorCode, args);
		if( errorText == null) {
			errorText = new StringBuilder().append("Unregistered Error code in MessageCode Table. - ").append(errorCode).toString(); 
		}

		String msg = cause.getMessage();

		Throwable t = cause.getCause();
		String rootCause = null;
		while(t != null) {
			rootCause = t.getMessage();
			t = t.getCause();
		}
		if(rootCause != null) msg = new StringBuilder().append(msg).append("\n").append(rootCause).toString();
		if( msg != null && (msg.startsWith(CODE_PREFIX_ERROR) || msg.startsWith(CODE_PREFIX_FATAL)) ) {
			return ExceptionUtil.make(errorCode, msg, errorText);
		} else if( msg != null && (msg.startsWith(ExceptionUtil.MSGCODE_PREFIX_NEW) || msg.startsWith(MSGCODE_PREFIX_ERROR) || msg.startsWith(MSGCODE_PREFIX_FATAL)) ) {
			return ExceptionUtil.make(errorCode, msg, errorText);				
		} else if(msg != null) {	
			return ExceptionUtil.make(errorCode, new StringBuilder().append(errorText).append("\n").append(msg).toString());
		} else {
			return ExceptionUtil.make(errorCode, errorText);
		}

	}
	
	/**
	 * Unlike the args variant, the lookup takes no arguments. A message without a code prefix is
	 * dropped, so only the looked-up text follows the code.
	 */
	public static String make(Throwable cause, String errorCode) {
		String errorText = ErrorCodeHandler.getMessage(errorCode);
		if( errorText == null) {
			errorText = new StringBuilder().append("Unregistered Error code in MessageCode Table. - ").append(errorCode).toString(); 
		}

		String msg = cause.getMessage();

		Throwable t = cause.getCause();
		String rootCause = null;
		while(t != null) {
			rootCause = t.getMessage();
			t = t.getCause();
		}
		if(rootCause != null) msg = new StringBuilder().append(msg).append("\n").append(rootCause).toString();
		if( msg != null && (msg.startsWith(CODE_PREFIX_ERROR) || msg.startsWith(CODE_PREFIX_FATAL)) ) {
			return ExceptionUtil.make(errorCode, msg, errorText);
		} else if( msg != null && (msg.startsWith(ExceptionUtil.MSGCODE_PREFIX_NEW) || msg.startsWith(MSGCODE_PREFIX_ERROR) || msg.startsWith(MSGCODE_PREFIX_FATAL)) ) {
			return ExceptionUtil.make(errorCode, msg, errorText);				
		} else {	
			return ExceptionUtil.make(errorCode, errorText);
		}

	}
	
	/**
	 * Drops the first six characters, the length of either prefix, and adds S9, so RECEAIOSA900
	 * becomes [ErrorCode:S9OSA900]. A code of six characters or fewer is kept whole, and null
	 * becomes [ErrorCode:S9null].
	 */
	public static String formatErrorCode(String code) {
		if( code != null && code.length() > 6) {
			return new StringBuilder().append("[ErrorCode:S9").append(code.substring(6)).append("]").toString();
		} else {
			return new StringBuilder().append("[ErrorCode:S9").append(code).append("]").toString();
		}
	}
}
