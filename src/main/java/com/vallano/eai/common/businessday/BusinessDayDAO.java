/*
 * Runs the business-day statements from BusinessDayQuery through the inherited connect, execute
 * and disconnect calls. Two methods load whole tables into HashMaps keyed by their first column,
 * and one inserts an event log row. Every method disconnects in finally, so the connection is
 * released on both success and failure.
 */
package com.vallano.eai.common.businessday;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;

import java.sql.ResultSet;
import java.util.HashMap;

public class BusinessDayDAO extends BaseDAO implements BusinessDayQuery {

	/**
	 * 영업일데이타 로딩
	 * @return HashMap
	 * @exception DAOException
	 */
	public HashMap getAllMessages() throws DAOException {

		HashMap allMsg = new HashMap();
		ResultSet rs = null;
		BusinessDayVO vo = null;

		try{
			connect(GET_ALL_BDMESSAGES);
			rs = executeQuery();
			while (rs.next()) {
				vo = new BusinessDayVO();
				vo.setEAISvcName(rs.getString(1));
				vo.setTelgmValdYmd(rs.getString(2));				
				// Keyed by service name; if two rows share a name, the later row replaces the
				// earlier one.
				allMsg.put(vo.getEAISvcName(),vo);
			}
	    } catch (Exception e) {

		   // Any failure, in the query or the mapping, is rethrown as DAOException with
		   // RECEAICIM101 as the fallback code.
		   throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICIM101"));
	    } finally {
		   disconnect();
	    }
	    return allMsg;
	}
	
	/**
	 * 영업일 시스템데이타 로딩
	 * @return HashMap
	 * @exception DAOException
	 */
	public HashMap getEventSystemInfo() throws DAOException {

		HashMap allMsg = new HashMap();
		ResultSet rs = null;
		EventSystemInfoVO vo = null;

		try{
			connect(GET_ALL_BDEVENT);
			rs = executeQuery();
			while (rs.next()) {
				vo = new EventSystemInfoVO();
				
				vo.setEvntRecvSysName(rs.getString(1));
				vo.setAdptrBzwkGroupName(rs.getString(2));
				vo.setEAIEvntPrcssDstcd(rs.getString(3));
				
				// Keyed by receiving system name, with later duplicates overwriting earlier ones.
				allMsg.put(vo.getEvntRecvSysName(), vo);
			}
		} catch (Exception e) {

			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICIM101"));
		} finally {
			disconnect();
		}
		return allMsg;
	}
	
	/**
	 * 영업일 이벤트로그 쌓기
	 * @exception DAOException
	 */
	public void addEventLog(String evntRecvSysName, String eAIEvntDstcd, String evntSendYMS, String evntPrcssRsultDpstYMS, String prcssRsultYn) throws DAOException {

		try{
			connect(INSERT_BDEVENT_INFO);
			// Parameters bind in the column order of INSERT_BDEVENT_INFO; since all five are
			// strings, swapping two arguments stores values in the wrong columns without any
			// error.
			preparedStatement.setString(1, evntRecvSysName);
			preparedStatement.setString(2, eAIEvntDstcd);
			preparedStatement.setString(3, evntSendYMS);
			preparedStatement.setString(4, evntPrcssRsultDpstYMS);
			preparedStatement.setString(5, prcssRsultYn);
			executeUpdate();
		} catch (Exception e) {

			// Uses RECEAICBM102, a different fallback code from the two load methods.
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICBM102"));
		} finally {
			disconnect();
		}
	}
}
