/*
 * Reads queue receiver settings from the database through the inherited connect, executeQuery and
 * disconnect cycle, copying each row's columns into a FCQueueReceiverVO. getAllReceivers binds the
 * local server name and returns every matching receiver keyed by receiver name, while getReceiver
 * looks one up by name. Any failure becomes a DAOException built with "RECEAICCM101", and
 * disconnect runs in finally either way.
 */
package com.vallano.eai.flowcontrol.jms;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.server.EAIServerManager;

import java.sql.ResultSet;
import java.util.HashMap;

public class FCQueueReceiverDAO extends BaseDAO implements FCQueueReceiverQueryForOracle {

	public HashMap getAllReceivers() throws DAOException {
		
		HashMap allVos = new HashMap();
		
		ResultSet rs = null;
		FCQueueReceiverVO vo = null;
		
		try {
			connect(GET_ALL_RECEIVER);
			// The query's single parameter is this server's name, taken from EAIServerManager.
			preparedStatement.setString(1, EAIServerManager.getInstance().getLocalServerName());
			rs = executeQuery();
			while (rs.next()) {
				vo = new FCQueueReceiverVO();
				vo.setReceiverName(rs.getString("QueRcverName"));
				vo.setQueueName(rs.getString("NonSynczTranQueName"));
				vo.setErrorQueueName(rs.getString("NonSynczTranObstclQueName"));
				vo.setReceiverCount(rs.getInt("QueRcverCnt"));
				vo.setErrorDelayTimeMs(rs.getInt("SendDlayTtmVal"));
				vo.setRetryCount(rs.getInt("SendReTralNotms"));
				vo.setMessageSelector(rs.getString("QueMsgSelctCtnt"));
				vo.setBascQueRcverYn(rs.getString("BascQueRcverYn"));
				vo.setDescription(rs.getString("QueRcverDtalsCtnt"));
				vo.setEaiSevrInstncName(rs.getString("EAISevrInstncName"));
				// A repeated receiver name replaces the earlier entry, so the map holds one value
				// object per name.
				allVos.put(vo.getReceiverName(), vo);
			}
			
			return allVos;
			
		} catch (Exception e) {
			// Any exception, including a setter or column lookup failure, is rethrown as a
			// DAOException and the map built so far is dropped.
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICCM101"));
		} finally {
			disconnect();
		}

	}
	
    public FCQueueReceiverVO getReceiver(String queRcverName) throws DAOException {
		
		ResultSet rs = null;
		FCQueueReceiverVO vo = null;
		
		try {
		    try {
			connect(GET_RECEIVER);
			preparedStatement.setString(1, queRcverName);
			rs = executeQuery();
			// Only the first row is read; with no match, vo stays null and null is returned.
			if (rs.next()) {
				vo = new FCQueueReceiverVO();
				vo.setReceiverName(rs.getString("QueRcverName"));
				vo.setQueueName(rs.getString("NonSynczTranQueName"));
				vo.setErrorQueueName(rs.getString("NonSynczTranObstclQueName"));
				vo.setReceiverCount(rs.getInt("QueRcverCnt"));
				vo.setErrorDelayTimeMs(rs.getInt("SendDlayTtmVal"));
				vo.setRetryCount(rs.getInt("SendReTralNotms"));
				vo.setMessageSelector(rs.getString("QueMsgSelctCtnt"));
				vo.setBascQueRcverYn(rs.getString("BascQueRcverYn"));
				vo.setDescription(rs.getString("QueRcverDtalsCtnt"));
				vo.setEaiSevrInstncName(rs.getString("EAISevrInstncName"));
			}
			
		    } catch (Exception e) {
		    	throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICCM101"));
		    }
			return vo;
			
		} finally {
			disconnect();
		}
	}
	
}
