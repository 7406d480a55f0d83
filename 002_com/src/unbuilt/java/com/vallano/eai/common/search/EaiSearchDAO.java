/*
 * Looks up one EAI service by name through the SEARCH_EAI query and returns its codes in a HashMap
 * keyed by the query's column aliases, with BaseDAO handling the connection and statement.
 */
package com.vallano.eai.common.search;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;

import java.sql.ResultSet;
import java.util.HashMap;

public class EaiSearchDAO extends BaseDAO implements EaiSearchQuery {

	/**
	 * Only the first row is read, and with no match the map comes back empty, not null. Any
	 * failure becomes a DAOException, and disconnect runs in finally on both paths.
	 */
	public HashMap getEaiSearchResult(String EAISvcName) throws DAOException {		
					
		ResultSet rs = null;
		try {
			connect(SEARCH_EAI);	
			preparedStatement.setString(1, EAISvcName);
			rs = executeQuery();
			
			HashMap map = new HashMap();
			if (rs.next()) {
				map.put("EAISVCCD", rs.getString("EAISVCCD"));
				map.put("BWKSVCKEY", rs.getString("BWKSVCKEY"));
				map.put("SNGSYSITFTP", rs.getString("SNGSYSITFTP"));
				map.put("PSVSYSITFTP", rs.getString("PSVSYSITFTP"));
			}
			
			return map;
		} catch(Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICSC001"));
		} finally {
			disconnect();
		}
	}
}
