package com.vallano.eai.common.lifecycle;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.common.errorcode.ErrorCodeHandler;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.Logger;

/**
 * Lifecycle event를 처리하기 위한 default class<br>
 * lifecycle event 처리과정을 log로 남기기위한 구현<br>
 * 
 * LifecycleEvent data에 다음 object를 입력하면 부가적인 정보를 추가하여 출력한다.<br>
 * - AdapterGroupVO<br>
 * - AdapterVO<br>
 */
public class DefaultLifecycleListener implements LifecycleListener {

	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	/**
	 * Logger로 lifecycle 이벤트를 처리하는 정보를 남기는 구현
	 */
	public void lifecycleEvent(LifecycleEvent event) {

		Object data = event.getData();
		// Events without data only produce a warning and are not described further.
		if (data == null) {
			String code = "RWCEAICLC001";
			if (logger.isWarn()) {
				logger.warn(ExceptionUtil.make(code,
						ErrorCodeHandler.getMessage(code)) + "[" + event + "]");
			}
			return;
		}

		// event type
		String type = event.getType();

		// class name
		String name = data.getClass().getName();
		int idx = name.lastIndexOf(".");
		StringBuffer sb = new StringBuffer();
		// Simple class name, e.g. "a.b.AdapterVO" becomes "AdapterVO] It is <type>.".
		sb.append(idx == -1 ? name : name.substring(idx + 1)).append("] ");
		sb.append("It is ").append(type).append(".");

		// event data
		if (data instanceof AdapterGroupVO) {
			sb.append(" >> ").append(((AdapterGroupVO) data).getName());
		} else if (data instanceof AdapterVO) {
			sb.append(" >> ").append(((AdapterVO) data).getName());
		}

		// log
		if (logger.isDebug()) {
			logger.debug(sb.toString());
		}
	}

}
