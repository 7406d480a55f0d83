package com.vallano.eai.common.restrict;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.NullControl;

import java.sql.ResultSet;
import java.util.HashMap;

/** 반입/반출 전문 처리 제어정보 캐쉬 관리를 위한 DAO  */
public class RestrictInfoDAO extends BaseDAO implements RestrictInfoQueryForOracle {

	public RestrictInfoDAO() {
		super();
	}

	/**
	 * 전문 흐름 제어 테이블의 데이터를 전문 처리 방법코드 기준(EAICtrlNameDstcd) 으로 비교하기 위한 key 값을 key로 하여 담는다.
	 * @return HashMap 전문 흐름 제어 테이블의 모든 데이터를 담고 있는 HashMap. 
	 */
	public HashMap getAllMessages() throws DAOException {
		// Keyed by dstcd + "_" + control name; a row with the same dstcd and name as an earlier
		// one replaces it.
		HashMap allMsg = new HashMap();
		ResultSet rs = null;
		RestrictInfoVO vo = null;	
		try {
			
			connect(GET_ALL_MESSAGES);
			rs = executeQuery();

			while (rs.next()) {
				vo = new RestrictInfoVO();
				vo.setEAICtrlName(rs.getString(1));
				// The setter trims this value, so a null column here throws NullPointerException
				// and fails the whole load as RECEAICIM101.
				vo.setEAICtrlNameDstcd(rs.getString(2));
				vo.setEAICtrlDsticCtnt(rs.getString(3));
		        vo.setCtrlPrcssYMS(rs.getString(4));
		        vo.setTranCtrlPrcssName(rs.getString(5));
				
				allMsg.put(vo.getEAICtrlKey(), vo);
			}
			return allMsg;
		}catch(Exception e) {
			// Every failure, including a mapping error on one row, becomes a DAOException and no
			// partial map is returned.
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICIM101"));
		}finally {
			disconnect();
		}	
	}
	
	
	/**
	 * 전문 흐름 제어 로그 데이터 등록.
	 */
	public void addResrtictLog(
			String eAIBzwkDstcd, 
			String msgDpstYMS, 
			String eAISvcSerno, 
			String eAISevrInstncName,
			String eAISvcName, 	
			String eAIOsidInstiCd, 
			String dstcd
			) throws DAOException {
		
		try {
			
			connect(ADD_RESTRICT_LOG);
			
			preparedStatement.setString(1, eAIBzwkDstcd);
			preparedStatement.setString(2, msgDpstYMS);
			// Serial number, outside institution code and control code go through
			// NullControl.addSpace, while the other four values are bound exactly as given.
			preparedStatement.setString(3, NullControl.addSpace(eAISvcSerno) );
			
			preparedStatement.setString(4, eAISevrInstncName );
			preparedStatement.setString(5, eAISvcName);
			preparedStatement.setString(6, NullControl.addSpace(eAIOsidInstiCd) );	
			
			// The seventh parameter fills EAICTRLNAMEDSTCD, the control type code of the blocking
			// rule.
			preparedStatement.setString(7, NullControl.addSpace(dstcd) );												

			executeUpdate();	
						
		}catch(Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICIM102"));
		}finally {
			disconnect();
		}	
	}
}
