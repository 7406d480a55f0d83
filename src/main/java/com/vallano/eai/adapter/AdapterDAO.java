/*
 * Loads adapter-group and adapter configuration rows from the database into AdapterGroupVO and
 * AdapterVO objects. Each method opens a statement with connect, binds parameters on the inherited
 * preparedStatement, reads the ResultSet by column position, and calls disconnect in finally, so
 * the connection is released on success and on failure. Any exception raised inside the try,
 * including a DAOException thrown there, is caught and rethrown as a DAOException built by
 * ExceptionUtil.getErrorCode with that method's default code. getAdapterGroup runs two queries on
 * one connection: first the group row, then that group's adapters.
 */
package com.vallano.eai.adapter;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.NullControl;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * The SQL constants used below are inherited through AdapterQuery, and the column positions read
 * here must match their select lists.
 */
public class AdapterDAO extends BaseDAO implements AdapterQuery {
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	/**
	 * 모든 어댑터 그룹을 조회한다.
	 */
	public ArrayList getAllAdapterGroups() throws DAOException {
		ArrayList al = new ArrayList();
		ResultSet rs = null;
		AdapterGroupVO vo = null;
		try {
			connect(SELECT_ALL_GROUPS); 
			rs = executeQuery();
			while (rs.next()) {
				vo = new AdapterGroupVO();
				vo.setName(rs.getString(1));
				vo.setAdptrMsgPtrnCd(rs.getString(2));
				vo.setEaiBizCode(rs.getString(3));
				vo.setType(rs.getString(4));
				vo.setMessageType(rs.getString(5));
				vo.setGubun(rs.getString(6));
				vo.setRefClass(rs.getString(7));
				// A flag is true only for the exact string "1"; null or any other value gives
				// false, because "1".equals accepts null.
				vo.setSrLogFlag("1".equals(rs.getString(8)));
				vo.setUsedFlag("1".equals(rs.getString(9)));
				vo.setSpcfcLUUseYn("1".equals(rs.getString(10)));
				vo.setDescription(NullControl.trimSpace(rs.getString(11)));
				vo.setOsidInstiNo(NullControl.trimSpace(rs.getString(12)));
				vo.setUserEmpid(NullControl.trimSpace(rs.getString(13)));
				vo.setRealTimeBzwkFlag("1".equals(rs.getString(14)));
				vo.setRealTimeGroupName(rs.getString(15));
				vo.setFilterClass(rs.getString(16));
				vo.setErrorEaiSvcName(rs.getString(17));
				vo.setErrorLayoutName(rs.getString(18));
				vo.setErrorValue(rs.getString(19));
				vo.setSessionYn(rs.getString(20));
				vo.setTargetAdapterYn(rs.getString(21));
				vo.setKesaUseYn(NullControl.trimSpace(rs.getString(22)));	// KESA 사용여부
				vo.setTestMasterYn(NullControl.trimSpace(rs.getString(23)));	// 기관운영테스트 회선여부
				vo.setAdptrNickName(NullControl.trimSpace(rs.getString(24)));	// 어댑터별칭
				vo.setCompanyCodeData(NullControl.trimSpace(rs.getString(25)));	// 기관회사코드_Data
				al.add(vo);
			}
			// An empty result set yields an empty list, not an error.
			return al;
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAIAAC001"));
		} finally {
			// Connection Close
			disconnect();
		}
	}

	public ArrayList getAllAdapters(String adapterGroupName)
		throws DAOException {
		ArrayList al = new ArrayList();
		ResultSet rs = null;
		AdapterVO vo = null;
		try {
			connect(SELECT_ADAPTERS_BY_GROUP);
			preparedStatement.setString(1, adapterGroupName);
			// The three bind values must stay in the order of the placeholders in
			// SELECT_ADAPTERS_BY_GROUP: group name, the literal "ALL", then this server's local
			// name.
			preparedStatement.setString(2, "ALL");
			preparedStatement.setString(3, EAIServerManager.getInstance().getLocalServerName());
			rs = executeQuery();
			while (rs.next()) {
				vo = new AdapterVO();
				vo.setAdapterGroupName(rs.getString(1));
				vo.setName(rs.getString(2));
				vo.setEaiSevrInstncName(rs.getString(3));
				vo.setListenerClass(NullControl.trimSpace(rs.getString(4)));
				vo.setTestCallClass(NullControl.trimSpace(rs.getString(5)));
				vo.setPropGroupName(NullControl.trimSpace(rs.getString(6)));
				vo.setDescription(NullControl.trimSpace(rs.getString(7)));
				al.add(vo);
			}
			return al;
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAIAAC002"));
		} finally {
			// 자원 해제 (DB연결 끊기)
			disconnect();
		}
	}

	public AdapterGroupVO getAdapterGroup(String adapterGroupName)
		throws DAOException {

		ResultSet rs = null;
		try {
			connect(GET_ADAPTER_GROUP);
			preparedStatement.setString(1, adapterGroupName);
			rs = executeQuery();
			
			// Only the first matching row is read; when there is none, control goes to the error
			// branch below.
			if(rs.next()) {
				// Adapter Group 설정
				AdapterGroupVO gvo = new AdapterGroupVO();
				// The name comes from the argument rather than from column 1.
				gvo.setName(adapterGroupName);
				gvo.setAdptrMsgPtrnCd(rs.getString(2));
				gvo.setEaiBizCode(rs.getString(3));
				gvo.setType(rs.getString(4));
				gvo.setMessageType(rs.getString(5));
				gvo.setGubun(rs.getString(6));
				gvo.setRefClass(rs.getString(7));
				// A null column makes equals throw NullPointerException, which is swallowed, so
				// the flag keeps its default false, the same result the null-safe "1".equals form
				// gives for columns 9 and 14.
				try {
					gvo.setSrLogFlag(rs.getString(8).equals("1"));
				} catch (NullPointerException e) {
					//ignore it.
				}
				try {
					gvo.setUsedFlag(rs.getString(9).equals("1"));
				} catch (NullPointerException e) {
					//ignore it.
				}				
				try {
					gvo.setSpcfcLUUseYn(rs.getString(10).equals("1"));
				} catch (NullPointerException e) {
					//ignore it.
				}
				gvo.setDescription(NullControl.trimSpace(rs.getString(11)));
				gvo.setOsidInstiNo(NullControl.trimSpace(rs.getString(12)));
				gvo.setUserEmpid(NullControl.trimSpace(rs.getString(13)));
				gvo.setRealTimeBzwkFlag("1".equals(rs.getString(14)));
				gvo.setRealTimeGroupName(rs.getString(15));
				gvo.setFilterClass(rs.getString(16));
				gvo.setErrorEaiSvcName(rs.getString(17));
				gvo.setErrorLayoutName(rs.getString(18));
				gvo.setErrorValue(rs.getString(19));
				gvo.setSessionYn(rs.getString(20));
				gvo.setTargetAdapterYn(rs.getString(21));
				gvo.setKesaUseYn(NullControl.trimSpace(rs.getString(22)));	// KESA 사용여부
				gvo.setTestMasterYn(NullControl.trimSpace(rs.getString(23)));	// 기관운영테스트 회선여부
				gvo.setAdptrNickName(NullControl.trimSpace(rs.getString(24)));	// 어댑터별칭
				gvo.setCompanyCodeData(NullControl.trimSpace(rs.getString(25)));	// 기관회사코드_Data
				
				// rs를 닫고 Adapter 설정을 위해 쿼리를 수행한다 
				rs.close();
				// The first result set is closed before a new statement is prepared.
				// prepareStatement is used instead of connect so the open connection is reused,
				// and disconnect in finally releases it once.
				prepareStatement(GET_ADAPTERS);
				preparedStatement.setString(1, adapterGroupName);
				rs = this.executeQuery();
				
				AdapterVO vo = null;
				
				// Adapter 설정
				while (rs.next()) {
					vo = new AdapterVO();
					vo.setAdapterGroupName(adapterGroupName);
					vo.setName(rs.getString(2));
					vo.setEaiSevrInstncName(rs.getString(3));
					vo.setListenerClass(NullControl.trimSpace(rs.getString(4)));
					vo.setTestCallClass(NullControl.trimSpace(rs.getString(5)));
					vo.setPropGroupName(NullControl.trimSpace(rs.getString(6)));
					vo.setDescription(NullControl.trimSpace(rs.getString(7)));
					// Column 8 is read only here; getAllAdapters leaves this description unset.
					vo.setPropGroupDesc(NullControl.trimSpace(rs.getString(8)));
					
					// Adapters are keyed by name, so a second row with the same name replaces the
					// earlier AdapterVO in the map while its name is added to the name list a
					// second time.
					gvo.addAdapterVO(vo);
				}
				
				return gvo;
			}
			else {
				String code = "RECEAIAAC008";
				String[] msgArgs = new String[1];
				msgArgs[0] = adapterGroupName;
				String errText = ExceptionUtil.make(code, msgArgs);
				// The DAOException thrown next is caught by the catch below and wrapped once more,
				// with RECEAIAAC009 as the default code.
				if(logger.isError()) logger.error(errText);
				throw new DAOException(errText);
			}
		} catch (Exception e) {
			throw new DAOException(
			ExceptionUtil.getErrorCode(e, "RECEAIAAC009"));
		} finally {
			// 자원 해제 (DB연결 끊기)
			disconnect();
		}
	}
}
