/*
 * Reads adapter property groups from the database through BaseDAO's connect, executeQuery and
 * disconnect, and turns the rows into AdapterPropGroupVO objects. getAllProperties builds a map of
 * every group keyed by group name, and getProperties loads the properties of one named group. Each
 * call opens its own statement and releases it in finally, whether or not the query fails.
 */
package com.vallano.eai.adapter;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.NullControl;

import java.sql.ResultSet;
import java.util.HashMap;

/**
 * Adapter Property Group DAO
 */
public class AdapterPropGroupDAO extends BaseDAO implements AdapterPropGroupQueryForOracle {
	
	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	/**
	 * Adapter Configuration Map을 가져온다.
	 * 파라미터 없이 전체 속성들을 Map<String, AdapterPropGroupVO> 형태로 가져온다.
	 * key값은 속성 그룹명.
	 * 
	 * @return HashMap
	 */
	public HashMap getAllProperties() throws DAOException {
		HashMap groups = new HashMap();
		ResultSet rs = null;

		try {
			connect(GET_ALL_PROPERTIES);
			
			rs = executeQuery();

			String key = null, temp = "";
			AdapterPropGroupVO vo = null;
			if (logger.isInfo())
				logger.info("[ @@ Load Adapter Properties Configuration - starting >>>>>>>>>>>>>>>>> ]");
			while (rs.next()) {
				key = rs.getString(1);
				// A new group starts whenever the name differs from the previous row's, so the
				// rows of one group must be adjacent, which the ORDER BY in GET_ALL_PROPERTIES
				// provides; rows A, A, B give two VOs, the first holding two properties.
				if (!key.equals(temp)) {
					if (vo != null)
						if (logger.isInfo()) logger.info("@ " +vo.toString());
					vo = new AdapterPropGroupVO(key);
					groups.put(key, vo);
					temp = key;
				}
				if (vo != null)
					vo.addProperty(rs.getString(2), NullControl.trimSpace2(rs.getString(3)));
			}
			if (logger.isInfo())
				logger.info("[>>Load Adapter Properties Configuration - ended ]");
		} catch (Exception e) {
			// Any failure, including one while reading rows, becomes a DAOException, so no partly
			// filled map is returned.
			throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICPM101"));
		} finally {
			disconnect();
		}
		return groups;
	}

	/**
	 * Adapter Group 에 대한 Propertys 정보를 가져온다.
	 * @param grpNm group name
	 * @return AdapterPropGroupVO
	 * @throws DAOException
	 */
	public AdapterPropGroupVO getProperties(String grpNm) throws DAOException {
		
		HashMap groups = new HashMap();
		ResultSet rs = null;
		try {
			connect(GET_PROPERTIES_LIST);
			preparedStatement.setString(1, grpNm);
			rs = executeQuery();

			// When the group has no rows, an empty VO is returned rather than null.
			AdapterPropGroupVO vo = new AdapterPropGroupVO();
			while (rs.next()) {

				vo.addProperty(rs.getString(1), NullControl.trimSpace2(rs.getString(2)));
			}
			return vo;
		} catch (Exception e) {
			String errorText = ExceptionUtil.make("RECEAICPM103", grpNm);
			if (logger.isError()) {
				logger.error(errorText);
			}
			throw new DAOException(errorText);
		} finally {
			disconnect();
		}
		
	}

}
