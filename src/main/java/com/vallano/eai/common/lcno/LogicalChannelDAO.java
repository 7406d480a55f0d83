/*
 * Loads, inserts and updates lcno rules with the statements of LogicalChannelQueryForOracle, which
 * this class implements. Each method connects with one statement and binds or reads columns by
 * position. It disconnects in finally, so the connection is released whether the call succeeds or
 * fails. Failures are rethrown as DAOException with the cause's message appended.
 */
package com.vallano.eai.common.lcno;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;

import java.sql.ResultSet;
import java.util.HashMap;

public class LogicalChannelDAO extends BaseDAO implements LogicalChannelQueryForOracle {

	/**
	 * Loads all lcno rules, keyed by organization code name.
	 */
		public HashMap getAllMessages() throws DAOException {
		 	ResultSet rs =null;
		 	HashMap lcnoRules =new HashMap();
		 
			try{
				connect(GET_ALL_LCNORULES);
				rs = executeQuery();
				LogicalChannelVO lcVo=null;
				while (rs.next()) {
					// Columns are read in the select's order: the rule fields from TSEAIAD12, then
					// pattern code, start number and count from the joined TSEAIAD09.
					lcVo =new LogicalChannelVO(rs.getString(1));  //orgCdNm
					lcVo.setMsgIdfLct(rs.getInt(2));  //msgIdfLct
					lcVo.setMsgIdfLen(rs.getInt(3));  //msgIdfLen
					lcVo.setMsgIdfCprVl(rs.getString(4));  //msgIdfCprVl
					lcVo.setLcnoIdfLct(rs.getInt(5));  //lcnoIdfLct
					lcVo.setLcnoIdfLen(rs.getInt(6));  //lcnoIdfLen
					lcVo.setLcTpCd(rs.getString(7));  //lcTpCd
					lcVo.setLcStrtNo(rs.getInt(8));  //lcStrtNo
					lcVo.setLcCnt(rs.getInt(9));  //lcCnt
					
					// Rows that share an organization code name overwrite each other, so the last
					// one read wins; an SQL NULL in an int column arrives as 0.
					lcnoRules.put(lcVo.getOrgCdNm(),lcVo);
				}
				return lcnoRules;
			} catch(Exception e){
				throw new DAOException("Select all records. - "+e.getMessage());
			} finally{
				disconnect();
			}
		}
		/**
		 * Adds an lcno rule.
		 * 
		 */
		public void addMessage(LogicalChannelVO lcVo) throws DAOException {
			try{
				connect(ADD_LCNORULE);
				// Parameters follow the insert's column order; the pattern code, start number and
				// count are not written by this statement.
				preparedStatement.setString(1,lcVo.getOrgCdNm());
				preparedStatement.setInt(2,lcVo.getMsgIdfLct());
				preparedStatement.setInt(3,lcVo.getMsgIdfLen());
				preparedStatement.setString(4,lcVo.getMsgIdfCprVl());
				preparedStatement.setInt(5,lcVo.getLcnoIdfLct());
				preparedStatement.setInt(6,lcVo.getLcnoIdfLen());
				executeUpdate();
			} catch(Exception e){
				throw new DAOException("LogicalChannelDAO.addMessage Error. - " + e.getMessage());
			} finally{
				disconnect();
			}
		}
		
		/**
		 * Updates an lcno rule.
		 * 
		 */
		public void setMessage(LogicalChannelVO lcVo) throws DAOException {
	
			try{
				connect(UPDATE_LCNORULE);
				
				preparedStatement.setInt(1,lcVo.getMsgIdfLct());
				preparedStatement.setInt(2,lcVo.getMsgIdfLen());
				preparedStatement.setString(3,lcVo.getMsgIdfCprVl());
				preparedStatement.setInt(4,lcVo.getLcnoIdfLct());
				preparedStatement.setInt(5,lcVo.getLcnoIdfLen());
				// The organization code name binds last because it is the WHERE key.
				preparedStatement.setString(6,lcVo.getOrgCdNm());
				
				executeUpdate();
			} catch(Exception e){
				throw new DAOException("LogicalChannelDAO.setMessage Error. - " + e.getMessage());
			} finally{
				disconnect();
			}

		}	

		
}
