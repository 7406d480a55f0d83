/*
 * Base AdapterListener that stores the AdapterVO passed to setAdapterInfo; start only writes that
 * info to the debug log, and stop does nothing.
 */
package com.vallano.eai.adapter.listener;

import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.common.util.Logger;

public class AdapterListenerSupport implements AdapterListener {

	protected Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	protected AdapterVO info;

	public void setAdapterInfo(AdapterVO info) {
		this.info = info;
	}

	public void start() throws AdapterException {
		if (logger.isDebug())
			logger.debug("AdapterListener] It is started. - " + info);
	}

	public void stop() throws AdapterException {
	}


}
