package com.vallano.eai.adapter.websocket;

import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.listener.AdapterException;
import com.vallano.eai.adapter.listener.AdapterListenerSupport;
import com.vallano.eai.common.exception.ExceptionUtil;

import java.util.Properties;

/**
 * Lifecycle hook that creates, starts and registers one WebSocketHandler server per adapter.
 */
public class WebSocketAdapterListener extends AdapterListenerSupport{

	public WebSocketAdapterListener() {	
		super();
	}

	@Override
	public void start() throws AdapterException{
		WebSocketAdapterManager manager;
		manager = WebSocketAdapterManager.getInstance();
		AdapterPropManager pmanager = AdapterPropManager.getInstance();
		// info is dereferenced here before the null check below, so a null info surfaces as a
		// NullPointerException caught by the handler.
		Properties prop = pmanager.getProperties(info.getPropGroupName());
		try{
			if(info != null){
				WebSocketHandler adapter = new WebSocketHandler(info, prop);
				// Status is set true before the server starts; a failure in addAdapter or start
				// still leaves it true. addAdapter stops a previous server of this adapter first,
				// so the new one binds the port only after the old one has let it go.
				info.setStatus(true);
				manager.addAdapter(info, adapter);
				adapter.start();
			}else
				throw new Exception("WebSocketAdapterListener | AdapterVO가 NULL입니다.");
		}catch(Exception e){
			// Any failure is rethrown as an AdapterException carrying an error code, with
			// RECEAIOIA008 as the default.
			String errCode = ExceptionUtil.getErrorCode(e, "RECEAIOIA008");
    		throw new AdapterException(errCode);
		}
	}

	@Override
	public void stop() throws AdapterException{
		WebSocketAdapterManager manager;
		manager = WebSocketAdapterManager.getInstance();
		try{
			WebSocketHandler adapter = manager.getAdapter(info);
			if(adapter == null)
			   throw new Exception(info.getName()+" | [WebSocketAdapterListener] AdapterVO is NULL.");			  
			   
			// Waits up to 10000 ms for the server to shut down.
			adapter.stop(10000);
		}catch(Exception e){
			String errCode = ExceptionUtil.getErrorCode(e, "RECEAIOIA009");
    		throw new AdapterException(errCode);
		}
	}
}
