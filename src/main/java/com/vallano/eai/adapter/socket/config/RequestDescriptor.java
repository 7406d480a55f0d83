/*
 * Turns one inbound request held by an InboundControl into a response. request() looks up the
 * adapter's ConfigurationContext by name and picks a branch on its description: an echo returns
 * the request bytes unchanged, and anything else is passed to the RequestDispatcher for the
 * adapter group. Any failure is logged, reported through SMSLogger and sent back as an
 * error-message response.
 */
package com.vallano.eai.adapter.socket.config;

import com.vallano.eai.adapter.RequestDispatcher;
import com.vallano.eai.adapter.socket.common.CommonLib;
import com.vallano.eai.adapter.socket.service.InboundControl;
import com.vallano.eai.adapter.socket.service.SocketLogManager;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.common.util.Logger;

import java.util.Properties;

public class RequestDescriptor {

	private InboundControl control;
	private static Logger errLogger = SocketLogManager.getInstance().getErrLogger();

	public RequestDescriptor(InboundControl control) {
		this.control = control;
	}

	public void request() {
		byte[] resp = null;
		try {
			Properties prop = new Properties();

			
			ConfigurationContext ctx = SocketAdapterManager.getInstance().getContext(control.getAdapterName());
			
			/* Request값이 없을 경우 응답을 EMPTY로 먼저 설정 */
			if( control.getRequest() == null || control.getRequest().length == 0 ) {
				// Sets an empty response first, but each branch below calls setResponse again and
				// replaces it.
				control.setResponse(new byte[]{});
			}

			// Exact, case-sensitive match; "ECHO" and "ECHO SESSION" both send the request bytes
			// straight back without dispatching. A null description throws here and ends in the
			// catch block.
			if(ctx.getDescription().equals("ECHO")) {
				resp = control.getRequest();
				control.setResponse(resp);
			}
			else if(ctx.getDescription().equals("ECHO SESSION")) {
				resp = control.getRequest();
				control.setResponse(resp);
			}
			else {
				// The Properties object is always empty. If the handler returns anything other
				// than a byte array, the cast throws and the error path builds the response.
				resp = (byte[]) RequestDispatcher.getRequestDispatcher(control.getAdapterGroupName()).handle(control.getAdapterName(), control.getRequest(), prop);
				control.setResponse(resp);
			}
		}
		catch(Throwable e) {
			// Catching Throwable means Errors are caught too, so the caller always gets a
			// response. That response is the message text encoded with the platform default
			// charset.
			String errMsg;
			control.setLastError(e);
			errMsg = CommonLib.getMessage("RECEAIINA001",new String[]{e.getMessage()});
			errLogger.error( errMsg, e );
			errLogger.error(CommonLib.getDumpMessage(control.getRequest()));
			SMSLogger.loggingSMSWithCode(control.getAdapterName(), "RECEAIINA001");
			control.setResponse(errMsg.getBytes());
		}	
	}
}
