/*
 * Answers the test-call liveness check for an SNA adapter group. isAlive looks up the group name
 * from the inherited adapterInfo in SNAAdapterManager. It reports true exactly when
 * selectSnaAdapter returns a non-null SNAAdapter. No connection or session is opened.
 */
package com.vallano.eai.adapter.wca;

import com.vallano.eai.adapter.wca.cfg.SNAAdapter;
import com.vallano.eai.adapter.wca.cfg.SNAAdapterManager;
import com.vallano.eai.common.testcall.TestCallException;
import com.vallano.eai.common.testcall.TestCallSupport;
import com.vallano.eai.common.util.Logger;

public class SNAAdapterTestCall extends TestCallSupport
{
	Logger trc_logger = Logger.getLogger(Logger.LOGGER_ADAPTER);

	/** 
	 * Adapter의 생성 여부를 Check
	 */
	public boolean isAlive() throws TestCallException
	{ 
    	// nConnected is set to 1 when the adapter for the group exists.
    	int nConnected = 0;
		String adapterGroupName = adapterInfo.getAdapterGroupName();

		if (trc_logger.isDebug())
			trc_logger.debug("SNAAdapterTestCall] ## adapterGroupName = "+ adapterGroupName);

		// A null result means no adapter exists for the group, so the check fails at once.
		SNAAdapter snaAdapter = SNAAdapterManager.getInstance().selectSnaAdapter(adapterGroupName);
		if(snaAdapter == null){
			nConnected = 0;
			return false;
		}
		nConnected = 1;

		if (nConnected > 0)
        {  
			return true;
		}
		return false;
	} 	
}
