/*
 * Reads every row of GET_ALL_MESSAGES into a map keyed by service name, with each value an
 * ItsmMessageVO built from the first four columns.
 */
package com.vallano.eai.common.itsm;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;

import java.sql.ResultSet;
import java.util.HashMap;

public class ItsmMessageDAO extends BaseDAO implements ItsmMessageQuery {

	/**
	 * 모든 ItsmMessage를 읽어온다.
	 */
	public HashMap getAllMessages() throws DAOException {
		HashMap allMsg = new HashMap();

		ResultSet rs = null;
		ItsmMessageVO vo = null;

		try{
			connect(GET_ALL_MESSAGES);
			rs = executeQuery();

			while(rs.next()){
				vo = new ItsmMessageVO();
				vo.setEAISvcName(rs.getString(1));
				vo.setITSMTagetYn(rs.getString(2));
				vo.setCrtcVal(rs.getInt(3));
				vo.setLastModfiYMS(rs.getString(4));

				// If two rows share a service name, the later row replaces the earlier one.
				allMsg.put(vo.getEAISvcName(), vo);
			}

			return allMsg;

		}catch(Exception e){
			// Every failure becomes a DAOException carrying the code that ExceptionUtil derives,
			// with this fallback code, and the finally block disconnects in either case.
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICIM101"));
		}finally{
			disconnect();
		}
	}
	
}
