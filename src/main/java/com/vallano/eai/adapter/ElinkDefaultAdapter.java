/*
 * Counts calls in flight per adapter group around execute(); execute() here always throws
 * UnsupportedOperationException, so callService returns a result only when execute is overridden.
 */
package com.vallano.eai.adapter;

import com.vallano.eai.adapter.http.HttpStatusException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.Logger;

import java.net.SocketTimeoutException;
import java.util.Properties;

public class ElinkDefaultAdapter implements ElinkAdapter {
    static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
    /**
     * Fetched once, when the adapter object is constructed.
     */
    private AdapterManager manager = AdapterManager.getInstance();
    
	/* (non-Javadoc)
	 * @see com.vallano.eai.adapter.ElinkAdapter#callService(java.lang.String, java.util.Properties, java.lang.Object)
	 */
	public Object callService(String adapterGroupName, Properties prop, Object message) throws Exception {
	    AdapterGroupVO group = this.manager.getAdapterGroupVO(adapterGroupName);
		
		// An unknown group is logged and thrown before the counter is touched, so no decrease is
		// needed for it.
		if (group == null) {
		    String code = "RECEAIAAC027";
		    String errText = ExceptionUtil.make(code, new String[] { adapterGroupName });
		    if (logger.isError())
	            logger.error(errText);
	        throw new Exception(errText);
		}
		
		if (group != null)
		    group.increase();
		
		try {			
			return execute(prop, message);
		} catch (SocketTimeoutException ste) {
			throw ste;
		} catch (HttpStatusException hse) {
			throw hse;
		} catch (Exception e) {
			throw e;
		} finally {
		    // Runs whether execute returns or throws, so each increase is paired with exactly one
		    // decrease.
		    if (group != null)
		        group.decrease();
		}
	}

	/* (non-Javadoc)
	 * @see com.vallano.eai.adapter.ElinkAdapter#execute(java.util.Properties, java.lang.Object)
	 */
	public Object execute(Properties prop, Object message) throws Exception {
		throw new UnsupportedOperationException("RECEAIAAC029");
	}

}
