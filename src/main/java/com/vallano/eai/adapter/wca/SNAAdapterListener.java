/*
 * Starts and stops one SNA adapter named by the inherited info object's group name and adapter
 * name. start builds and initializes an SNAAdapter, registers it with the SNAAdapterManager
 * singleton under its group, then starts it. stop holds no adapter reference and reaches it only
 * through that manager, by group and name.
 */
package com.vallano.eai.adapter.wca;

import com.vallano.eai.adapter.listener.AdapterException;
import com.vallano.eai.adapter.listener.AdapterListenerSupport;
import com.vallano.eai.adapter.wca.cfg.SNAAdapter;
import com.vallano.eai.adapter.wca.cfg.SNAAdapterManager;
import com.vallano.eai.adapter.wca.global.WCADefine;
import com.vallano.eai.common.util.Logger;

public class SNAAdapterListener extends AdapterListenerSupport
{
	Logger adapter_logger = Logger.getLogger(WCADefine.ADAPTER_LOGGER_NAME);	
	
	public void start() throws AdapterException 
	{
        int nRet = 0;
        
        adapter_logger.warn("SNAAdapterListener:start> Try To Start Adapter, AdapterInfo = " + info);		
		
        SNAAdapterManager smanager = SNAAdapterManager.getInstance();
        String sAdapterGroupName = info.getAdapterGroupName();
		String sAdapterName = info.getName();
        
        try
        {
            // The adapter is created inside the try, so a constructor failure is also logged and
            // rethrown as AdapterException.
            SNAAdapter snaAdapter = new SNAAdapter(sAdapterGroupName, sAdapterName);
            
            //Adapter 초기화                    
            nRet = snaAdapter.initAdapter();
            // A zero or negative result means no LU session group is configured; the adapter is
            // neither registered nor started.
            if(nRet <= 0)
            {
                adapter_logger.warn("SNAAdapterListener:start> " + info + " LU 세션 그룹 정보가 존재하지 않습니다.");
                // Returning here ends start normally, so the caller gets no exception even though
                // nothing was registered or started.
                return;
            }
            //호스트 WSA 접속
            smanager.insertSnaAdapter(sAdapterGroupName, snaAdapter);
            // Registration comes first, so the manager already holds the adapter when startAdapter
            // runs, including if startAdapter throws.
            snaAdapter.startAdapter();
            
    		adapter_logger.warn("SNAAdapterListener:start> Success To Start Adapter, AdapterInfo = " + info);            
        }
        catch(Exception e)
        {
        	// Failures are logged and thrown as AdapterException, so the adapter is not taken as started.
        	adapter_logger.error("SNAAdapterListener:start> Exception Occurred, AdapterInfo = " + info + ", Msg = " + e.getMessage(), e);
        	// The stack trace goes only to the log line above; the thrown message carries just the
        	// adapter name and the original message text.
        	throw new AdapterException(info.getName() + " | SNAAdapterListener | cannot start - " + e.getMessage());
        }
	}

	public void stop() throws AdapterException
	{
		adapter_logger.warn("SNAAdapterListener:stop> Try To Stop Adapter, AdapterInfo = " + info);        
		
		String adapterGroupName = info.getAdapterGroupName();
		String adapterName = info.getName();
		// No catch here, so any exception from the manager propagates and the success line below
		// is not logged.
		SNAAdapterManager.getInstance().stopAdapter(adapterGroupName, adapterName);
		
		adapter_logger.warn("SNAAdapterListener:stop> Success To Stop Adapter, AdapterInfo = " + info);        
	}
}
