/*
 * Reads and writes adapter types and their properties through the connection and prepared
 * statement inherited from BaseDAO, using SQL constants from AdapterTypeQueryForOracle. Each
 * method connects with a query, binds parameters on preparedStatement, executes, and disconnects
 * in finally; a method that needs a second statement calls prepareStatement on the same
 * connection. The three type writers turn off auto-commit, so the type row and its property rows
 * commit or roll back together. Every failure is wrapped in a DAOException, with a per-method
 * default code passed to ExceptionUtil.getErrorCode.
 */
package com.vallano.eai.adapter.type;

import com.vallano.eai.adapter.AdapterTypeVO;
import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.NullControl;
import com.vallano.eai.common.web.PageInfo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

/**
 * <code>AdapterTypeDAO</code> 업무
 *
 */
public class AdapterTypeDAO extends BaseDAO implements AdapterTypeQueryForOracle {
	
	/**
	 * Builds one AdapterTypeVO per row from the ADPTCD and ADPTNM columns; an empty table gives an
	 * empty list.
	 */
	public ArrayList getAllAdapterTypes() throws DAOException {
		ResultSet rs = null;

		try {
			connect(GET_ALL_ADAPTERTYPES);
			rs = executeQuery();

			ArrayList al = new ArrayList();

			while (rs.next()) {
				al.add(new AdapterTypeVO(rs.getString("ADPTCD"), rs.getString("ADPTNM")));
			}
			return al;

		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAIATP001"));
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
			}

			disconnect();
		}
	}

	/**
	 * Inserts the type row and then one row per entry of vo.getProperties(), all in one
	 * transaction; an empty list inserts only the type row.
	 */
	public void addAdapterType(AdapterTypeVO vo) throws DAOException {
		try {
			connect(ADD_ADAPTERTYPE);
			conn.setAutoCommit(false);
			preparedStatement.setString(1, vo.getCode());
			preparedStatement.setString(2, vo.getName());

			// Each insert must report exactly one row. Otherwise the DAOException thrown here is
			// caught below, the work is rolled back and the error is wrapped again through
			// getErrorCode.
			if (executeUpdate() != 1) {
				throw new DAOException("RECEAIATP003");
			}

			prepareStatement(ADD_ADPT_PROP_INFO);
			AdapterPropertyVO prop;
			ArrayList propList = vo.getProperties();

			for (int i = 0; i < propList.size(); i++) {
				prop = (AdapterPropertyVO)propList.get(i);
				preparedStatement.clearParameters();
				// The property row takes its code from the property object, not from vo, so a
				// property whose code differs is stored under its own code.
				preparedStatement.setString(1, prop.getCode());
				preparedStatement.setString(2, prop.getIOGubun());
				preparedStatement.setString(3, prop.getPropName());
				preparedStatement.setString(4, prop.getPropDesc());
				
				if (executeUpdate() != 1) {
					throw new DAOException("RECEAIATP003");
				}
			}

			conn.commit();
		} catch (Exception e) {
			try {
				// Rollback errors are ignored, so the error that gets reported is the original
				// one.
				conn.rollback();
			} catch (Exception ee) {
			}

			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAIATP002"));
		} finally {
			disconnect();
		}
	}

	/**
	 * Replaces a type: it renames the type, deletes all its properties and reinserts the given
	 * list, and commits only when every step succeeds.
	 */
	public void updateAdapterType(AdapterTypeVO vo) throws DAOException {
		try {
			connect(UPDATE_ADAPTERTYPE);
			conn.setAutoCommit(false);
			preparedStatement.setString(1, vo.getName());
			preparedStatement.setString(2, vo.getCode());

			// An unknown code updates zero rows, so the call fails before any property is touched.
			if (executeUpdate() != 1) {
				throw new DAOException("RECEAIATP003");
			}

			prepareStatement(DELETE_ADAPTERPROPERTIES);
			preparedStatement.clearParameters();
			preparedStatement.setString(1, vo.getCode());
			// This delete's row count is not checked, so a type that has no properties yet still
			// passes.
			executeUpdate();

			prepareStatement(ADD_ADPT_PROP_INFO);
			AdapterPropertyVO prop;
			ArrayList propList = vo.getProperties();

			for (int i = 0; i < propList.size(); i++) {
				prop = (AdapterPropertyVO)propList.get(i);
				preparedStatement.clearParameters();
				preparedStatement.setString(1, prop.getCode());
				preparedStatement.setString(2, prop.getIOGubun());
				preparedStatement.setString(3, prop.getPropName());
				preparedStatement.setString(4, prop.getPropDesc());

				if (executeUpdate() != 1) {
					throw new DAOException("RECEAIATP003");
				}
			}

			conn.commit();
		} catch (Exception e) {
			try {
				conn.rollback();
			} catch (Exception ee) {
			}

			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAIATP004"));
		} finally {
			disconnect();
		}
	}

	/**
	 * Properties are deleted before the type row. Auto-commit is off, so both deletes are committed
	 * together, or rolled back together in the catch.
	 */
	public void removeAdapterType(String code) throws DAOException {
		try {
			connect(DELETE_ADAPTERPROPERTIES);
			conn.setAutoCommit(false);
			preparedStatement.setString(1, code);
			executeUpdate();

			prepareStatement(DELETE_ADAPTERTYPE);
			preparedStatement.setString(1, code);

			// An unknown code deletes zero type rows, which also rolls back the property deletes
			// above.
			if (executeUpdate() != 1) {
				throw new DAOException("RECEAIATP003");
			}

			conn.commit();
		} catch (Exception e) {
			try {
				conn.rollback();
			} catch (Exception ee) {
			}

			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAIATP005"));
		} finally {
			disconnect();
		}
	}

	/**
	 * Returns a map holding TOTCNT, the number of matching types, and LIST, the AdapterTypeVOs for
	 * page rows page.startrow() to page.endrow().
	 */
	public HashMap getAdapterTypePageList(PageInfo page) throws DAOException {
		ResultSet rs = null;
		HashMap map = null;

		try {
			Vector whereVt = page.getWhereItem();
			String code = "";
			// Only the first where item is used, uppercased, as a contains filter. For example
			// "ab" becomes "%AB%", and no where items give "%%".
			if (whereVt != null && whereVt.size() > 0) {
				code = (String)whereVt.get(0);
				code = code.toUpperCase();
			}

			connect(SELECT_ADAPTERTYPE_TOTALCOUNT); 
			preparedStatement.setString(1, "%" + code + "%");
			rs = executeQuery();
			// The count is read from the first row of the count query, and that result set is
			// closed before the page query runs.
			rs.next();

			int totalCount = rs.getInt(1);
			rs.close();
			prepareStatement(SELECT_ADAPTERTYPE_PAGELIST);
			preparedStatement.setString(1, "%" + code + "%");
			preparedStatement.setInt(2, page.startrow());
			preparedStatement.setInt(3, page.endrow());
			rs = executeQuery();

			ArrayList al = new ArrayList();
			AdapterTypeVO vo = null;
			
			while (rs.next()) { 
				vo = new AdapterTypeVO();
				// Code and name come from columns 2 and 3 of the page query.
				vo.setCode(rs.getString(2)); 
				vo.setName(rs.getString(3)); 
				al.add(vo);
			}
			
			map = new HashMap();
			map.put("TOTCNT", new Integer(totalCount));
			map.put("LIST", al);
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAIATP001"));
		} finally {
			disconnect();
		}

		return map;
	}

	/**
	 * Starts a new AdapterTypeVO whenever column 1 differs from the previous row and adds each
	 * row's property to it. It returns the VO of the last code seen, or null when no row matches.
	 */
	public AdapterTypeVO getAdapterType(String adptrCd)  throws DAOException {
		ResultSet rs = null;
		try {
			connect(GET_ADAPTERTYPE);
			preparedStatement.setString(1, adptrCd);
			rs = executeQuery();	
			String current = null;
			String previous = null;
			AdapterTypeVO adptTp = null;
			String ioGubun = null;
			
			Properties outProperties = null;
			while (rs.next()) {
				current = rs.getString(1);
				ioGubun = rs.getString(3);

				if (!current.equals(previous)) {
					adptTp = new AdapterTypeVO(current, rs.getString(2));
					previous = current;
					new Properties();
					outProperties = new Properties();
				}
				AdapterPropertyVO prop = new AdapterPropertyVO ();
				
				prop.setCode(current);
				prop.setIOGubun(rs.getString(3)); 
				prop.setPropName(rs.getString(4)); 
				// Descriptions pass through NullControl.trimSpace on every read in this class;
				// addAdapterPropInfo passes them through NullControl.addSpace on write.
				prop.setPropDesc(NullControl.trimSpace(rs.getString(5)));
				adptTp.addPropertyVO(prop);
				
				if ("I".equals(ioGubun)) {
				} else if ("O".equals(ioGubun)) {
				}
			}
			return adptTp;
		}catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e,
			"RECEAIAAC042"));
		} finally {
			disconnect();
		}
	
	}

	/**
	 * Inserts a single property row without the explicit transaction the type writers use; the row
	 * count is not checked.
	 */
	public void addAdapterPropInfo(String adptrCd,String adptrIODstcd,String adptrPrptyName,String adptrPrptyDesc) throws DAOException {

		try {
			connect(ADD_ADPT_PROP_INFO);
			
			preparedStatement.setString(1, adptrCd);
			preparedStatement.setString(2, adptrIODstcd);
			preparedStatement.setString(3, adptrPrptyName);
			preparedStatement.setString(4, NullControl.addSpace(adptrPrptyDesc));
			executeUpdate();
			
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e,
			"RECEAIAAC044"));
		} finally {
			disconnect();
		}
	
	}
	
	/**
	 * Binds only the property name and does not check how many rows were removed, so a delete that
	 * matches nothing is not an error.
	 */
	public void removeAdapterPropInfo(String propName) throws DAOException {

		try {
			connect(DELETE_ADAPTERPROPERTY);
			
			preparedStatement.setString(1, propName);
			executeUpdate();
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e,
			"RECEAIATP005"));
		} finally {
			disconnect();
		}
	
	}

	/**
	 * The two arguments are copied into each VO, and an empty list means nothing matched.
	 */
	public ArrayList getAdapterProperty(String adptrCd,String adptrIODstcd)  throws DAOException {
		ResultSet rs = null;
		ArrayList propList = new ArrayList();
		
		try {
			connect(GET_ADAPTERPROPERTY);
			preparedStatement.setString(1, adptrCd);
			preparedStatement.setString(2, adptrIODstcd);
			rs = executeQuery();	

			while (rs.next()) {
				AdapterPropertyVO prop = new AdapterPropertyVO();
				prop.setCode(adptrCd);
				prop.setIOGubun(adptrIODstcd);
				prop.setPropName(rs.getString(1)); 
				prop.setPropDesc(NullControl.trimSpace(rs.getString(2)));
				propList.add(prop);
			}
			
			return propList;
		}catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e,
			"RECEAIATP009"));
		} finally {
			disconnect();
		}
	}

	public ArrayList getAllAdapterProperties()  throws DAOException {
		ResultSet rs = null;
		ArrayList propList = new ArrayList();
		
		try {
			connect(GET_ALL_ADAPTERPROPERTY);
			rs					 = executeQuery();	
			
			while (rs.next()) {
				AdapterPropertyVO prop = new AdapterPropertyVO();
				prop.setCode(rs.getString(1)); 
				prop.setIOGubun(rs.getString(2));
				prop.setPropName(rs.getString(3)); 
				prop.setPropDesc(NullControl.trimSpace(rs.getString(4)));
				propList.add(prop);
			}
			
			return propList;
		}catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e,
			"RECEAIATP010"));
		} finally {
			disconnect();
		}
	}

}
