/*
 * Reads and maintains property groups and their key/value rows through the queries of
 * PropertyQueryForOracle, using BaseDAO for statements. Each method starts with connect, may move
 * to a follow-up query with prepareStatement, and calls disconnect in finally on every path.
 * Failures are rethrown as DAOException with an RECEAICPM1xx code or message. The write methods
 * turn off auto-commit so that their delete and insert steps are committed by a single commit at
 * the end.
 */
package com.vallano.eai.common.property;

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
 * System Property 
 */
public class PropertyDAO extends BaseDAO implements PropertyQueryForOracle {

	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
    /**
     * 프로퍼티그룹정보를 가져온다.
     * @return HashMap : 프로퍼티그룹명별 프로퍼티그룹정보
     * @exception DAOException : fail to processing in SQL execution
     */
    public HashMap getAllProperties() throws DAOException 
    {
        // Maps each group name to a PropGroupVO. Rows are grouped by comparing each group name
        // with the previous row's, so rows of one group must arrive together. For example, rows
        // (A,k1,v1),(A,k2,v2),(B,k3,v3) give A={k1,k2} and B={k3}.
        HashMap hm = new HashMap();
        ResultSet rs = null;

        try {
            connect(GET_ALL_PROPERTIES);
            rs = executeQuery();
            
            String pg = null;
            String befPropGrpNm = "";
            PropGroupVO pgVo = null;

    		System.out.println("[ @@ Load Properties Configuration - starting >>>>>>>>>>>>>>>>> ]");
            while (rs.next()) {
                pg = rs.getString(1);
                
                // If a group name reappears after another group, a fresh PropGroupVO is built and
                // put replaces the earlier one, dropping that group's earlier keys.
                if (!pg.equals(befPropGrpNm)) {
                    //프로퍼티 그룹 등록 (현재 그룹이 없거나 새로운 그룹일 경우(연결되지 않을 경우))
                	if (null != pgVo) {
                		// Only the group just finished is printed here, so the last group read is
                		// never printed.
                		System.out.println("@ " +pgVo.toString());
                	}
                	pgVo = new PropGroupVO(pg);
                	hm.put(pg, pgVo);
                	befPropGrpNm = pg;
                }
                //1. PROP_GRP_NM, 2. PROP_KEY, 3. PROP_VAL 순으로 Select 되어졌음
                //즉 1에서 그룹을 파악했으니 2,3 번으로 Property 를 추가
                if (null != pgVo) {
                    pgVo.addProperty(rs.getString(2), NullControl.trimSpace2(rs.getString(3)));
                }
            }
    		System.out.println("[>>Load Properties Configuration - ended ]");
            return hm;
            
        } catch (Exception e){
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICPM101"));
        } finally {
            disconnect();
        }
    }
    
    /**
     * 프로퍼티 그룹리스트 정보를 조회한다.
     * @param   page  : 조회조건
     * @return  HashMap  : 프로퍼티 그룹정보
     * @exception   DAOException : fail to processing in SQL execution
     */
    public HashMap getPropertyGroupPageList(PageInfo page) throws DAOException
    {
    	ResultSet rs = null;

        try { 
             
        	Vector whereVt = page.getWhereItem();            
        	String pGrpNm = "";

        	// Any failure while reading the filter is swallowed and leaves pGrpNm empty, so the
        	// LIKE pattern becomes "%%" and matches every group.
        	try {
        		if (whereVt != null && whereVt.size() > 0) {
        			pGrpNm = ((String)whereVt.get(0)).toUpperCase();
        		}
        	} catch (Exception e) {
        		
        	}
        	
            connect(SELECT_PROPERTY_TOTALCOUNT);
            // The filter is upper-cased and wrapped for a LIKE match, so "abc" becomes "%ABC%".
            // The same pattern is bound again for the page query so the total count and the page
            // agree.
            preparedStatement.setString(1, "%" + pGrpNm + "%");
            rs = executeQuery();

            // rs.next() is expected to return one row holding the total count; if it returns none,
            // getInt throws and the call ends in RECEAICPM102.
            rs.next();
            int totalCount = rs.getInt(1);
            rs.close();

            prepareStatement(SELECT_PROPERTY_PAGELIST);
            preparedStatement.setString(1, "%" + pGrpNm + "%");
            // Bound from page.startrow() and page.endrow(), which select the page window. Column 2
            // of each row is read as the group name and column 3 as its description.
            preparedStatement.setInt(2, page.startrow());
            preparedStatement.setInt(3, page.endrow());
            rs = executeQuery();
            
            ArrayList al = new ArrayList();
            PropGroupVO vo = null;
            while (rs.next()) {
            	vo = new PropGroupVO();
            	vo.setName(rs.getString(2));
            	vo.setDescription(rs.getString(3));
                al.add(vo);
            }   
            // The caller reads the total under TOTCNT and this page's groups under LIST.
            HashMap map = new HashMap();
            map.put("TOTCNT", new Integer(totalCount));
            map.put("LIST", al);
            
            return map;
            
        } catch (Exception e){
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICPM102"));
        } finally {
            disconnect();
        }
    }   
    
    public PropGroupVO getProperties(String grpNm) throws DAOException {

        HashMap hm = new HashMap();
        ResultSet rs = null;
        
        try {
            connect(GET_PROPERTIES_LIST);
            preparedStatement.setString(1, grpNm);
            rs = executeQuery();
            
            // The returned PropGroupVO has no group name set. A group with no rows gives an empty
            // VO rather than an error.
            PropGroupVO pgVo = new PropGroupVO();
            
            while(rs.next()){
                pgVo.addProperty(rs.getString(1), NullControl.trimSpace2(rs.getString(2)));
            }

            return pgVo;
        }catch (Exception e){
            String errorText = ExceptionUtil.make("RECEAICPM103", grpNm);
            if (logger.isError()) {
                logger.error(errorText);
            }
            throw new DAOException(errorText);
        } finally {
            disconnect();
        }
    }
    
    public String getPopProperties(String grpNm) throws DAOException {
        ResultSet rs = null;
        String desc = "";
        
        try {
            connect(GET_PROPERTIES_POP_LIST);
            preparedStatement.setString(1, grpNm);
            rs = executeQuery();
            if (rs.next()) {
                desc = rs.getString(1);   
            } else {
                // This exception is caught by the catch below and replaced with the RECEAICPM104
                // message for grpNm, so callers see that message for a missing group as well as
                // for a query failure.
                throw new DAOException("cannot find the Property. - "+grpNm);
            }
            
        } catch( Exception e){
            String errorText = ExceptionUtil.make("RECEAICPM104", grpNm);
            if (logger.isError()) {
                logger.error(errorText);
            }
            throw new DAOException(errorText);
        } finally {
            disconnect();
        }
        return desc;
    }
    
    /**
     * Inserts the group row, then one row per key of vo, reusing parameter 1 for the group name.
     * Each insert must report exactly one affected row, and commit runs only after all of them
     * succeed.
     */
    public void addPropertyGroup(PropGroupVO vo) throws DAOException {

        int result;
        
        try {
            connect(ADD_GROUP_PROPERTY);
            conn.setAutoCommit(false);
            preparedStatement.setString(1, vo.getName());
            preparedStatement.setString(2, NullControl.addSpace(vo.getDescription()));
            result = executeUpdate();
            if (result != 1) {
                throw new DAOException("Cannot insert a PropertyGroup. - "+vo);
            }
            
            prepareStatement(ADD_PROPERTIES);
            preparedStatement.setString(1, vo.getName());
            String[] strPropKey = vo.keys();
            for (int i = 0; i < strPropKey.length; i++) {
                preparedStatement.setString(2, strPropKey[i]);     
                preparedStatement.setString(3, NullControl.addSpace(vo.getProperty(strPropKey[i])));       
	            result = executeUpdate();
	            if (result != 1) {
	                throw new DAOException("RECEAICPM105");
	            }
                 
            }
            
			conn.commit();
        } catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICPM105"));
        } finally { 
            disconnect();
        }
    }
    
    public void removePropertyGroup(String propGrpNm) throws DAOException {

        int result;
        
        try {
            // Property rows are deleted before the group row. The affected counts are not checked,
            // so removing a group that does not exist finishes without error.
            connect(DELETE_PROPERTIES);
            conn.setAutoCommit(false);
            preparedStatement.setString(1, propGrpNm);
            result = executeUpdate();
            
            prepareStatement(DELETE_GROUP_PROPERTY);
            preparedStatement.setString(1, propGrpNm);
            result = executeUpdate();
            
			conn.commit();
        } catch (Exception e){
			// A failing rollback is ignored so that the DAOException below is still thrown with
			// the original cause's code.
			try {
				conn.rollback();
			} catch (Exception ex) {
			}
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICPM106"));
        } finally {
            disconnect();
        }
    }
    
    /**
     * Replaces the whole property set of the group: every existing row is deleted, then each key
     * of vo is inserted again, so keys missing from vo are removed. The group's own description is
     * not changed.
     */
    public void updatePropertyGroup(PropGroupVO vo) throws DAOException {
        int result;

        try {
            connect(DELETE_PROPERTIES);
            conn.setAutoCommit(false);
            preparedStatement.setString(1, vo.getName());
            result = executeUpdate();
            
            prepareStatement(ADD_PROPERTIES);
            preparedStatement.setString(1, vo.getName());
            String[] strPropKey = vo.keys();
            for (int i = 0; i < strPropKey.length; i++) {
                preparedStatement.setString(2, strPropKey[i]);     
                preparedStatement.setString(3, NullControl.addSpace(vo.getProperty(strPropKey[i])));       
	            result = executeUpdate();
	            if (result != 1) {
	                throw new DAOException("Cannot insert a Properties. - "+vo);
	            }
                 
            }
            
			conn.commit();
        } catch (Exception e){
			try {
				conn.rollback();
			} catch (Exception ex) {
			}
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICPM107"));
        } finally {
            disconnect();
        }
    }
    
    
    public int checkProperty(String propGrpNm, String propKey) throws DAOException {
    	
        ResultSet rs = null;
        int chkV = 0;
        try {
            connect(GET_CHECK);
            preparedStatement.setString(1, propGrpNm);
            preparedStatement.setString(2, propKey);
            rs = executeQuery();
            // Returns column 1 of the first row as an int. When there is no row, the exception
            // thrown here is caught below and rethrown with a message built from the group name,
            // the key and a null third argument.
            if (rs.next()) {
                chkV = rs.getInt(1);            
            } else {
            	String errorText = ExceptionUtil.make("RECEAICPM108", new String[] {propGrpNm, propKey});
            	throw new DAOException(errorText);
            }
            
        } catch(Exception e){
        	String errorText = ExceptionUtil.make("RECEAICPM108", new String[] {propGrpNm, propKey, null});
        	if (logger.isError()) {
        		logger.error(errorText);
        	}
            throw new DAOException(errorText);
        } finally {
            disconnect();   
        }

        return chkV;
    }
    
    /**
     * 전체 프로퍼티 그룹명 목록을 조회한다.
     * @return ArrayList : 프로퍼티 그룹명 목록
     */
    public ArrayList getAllPropertyGroups() throws DAOException {
        // Collects column 1 of every row, which is the group name, in query order. An empty result
        // gives an empty list.
        ArrayList al = new ArrayList();

        ResultSet result = null;

        try {
            connect(SELECT_ALL_PROPERTY_GROUPS);
            result = executeQuery();
            while (result.next()) {
                al.add(result.getString(1));
            }
            return al;
        } catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICPM109"));
        } finally {
            disconnect();
        }

    }
    
    public ArrayList getAdapterPropertyGroups(String adptrGrpName) throws DAOException {
        ArrayList al = new ArrayList();
        ResultSet rs = null;
        
        try {
            // Lists the property group names tied to the adapter group adptrGrpName. An unknown
            // name gives an empty list rather than an error.
            connect(GET_ADAPTER_PROPERTYGROUP_LIST);
            preparedStatement.setString(1, adptrGrpName);
            rs = executeQuery();
            
            while(rs.next()){
                al.add(rs.getString(1));
            }
            return al;
        }catch (Exception e){
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICPM110"));
        } finally {
            disconnect();
        }
        
    }

}
