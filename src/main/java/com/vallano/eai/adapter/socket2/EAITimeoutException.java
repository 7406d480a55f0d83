/*
 * An EAIException subtype for a response that did not arrive in time, built from a message and
 * optionally a cause.
 */
package com.vallano.eai.adapter.socket2;

import com.vallano.eai.adapter.EAIException;

/**
 *  응답 시간초과시의 예외
 */
@SuppressWarnings("serial")
public class EAITimeoutException extends EAIException {

	public EAITimeoutException(String msg) {
		super(msg);
	}

	public EAITimeoutException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
