package com.vallano.eai.common.search;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;

import java.sql.ResultSet;
import java.util.HashMap;

public class EaiSearchDAO extends BaseDAO implements EaiSearchQueryForOracle {
	/** 
	 * EAI Service Code에 맞는 EAI Internal Service Code와 호출시스템 방식을 조회(HashMap Object로 반환)
	 * @param     eaiSvcCd EAI Service Code
	 * @return    HAHSMAP
	 * @exception DAOException
	 */
	public HashMap getEaiSearchResult(String eaiSvcCd) throws DAOException {
		ResultSet rs = null;

		try {
			connect(SEARCH_EAI);
			// The single placeholder is the service name in the innermost WHERE clause.
			preparedStatement.setString(1, eaiSvcCd);

			rs = executeQuery();

			// No matching row gives an empty map, not null; callers must check for missing keys.
			HashMap map = new HashMap();
			if (rs.next()) {
				map.put("EAISVCCD", rs.getString("EAISVCCD"));
				map.put("BWKSVCKEY", rs.getString("BWKSVCKEY"));
				map.put("SNGSYSITFTP", rs.getString("SNGSYSITFTP"));
				map.put("PSVSYSITFTP", rs.getString("PSVSYSITFTP"));

			}
			return map;
		} catch (Exception e) {
			// Every failure, including a bad SQL state, is rethrown as a DAOException carrying the
			// error code.
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICSC001"));
		} finally {
			disconnect();
		}
	}	
}
