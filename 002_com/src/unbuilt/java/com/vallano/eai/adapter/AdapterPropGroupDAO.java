/*
 * Reads and writes adapter property groups through JDBC. Each group has a row in TSEAIAD14 with a
 * name and a description, and its properties are rows in TSEAIAD15 with the group name, the
 * property name and a value. Every public method opens a connection with connect, binds parameters
 * on the inherited preparedStatement, runs its statements and closes everything with disconnect in
 * a finally block. The write methods turn off auto-commit so a group and its properties change
 * together. Every failure is rethrown as a DAOException with a RECEAICPM code.
 */
package com.vallano.eai.adapter;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.NullControl;
import com.vallano.eai.common.web.PageInfo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * DAO for adapter property groups.
 *
 */
public class AdapterPropGroupDAO extends BaseDAO
                                                implements AdapterPropGroupQueryForOracle {

    private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
    
    /**
     * Method getAllProperties
     *
     * @return map of group name to AdapterPropGroupVO
     *
     * @throws DAOException DAOException
     */
    public HashMap getAllProperties() throws DAOException {
        // --------------------------------------
        // loadAllInfo->Property
        // --------------------------------------
        HashMap   groups = new HashMap();
        ResultSet            rs  = null;

        try {
            connect(GET_ALL_PROPERTIES);
            rs = executeQuery();
            String key = null;
            // Starts empty so that the first row always opens a group, because the query excludes
            // null group names.
            String oldKey = "";
            AdapterPropGroupVO groupVO = null;
            System.out.println("[ @@ Load Adapter Properties Configuration - starting >>>>>>>>>>>>>>>>> ]");
            // rows are ordered by group name; a new group starts when the name changes
            while (rs.next()) {
                key = rs.getString(1);
                // Example: the rows (A,x,1), (A,y,2), (B,z,3) open A, add y to it, then open B,
                // which gives A={x=1,y=2} and B={z=3}. This depends on the order by in
                // GET_ALL_PROPERTIES. With unsorted rows a group would be created again, and the
                // put would replace the earlier one along with its properties.
                if (!key.equals(oldKey)) {
                	if (groupVO != null) System.out.println("@ " + groupVO.toString());
                    groupVO = new AdapterPropGroupVO(key);
                    groups.put(key, groupVO);
                    oldKey = key;
                }
                if (groupVO != null) {
                	// Values read here go through NullControl.trimSpace2, and the write methods
                	// store values through NullControl.addSpace.
                	groupVO.addProperty(rs.getString(2), NullControl.trimSpace2(rs.getString(3)));
                } 
            }
            System.out.println("[>>Load Adapter Properties Configuration - ended ]");
        } catch (Exception e) {
	        // Any exception ends here. The partly filled map is discarded, and disconnect still
	        // runs.
	        throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICPM101"));
        } finally {
            disconnect();
        }
        return groups;
    }
    
    /**
     * Returns a map with two entries: TOTCNT, the Integer count of groups whose upper-cased name
     * contains the filter, and LIST, the AdapterPropGroupVOs of the requested rows with only the
     * name and description set.
     */
    public HashMap getPropertyGroupPageList(PageInfo page) throws DAOException {
		ResultSet rs = null;
		// --------------------------------------------
		// group name filter from the first where item
		// --------------------------------------------
		String pGrpNm = "";
		try {
			Vector whereVt = page.getWhereItem();
			// If the where item is not a String, the cast throws and the filter stays empty. The
			// pattern is then %%, so every group is counted and listed.
			try {
				if (whereVt != null && whereVt.size() > 0)
					pGrpNm = ((String) whereVt.get(0)).toUpperCase();
			} catch (Exception e) {
				// filter stays empty
			}
			
			// --------------------------------------------
			// total count
			// --------------------------------------------
			connect(SELECT_PROPERTY_TOTALCOUNT);
			preparedStatement.setString(1, "%" + pGrpNm + "%");
			rs = executeQuery();
			rs.next();
			int totalCount = rs.getInt(1);
			rs.close();

			// --------------------------------------------
			// requested page
			// --------------------------------------------
			prepareStatement(SELECT_PROPERTY_PAGELIST);
			preparedStatement.setString(1, "%" + pGrpNm + "%");
			preparedStatement.setInt(2, page.startrow());
			preparedStatement.setInt(3, page.endrow());
			rs = executeQuery();
			ArrayList al = new ArrayList();
			AdapterPropGroupVO vo = null;
			while (rs.next()) {
				vo = new AdapterPropGroupVO();
				// Column 1 is ROWNO, which is used only for filtering.
				vo.setName(rs.getString(2));
				vo.setDescription(rs.getString(3));
				al.add(vo);
			}
			
			HashMap map = new HashMap();
			map.put("TOTCNT", new Integer(totalCount));
			map.put("LIST", al);
			return map;
		} catch (Exception e) {
	        throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICPM102"));
		} finally {
			disconnect();
		}
	}

    /**
     * Method getProperties (Property Group)
     *
     * @return AdapterPropGroupVO
     *
     * @throws DAOException DAOException
     */
    public AdapterPropGroupVO getProperties(String grpNm) throws DAOException {
        HashMap   groups = new HashMap();
        ResultSet            rs  = null;

        try {
            // Returns an unnamed group holding the rows of grpNm in property-name order. An
            // unknown group yields an empty VO, not null and not an exception.
            connect(GET_PROPERTIES_LIST);
            preparedStatement.setString(1, grpNm);
            rs = executeQuery();
            AdapterPropGroupVO groupVO = new AdapterPropGroupVO();
            while (rs.next()) {
                groupVO.addProperty(rs.getString(1), NullControl.trimSpace2(rs.getString(2)));
            }
            return groupVO;
        }  catch (Exception e) {
            String errorText = ExceptionUtil.make("RECEAICPM103", grpNm);
            if(logger.isError()) logger.error(errorText);
            throw new DAOException(errorText);
        } finally {
            disconnect();
        }
    }

    /**
     * Method getPopProperties (Property Group)
     *
     * @return description of the group
     *
     * @throws DAOException DAOException
     */
    public String getPopProperties(String grpNm) throws DAOException {
        ResultSet rs  = null;
        String desc = "";
        try {
            // Returns only the group's description, which is null if the stored value is null.
            connect(GET_PROPERTIES_POP_LIST);
            preparedStatement.setString(1, grpNm);
            rs = executeQuery();
            if (rs.next()) {
            	desc = rs.getString(1);
            } else {
            	// This is thrown inside the try, so the catch replaces its message with the
            	// RECEAICPM104 text. A missing group and a database error reach the caller the
            	// same way.
            	throw new DAOException("cannot find the Property. - "+grpNm);
            }
        } catch (Exception e) {
            String errorText = ExceptionUtil.make("RECEAICPM104", grpNm);
            if(logger.isError()) logger.error(errorText);
            throw new DAOException(errorText);
        } finally {
            disconnect();
        }
        return desc;
    }
    
    /**
     * Inserts a property group and its properties.
     * 
     */
    public void addPropertyGroup(AdapterPropGroupVO vo) throws DAOException {
        try {
            connect(ADD_GROUP_PROPERTY);
            // The group row and its property rows become visible together at the commit. The
            // commit runs only if every insert reports exactly one row.
            conn.setAutoCommit(false);
            preparedStatement.setString(1, vo.getName());
            preparedStatement.setString(2, NullControl.addSpace(vo.getDescription()));
            int result = executeUpdate();
            if (result == 1) {
                // group row inserted, now its properties
                prepareStatement(ADD_PROPERTIES);
                preparedStatement.setString(1, vo.getName());
                String[] strPropKey = vo.keys();
                for (int i = 0; i < strPropKey.length; i++) {
                    preparedStatement.setString(2,strPropKey[i]);
                    preparedStatement.setString(3, NullControl.addSpace(vo.getProperty(strPropKey[i])));
                    result = executeUpdate();
                    if (result != 1)  {
                        throw new DAOException("RECEAICPM105");
                    }
                }
                conn.commit();
            } else {
                String errorText = "Cannot insert a PropertyGroup. - "+vo;
                throw new DAOException(errorText);
            }
        }  catch (Exception e) {
        	throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICPM105"));
        } finally {
            disconnect();
        }
    }

    /**
     * Deletes a property group and its properties.
     * 
     */
    public void removePropertyGroup(String propGrpNm) throws DAOException {
        // Deletes the property rows before the group row, in one transaction. The count from the
        // first delete is not checked, so a group with no properties is still removed.
        try {
            connect(DELETE_PROPERTIES );
            conn.setAutoCommit(false);
            preparedStatement.setString(1, propGrpNm);
            int result = executeUpdate();
            prepareStatement(DELETE_GROUP_PROPERTY);
            preparedStatement.setString(1, propGrpNm);
            result = executeUpdate();
            conn.commit();
        }  catch (Exception e) {
        	try {conn.rollback();} catch (Exception e2) {}
        	throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICPM106"));
        } finally {
            disconnect();
        }
    }    
    
    /**
	 * Updates the properties of a group.<br>
	 * <ul>
	 * <li>Deletes all properties of the group.
	 * <li>Inserts the given properties.
	 * 
	 */
	public void updatePropertyGroup(AdapterPropGroupVO vo) throws DAOException {
		try {
            // Replaces the group's properties in one transaction: with stored keys {a,b} and VO
            // keys {b,c}, the group holds {b,c} after commit. The group's description is not
            // touched.
            connect(DELETE_PROPERTIES );
            conn.setAutoCommit(false);
            preparedStatement.setString(1, vo.getName());
            int result = executeUpdate();
            prepareStatement(ADD_PROPERTIES);
            preparedStatement.setString(1, vo.getName());
            String[] strPropKey = vo.keys();
            for (int i = 0; i < strPropKey.length; i++) {
                preparedStatement.setString(2,strPropKey[i]);
                preparedStatement.setString(3, NullControl.addSpace(vo.getProperty(strPropKey[i])));
                result = executeUpdate();
                if (result != 1)  {
                	String errorText = "Cannot insert a Properties. - "+vo;
                    throw new DAOException(errorText);
                }
            }
            conn.commit();            
        }  catch (Exception e) {
        	try {conn.rollback();} catch (Exception e2) {}
        	throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICPM107"));
        } finally {
            disconnect();
        }
	}
	
	/**
     * checkProperty (Property Group)
     */
    public int checkProperty(String propGrpNm, String propKey) throws DAOException {
        ResultSet rs  = null;
        int chkV = 0;
        
        try {
            // Returns how many property rows match both the group and the key, so 0 means the key
            // is absent from that group.
            connect(GET_CHECK);
            preparedStatement.setString(1, propGrpNm);
            preparedStatement.setString(2, propKey);
            rs = executeQuery();
            if (rs.next()) {
            	chkV = rs.getInt(1);
            } else {
            	String[] msgArgs = new String[2];
    	        msgArgs[0] = propGrpNm;
    	        msgArgs[1] = propKey;
    	        String errorText = ExceptionUtil.make("RECEAICPM108", msgArgs);
            	throw new DAOException(errorText);
            }
        } catch (Exception e) {
        	// Both the no-row branch and any database error are rethrown here with code
        	// RECEAICPM108, built from the group name and the key.
        	String[] msgArgs = new String[3];
	        msgArgs[0] = propGrpNm;
	        msgArgs[1] = propKey;
	        String errorText = ExceptionUtil.make("RECEAICPM108", msgArgs);
            if(logger.isError()) logger.error(errorText);
            throw new DAOException(errorText);
        } finally {
            disconnect();
        }
        return chkV;
    }
    
    public ArrayList getAllPropertyGroups() throws DAOException {
    	ArrayList al = new ArrayList();
    	ResultSet result = null;
    	try {
    		// Returns group names in name order and leaves out ALL, which
    		// AdapterPropManager.getProperty(key) reads as the default group.
    		connect(SELECT_ALL_PROPERTY_GROUPS);
    		result = executeQuery();
    		while (result.next())
    			al.add(result.getString(1));
    		return al;
    	} catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICPM109"));
    	} finally {
    		disconnect();
    	}
	}
    
    public ArrayList getAdapterPropertyGroups(String adptrGrpName) throws DAOException {
    	ArrayList groups = new ArrayList();
        ResultSet            rs  = null;

        try {
            // Joins TSEAIAD01, TSEAIAD02 and TSEAIAD14 on PrptyGroupName. One name is added per
            // joined row, so names may repeat.
            connect(GET_ADAPTER_PROPERTYGROUP_LIST);
            preparedStatement.setString(1, adptrGrpName);
            rs = executeQuery();
            while (rs.next()) {
            	groups.add(rs.getString(1));
            }
            return groups;
        }  catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICPM110"));
        } finally {
            disconnect();
        }
    }
}
