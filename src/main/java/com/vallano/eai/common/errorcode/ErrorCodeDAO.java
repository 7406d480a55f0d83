/*
 * Reads error-code messages from the table named in ErrorCodeQuery into ErrorCodeVO objects. One
 * method loads all rows into a map keyed by code, the other loads one row by code. Each method
 * connects, runs its query and disconnects in finally, and wraps failures as RECEAICCM101.
 */
package com.vallano.eai.common.errorcode;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;

import java.sql.ResultSet;
import java.util.HashMap;

public class ErrorCodeDAO extends BaseDAO implements ErrorCodeQuery {

	public HashMap getMessages() throws DAOException {
		HashMap allMsg = new HashMap();
		ResultSet rs = null;
		ErrorCodeVO cmv = null;
		try {
			connect(GET_ALL_MESSAGES);

			rs = executeQuery();
			// If a code appears twice, the later row overwrites the earlier map entry.
			while(rs.next()){
				cmv = new ErrorCodeVO();
				cmv.setMsgKey(rs.getString(1));
				cmv.setMsgTxt(rs.getString(2));
				cmv.setMsgEtc(rs.getString(3));
				//put(Key, Value)
				allMsg.put(cmv.getMsgKey(), cmv);
			}
		} catch(Exception e){
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICCM101"));
		} finally {
			disconnect();
		}
		return allMsg;
	}

	public ErrorCodeVO getMessages(String key) throws DAOException {
		HashMap allMsg = new HashMap();
		ResultSet rs = null;
		ErrorCodeVO cmv = null;
		try {
			connect(GET_MESSAGES);
			preparedStatement.setString(1,key);
			rs = executeQuery();
			// With no matching row the method returns null; with several rows, the last one read
			// wins.
			while(rs.next()){
				cmv = new ErrorCodeVO();
				cmv.setMsgKey(rs.getString(1));
				cmv.setMsgTxt(rs.getString(2));
				cmv.setMsgEtc(rs.getString(3));
			}
		} catch(Exception e){
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICCM101"));
		} finally {
			disconnect();
		}
		return cmv;
	}
}
