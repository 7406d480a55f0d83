package com.vallano.eai.common.util;

import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.inbound.error.InboundErrorInfoDAO;
import com.vallano.eai.inbound.error.InboundErrorInfoVO;

/**
 * Stores an inbound error (a request no service could take) in the inbound error table, as
 * RequestProcessor does for unknown messages. A failed insert is logged, not thrown, so the
 * caller's answer to its client goes on.
 */
public class InboundErrorLogger {

	private static final Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	public static void error(InboundErrorInfoVO errorInfoVO) {
		try {
			InboundErrorInfoDAO dao = (InboundErrorInfoDAO) DAOFactory.newInstance().create(InboundErrorInfoDAO.class);
			dao.addInboundErrorInfo(errorInfoVO);
		} catch (DAOException e) {
			if (logger.isError()) {
				logger.error("InboundErrorLogger] inbound error logging failed - " + errorInfoVO.getEaiSvcSno() + " " + errorInfoVO.getErrCd(), e);
			}
		}
	}
}
