/*
 * An EAIException subtype for a failed connection attempt, built from a message and optionally a
 * cause.
 */
package com.vallano.eai.adapter.socket2;

import com.vallano.eai.adapter.EAIException;

/**
 * 연결을 못할경우의 예외
 */
@SuppressWarnings("serial")
public class EAIConnectException extends EAIException {

	public EAIConnectException(String msg) {
		super(msg);
	}

	public EAIConnectException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
