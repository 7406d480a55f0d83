/*
 * An EAIException subtype for the case where no usable connection is available, built from a
 * message and optionally a cause.
 */
package com.vallano.eai.adapter.socket2;

import com.vallano.eai.adapter.EAIException;

/**
 *  가용한 연결이 없을경우의 예외
 */

@SuppressWarnings("serial")
public class EAINoAvailableConnectionException extends EAIException {

	public EAINoAvailableConnectionException(String msg) {
		super(msg);
	}

	public EAINoAvailableConnectionException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
