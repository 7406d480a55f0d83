/*
 * Reads every row of the ITSM message table into a HashMap of ItsmMessageVO keyed by EAI service
 * name, using the query from ItsmMessageQueryForOracle; any failure becomes a DAOException
 * carrying an error code.
 */
package com.vallano.eai.common.itsm;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;

import java.sql.ResultSet;
import java.util.HashMap;

public class ItsmMessageDAO extends BaseDAO implements ItsmMessageQueryForOracle {

	/**
	 * Loads all ITSM messages, keyed by EAI service name.
	 */
	public HashMap getAllMessages() throws DAOException {
		HashMap allMsg = new HashMap();
		ResultSet rs = null;
		ItsmMessageVO vo = null;
		
		try{
			connect(GET_ALL_MESSAGES);
			rs = executeQuery();
			while (rs.next()) {
				vo = new ItsmMessageVO();
				vo.setEAISvcName(rs.getString(1));
				vo.setITSMTagetYn(rs.getString(2));
				vo.setCrtcVal(rs.getInt(3));
				vo.setLastModfiYMS(rs.getString(4));
				// A later row with the same service name replaces the earlier one in the map.
				allMsg.put(vo.getEAISvcName(), vo);
			}
			return allMsg;
		} catch(Exception e){			
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICIM101"));
		} finally{
			disconnect();
		}
	}
	
}
