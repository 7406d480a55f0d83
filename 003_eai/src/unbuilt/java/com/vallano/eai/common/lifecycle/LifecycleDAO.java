/*
 * Loads lifecycle definitions from the database into LifecycleVO objects. The static initializer
 * builds a vendor-specific query interface name from the package name, "LifecycleQueryFor" and the
 * camel-cased db.vendor property. It then copies each public String constant of that interface
 * into the private static field of the same name here, so SELECT_ALL and SELECT_LIFECYCLE hold SQL
 * only after that loading succeeds. Both getters connect with one of those queries, map columns 1
 * to 3 (class name, load sequence, use code) and always disconnect in finally.
 */
package com.vallano.eai.common.lifecycle;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.property.FileProperty;
import com.vallano.eai.common.util.Logger;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class LifecycleDAO extends BaseDAO {

    private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

    /** Select all ‘L’ifecycle list */
    private static String SELECT_ALL = null;

    /** Select a ‘L’ifecycle */
    private static String SELECT_LIFECYCLE = null;
    
    static {
        try {
            Package pkg = LifecycleDAO.class.getPackage();
            if (pkg == null) {
                throw new Exception("Package is NULL");
            }

            StringBuffer buffer = new StringBuffer();
            buffer.append(pkg.getName()).append(".");
            buffer.append("LifecycleQuery").append("For");
            // For example, a db.vendor value that camel-cases to Oracle gives
            // com.vallano.eai.common.lifecycle.LifecycleQueryForOracle.
            buffer.append(FileProperty.getInstance().getPropertyForCamelCase("db.vendor"));

            Class implClass = Class.forName(buffer.toString());
            // getFields also returns public fields inherited from superinterfaces, so the SQL
            // constants declared in LifecycleQuery are found through an empty vendor interface.
            Field[] fields = implClass.getFields();
            for (Field f : fields) {
                // Interface constants are static, so a null target is used to read them.
                Object obj = f.get(null);
                // A constant with no same-named field here raises NoSuchFieldException, which ends
                // the copying at the catch below.
                Field localField = LifecycleDAO.class.getDeclaredField(f.getName());
                if (obj != null && localField != null && obj instanceof String) {
                    // The call is made from this class itself, so the private static field can be
                    // written without setAccessible, and the target argument is ignored.
                    localField.set(LifecycleDAO.class, obj);
                }
            }
        } catch (Exception e) {
            // Any failure here is only logged, and the query fields stay null for every later
            // connect call.
            logger.error("LifecycleQuery loading error", e);
        }
    }
    
    /**
     * Lifecycle의 전체 리스트를 읽는다.
     * 
     * @return 전체 Lifecycle List(LifecycleVO)
     * @throws DAOException DAOException
     */
    public List getAllLifecycles() throws DAOException {
        
        List list = new ArrayList();
        ResultSet rs = null;
        
        String lifecycleClass = null;
        int loadSequence = 0;
        String lifeCyclUseDstcd = null;
        LifecycleVO vo = null;
        
        try {
            
            // connect must run first because it prepares the inherited preparedStatement that
            // executeQuery runs.
            connect(SELECT_ALL);
            rs = executeQuery();
            
            while (rs.next()) {
                
                lifecycleClass = rs.getString(1);
                loadSequence = rs.getInt(2);
                lifeCyclUseDstcd = rs.getString(3);
                
                vo = new LifecycleVO();
                vo.setLifecycleClass(lifecycleClass);
                vo.setLoadSequence(loadSequence);
                vo.setLifeCyclUseDstcd(lifeCyclUseDstcd);
                list.add(vo);
            }
            
        } catch (Exception e) {       
            // Every SQL or mapping failure becomes a DAOException whose code comes from
            // ExceptionUtil.getErrorCode, with RECEAICLC101 given for this operation.
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICLC101"));
        } finally {
            if (rs != null) { 
                // Close errors are swallowed so they cannot replace the result or the original
                // exception, and disconnect still runs.
                try { rs.close(); } catch (Exception e) { } 
            }
            disconnect();
        }
        
        // An empty table yields an empty list, never null.
        return list;
    }

    /**
     * 주어진 Lifecycle Class name 으로 Lifecycle 객체를 읽는다.<br>
     * 
     * @param lifecycleClass 
     * @return LifecycleVO
     * @throws DAOException
     */
    public LifecycleVO getLifecycle (String lifecycleClass) throws DAOException {
        LifecycleVO vo = null;
        
        ResultSet rs = null;
        
        try {
            
            connect(SELECT_LIFECYCLE);
            
            // Parameter 1 is the class name in the WHERE clause.
            preparedStatement.setString(1, lifecycleClass);
            rs = executeQuery();
            
            // Only the first row is used, and a missing class returns null instead of throwing.
            if (rs.next()) { 
                vo = new LifecycleVO(rs.getString(1), rs.getInt(2), rs.getString(3));                
            }
            
        } catch (Exception e) {       
            // RECEAICLC103 is the code given for single-row lookups.
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICLC103"));
        } finally {
            if (rs != null) { 
                try { rs.close(); } catch (Exception e) { } 
            }
            disconnect();
        }
        
        return vo;
    }
}
