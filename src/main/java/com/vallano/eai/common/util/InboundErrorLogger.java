package com.vallano.eai.common.util;

import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.inbound.error.InboundErrorInfoDAO;
import com.vallano.eai.inbound.error.InboundErrorInfoVO;

/**
 * 인바운드 오류(어느 서비스도 받지 못한 요청)를 인바운드 오류 테이블에 기록한다(RequestProcessor가
 * 알 수 없는 전문을 기록하는 것과 같다). 등록 실패는 로그만 남기고 던지지 않으므로 호출자의 응답은 계속된다.
 */
public class InboundErrorLogger {

	/**
	 * Referencing LOGGER_DEFAULT initialises Logger first, so the name already carries the server
	 * suffix here.
	 */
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
