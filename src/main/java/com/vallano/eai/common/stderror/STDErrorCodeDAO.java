/*
 * Runs the two error-code queries and turns each result set into a HashMap. The standard query
 * gives error code to STDErrorCodeVO; the legacy query gives legacy code to standard code. Each
 * method connects, reads every row, and always disconnects in finally. Any exception becomes a
 * DAOException carrying an error code.
 */
package com.vallano.eai.common.stderror;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.Logger;

import java.sql.ResultSet;
import java.util.HashMap;

public class STDErrorCodeDAO extends BaseDAO implements STDErrorCodeQueryForOracle{

	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	/**
	 * Keyed by ERR_CD. If two rows share a code, the later one overwrites the earlier; rows come
	 * ordered by OBJ_ID, so the highest OBJ_ID wins.
	 */
	public HashMap getAllSTDErrorCode() throws DAOException {
		HashMap groups = new HashMap();
		ResultSet rs = null;
		try {
			connect(GET_ALL_STD_ERR_CODE);
			rs = executeQuery();
			STDErrorCodeVO vo = null;
			System.out.println("[ @@ Load STD Error Code Configuration - starting >>>>>>>>>>>>>>>>> ]");
			while(rs.next()) {
				vo = new STDErrorCodeVO(rs.getString(1),rs.getString(2),rs.getString(3),rs.getString(4));
				
				
				groups.put(vo.getErrCd(), vo);
			}
			System.out.println("[>>Load STD Error Code Configuration - ended ]");
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICPM101"));
		} finally {
			// Runs on success and failure alike, so the connection opened by connect is released
			// even when the query or a row read throws.
			disconnect();
		}

		return groups;

	}

	/**
	 * Maps column 1 (STSY_ERR_CD) to column 2 (ERR_CD). A repeated legacy code keeps the value
	 * from its last row in OBJ_ID order.
	 */
	public HashMap getAllAsisErrorCode() throws DAOException {
		HashMap groups = new HashMap();
		ResultSet rs = null;
		try {
			connect(GET_ALL_ASIS_ERR_CODE);
			rs = executeQuery();
			System.out.println("[ @@ Load ASIS Error Code Configuration - starting >>>>>>>>>>>>>>>>> ]");
			while(rs.next()) {
				groups.put(rs.getString(1), rs.getString(2));
			}
			System.out.println("[>>Load ASIS Error Code Configuration - ended ]");
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICPM101"));
		} finally {
			disconnect();
		}

		return groups;

	}
	
}
