/*
 * Builds a fault message for an EAI service code. It runs the inherited Oracle query and skips
 * rows whose item serial is 0 or 1 or whose item name is INDIVIDUAL. In each remaining content it
 * swaps time placeholders for the current time, formats the content to the row's item length, and
 * appends it in serial order.
 */
package com.vallano.eai.common.faultmsg;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.DateFormatUtil;
import com.vallano.eai.common.util.StringUtil;

import java.sql.ResultSet;

/**
 * 장애메세지 셋팅을 위한 DAO
 * 
 */
public class FaultmsgDAO extends BaseDAO implements FaultmsgQueryForOracle {
	/**
	 * EAI업무코드를 받아 SQL을 조회하고 해당 SQL의 결과로 장애 메시지를 생성한다.
	 * @param eaiSvcCode EAI업무코드 
	 * @return String 장애 메시지
	 * @throws DAOException
	 */
	public String getFaultMsg(String eaiSvcCode)
		throws DAOException
	{
		ResultSet rs = null;
		
		try 
		{
			connect(GET_FAULT_MESSAGE);
			// Both placeholders take the same code: one filters service table A, the other content
			// table D.
			preparedStatement.setString(1, eaiSvcCode);
			preparedStatement.setString(2, eaiSvcCode);
			rs = executeQuery();
			StringBuffer sb = new StringBuffer();
			while (rs.next()) { 
				if( rs.getInt(3)!=0 && rs.getInt(3)!=1 && !rs.getString(2).equals("INDIVIDUAL")) {
					String itemCtnt = rs.getString(5);
				    if ( "%D12%".equals(itemCtnt) ) {
				        itemCtnt =  DateFormatUtil.getCurrentTime12();
				    }else if ( "%D8%".equals(itemCtnt) ) {
				        itemCtnt =  DateFormatUtil.getDate8();
				    }else if ( "%T6%".equals(itemCtnt) ) {
				        itemCtnt =  DateFormatUtil.getTime6();
				    }
					int itemLen=rs.getInt(7);
					String faultmsg = StringUtil.stringFormat(itemCtnt, false, ' ', itemLen);
					sb.append(faultmsg);
				}
			}
			// No matching rows yields an empty string.
			return sb.toString();
		} catch(Exception e)  {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICCM101"));
		} finally {
			disconnect();
		}
	}

}
