/*
 * Loads and saves logical-channel rules through the connect, executeQuery, executeUpdate and
 * disconnect helpers inherited from BaseDAO, using the SQL constants from LogicalChannelQuery.
 * getAllMessages reads every rule into a map, and addMessage and setMessage bind one
 * LogicalChannelVO's fields to a prepared statement. Each method calls connect with its query
 * before binding or executing, and calls disconnect in finally, so the connection is released on
 * success and on failure. Any exception becomes a DAOException that keeps only the original
 * message text.
 */
package com.vallano.eai.common.lcno;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;

import java.sql.ResultSet;
import java.util.HashMap;

public class LogicalChannelDAO extends BaseDAO implements LogicalChannelQuery {		
	
	public HashMap getAllMessages() throws DAOException {
		
		ResultSet rs = null;		
		HashMap lcnoRules = new HashMap();
		
		try {			
			connect(GET_ALL_LCNORULES);
			rs = executeQuery();			
			LogicalChannelVO lcVo = null;
			while (rs.next()) {
				// Column 1 is the org code and becomes the map key, so a later row with the same
				// code replaces an earlier one.
				lcVo = new LogicalChannelVO(rs.getString(1));					
				lcVo.setMsgIdfLct(rs.getInt(2));
				lcVo.setMsgIdfLen(rs.getInt(3));
				lcVo.setMsgIdfCprVl(rs.getString(4));
				lcVo.setLcnoIdfLct(rs.getInt(5));
				lcVo.setLcnoIdfLen(rs.getInt(6));
				// Columns 7 to 9 are only read here; addMessage and setMessage bind six parameters
				// and never write them.
				lcVo.setLcTpCd(rs.getString(7));
				lcVo.setLcStrtNo(rs.getInt(8));
				lcVo.setLcCnt(rs.getInt(9));
				// An empty result leaves the map empty rather than null.
				lcnoRules.put(lcVo.getOrgCdNm(), lcVo);				
			}
		} catch (Exception e) {
			throw new DAOException("Select all records. - " + e.getMessage());
		} finally {
			disconnect();
		}
		
		return lcnoRules;
	}

	public void addMessage(LogicalChannelVO lcVo) throws DAOException {
		try {
			connect(ADD_LCNORULE);
			preparedStatement.setString(1, lcVo.getOrgCdNm());
			preparedStatement.setInt(2, lcVo.getMsgIdfLct());
			preparedStatement.setInt(3, lcVo.getMsgIdfLen());
			preparedStatement.setString(4, lcVo.getMsgIdfCprVl());
			preparedStatement.setInt(5, lcVo.getLcnoIdfLct());
			preparedStatement.setInt(6, lcVo.getLcnoIdfLen());
			executeUpdate();			 
		} catch (Exception e) {
			throw new DAOException("LogicalChannelDAO.addMessage Error. - " + e.getMessage());
		} finally {
			disconnect();
		}
		
	}

	public void setMessage(LogicalChannelVO lcVo) throws DAOException {
		try {
			connect(UPDATE_LCNORULE);
			preparedStatement.setInt(1, lcVo.getMsgIdfLct());
			preparedStatement.setInt(2, lcVo.getMsgIdfLen());
			preparedStatement.setString(3, lcVo.getMsgIdfCprVl());
			preparedStatement.setInt(4, lcVo.getLcnoIdfLct());
			preparedStatement.setInt(5, lcVo.getLcnoIdfLen());
			// The org code is parameter 6, after the five values, while in addMessage it is
			// parameter 1. The binding order must follow the placeholders in UPDATE_LCNORULE.
			preparedStatement.setString(6, lcVo.getOrgCdNm());			
			executeUpdate();
		} catch (Exception e) {
			throw new DAOException("LogicalChannelDAO.setMessage Error. - " + e.getMessage());
		} finally {
			disconnect();
		}
	}
}
