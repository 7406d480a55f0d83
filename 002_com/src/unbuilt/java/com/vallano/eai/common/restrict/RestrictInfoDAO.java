/*
 * Loads every restriction row into a map of value objects and writes one restriction log entry per
 * call, each through the inherited connect, execute and disconnect cycle of BaseDAO. Every failure
 * is rethrown as a DAOException carrying an error code from ExceptionUtil, with a separate default
 * code for each method.
 */
package com.vallano.eai.common.restrict;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.NullControl;

import java.sql.ResultSet;
import java.util.HashMap;

public class RestrictInfoDAO extends BaseDAO implements RestrictInfoQuery{
	
	
    /**
     * 
     * @return HashMap
     */
	public HashMap getAllMessages() throws DAOException {
		HashMap allMsg = new HashMap();
		ResultSet rs = null;
		RestrictInfoVO vo = null;

		try {
			connect(GET_ALL_MESSAGES);
			rs = executeQuery();

			// Each row fills a fresh VO from columns 1 to 5. A later row whose getEAICtrlKey
			// equals an earlier one replaces it, and a query with no rows yields an empty map.
			while (rs.next()){
				vo = new RestrictInfoVO();

				vo.setEAICtrlName(rs.getString(1));				
				vo.setEAICtrlNameDstcd(rs.getString(2));
				vo.setEAICtrlDsticCtnt(rs.getString(3));
				vo.setCtrlPrcssYMS(rs.getString(4));
				vo.setTranCtrlPrcssName(rs.getString(5));

				allMsg.put(vo.getEAICtrlKey(), vo);
			}
			return allMsg;
		} catch (Exception e) {
			throw new DAOException (ExceptionUtil.getErrorCode(e, "RECEAICIM101"));
		} finally {
			// Runs after the return value is computed and also on every exception, so the
			// connection opened by connect is released either way.
			disconnect();
		}

	}   
	
    /**
     * 
     * @param bzwkDstcd,msgDpstYMS,eAISvcSerno,eAISevrInstncName,eAISvcName,eAIOsidInstiCd,eAICtrlNameDstcd
     */
	public void addResrtictLog(String bzwkDstcd, String msgDpstYMS, 
			String eAISvcSerno, String eAISevrInstncName, String eAISvcName, 
			String eAIOsidInstiCd, String eAICtrlNameDstcd) throws DAOException {

		try {

			connect(ADD_RESTRICT_LOG);
			preparedStatement.setString(1, bzwkDstcd);
			preparedStatement.setString(2, msgDpstYMS);
			preparedStatement.setString(3, NullControl.addSpace(eAISvcSerno));
			preparedStatement.setString(4, eAISevrInstncName);
			preparedStatement.setString(5, eAISvcName);
			preparedStatement.setString(6, NullControl.addSpace(eAIOsidInstiCd));
			preparedStatement.setString(7, NullControl.addSpace(eAICtrlNameDstcd));			

			executeUpdate();
		} catch (Exception e) {
			throw new DAOException (ExceptionUtil.getErrorCode(e, "RECEAICIM102"));
		} finally {
			disconnect();
		}
	}	
	
}
