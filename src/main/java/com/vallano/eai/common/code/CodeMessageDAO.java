/*
 * Reads and changes the rows of one message table, both for loading the whole message set and for
 * a paged listing. Each method passes one statement to connect, binds values on the inherited
 * preparedStatement, executes, and calls disconnect in a finally block, so the connection is
 * released on success and on failure alike. The statement text comes from the constants of
 * CodeMessageQueryForOracle, which this class implements. Each failure is rethrown as a
 * DAOException carrying that method's own default code.
 */
package com.vallano.eai.common.code;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.NullControl;
import com.vallano.eai.common.web.PageInfo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class CodeMessageDAO extends BaseDAO implements CodeMessageQueryForOracle {
	
	/**
	 * Default Construct
	 */
	public CodeMessageDAO() {		
		
	}
	/**
	 * Builds a map from message key to value object. Columns are read by position in the
	 * GET_ALL_MESSAGES select order, a repeated key keeps the last row read, and an empty table
	 * yields an empty map.
	 */
	public HashMap getAllMessages() throws DAOException {
		HashMap allMsg = new HashMap();
		ResultSet rs = null;
		CodeMessageVO cmv = null;
        try {
        	connect(GET_ALL_MESSAGES);
            rs = executeQuery();
            while(rs.next()) {
                cmv = new CodeMessageVO();
                cmv.setMsgKey(rs.getString(1));
                cmv.setMsgTxt(rs.getString(2));
                cmv.setMsgEtc(rs.getString(3));
                allMsg.put(cmv.getMsgKey(),cmv);                
            }
            return allMsg;
        } catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICCM101"));
        } finally {
            // This also runs after the return above, so the map is handed back only after
            // disconnect.
            disconnect();
        }
	}

    /**
     * <pre>
     * addMessage
     * </pre>
     *
     * @param code
     * @param text
     * @param treatCtnt
     * @throws DAOException
     */
    public void addMessage(String code, String text, String treatCtnt) throws DAOException
    {
        try
        {
            connect(ADD_MESSAGE);
            // The bind order follows the ADD_MESSAGE column list: key, then text, then note.
            preparedStatement.setString(1,code);
            preparedStatement.setString(2,text);
            preparedStatement.setString(3, NullControl.addSpace(treatCtnt));
            executeUpdate();
        } catch(Exception e)
        {
            throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICCM102"));
        } finally
        {
            disconnect();
        }
    }

    /**
     * <pre>
     * setMessage
     * </pre>
     *
     * @param code
     * @param text
     * @param treatCtnt
     * @throws DAOException
     */
	public void setMessage(String code,String text, String treatCtnt) throws DAOException
    {
        try
        {
            connect(UPDATE_MESSAGE);
            // UPDATE_MESSAGE takes the key last, in its WHERE clause on the trimmed key column.
            preparedStatement.setString(1,text);
            preparedStatement.setString(2,NullControl.addSpace(treatCtnt));
            preparedStatement.setString(3,code);
            executeUpdate();
        } catch(Exception e)
        {
            throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICCM103"));
        } finally
        {
            disconnect();
        }
    }
    /**
     * <pre>
     * getCodePageList
     * </pre>
     *
     * @param page
     * @return
     * @throws DAOException
     */
    public HashMap getCodePageList(PageInfo page) throws DAOException {
        ResultSet rs = null;
        try {        
        	
        	// 초기화
        	int totalCount = 0;
    		String msgKey = "";
    		// 질의 검색어
			Vector whereVt = page.getWhereItem ();      	
    		// Only the first where item is used as the filter. Any failure while reading it, such
    		// as a non-String item, is swallowed and leaves the filter empty.
    		try {    	
    			if (whereVt != null && whereVt.size() > 0) {
        			msgKey = ((String)whereVt.get(0)).toUpperCase();
        	    }
    		} catch (Exception e) {
    			// Nothing
    		}

            // 총카운트 쿼리 수행
        	connect(SELECT_CODE_TOTALCOUNT);
        	// The filter is upper-cased and wrapped in percent signs for a LIKE against the
        	// upper-cased key, so the match ignores case and can fall anywhere in the key: item
        	// "abc" binds "%ABC%", and no item binds "%%".
        	preparedStatement.setString(1, "%"+msgKey+"%");
        	rs = executeQuery();
        	// COUNT(*) always returns exactly one row, so the result of next is not checked.
        	rs.next();
        	totalCount = rs.getInt(1);
        	rs.close();		

        	
        	// 실제 데이터 수행
    		prepareStatement(SELECT_CODE_PAGELIST);        
    		preparedStatement.setString(1, "%"+msgKey+"%");
    		// The bounds are inclusive row numbers, so startrow 11 and endrow 20 return at most
    		// ten rows.
    		preparedStatement.setInt(2, page.startrow ());
    		preparedStatement.setInt(3, page.endrow ());
    		
    		rs = executeQuery();
    		
        	ArrayList al = new ArrayList();
        	CodeMessageVO vo = null;
    		while ( rs.next() ) { 
    			vo = new CodeMessageVO();
    			// Column 1 holds the row number, so the value fields start at column 2.
    			vo.setMsgKey(rs.getString(2));//msgKey
    			vo.setMsgTxt(rs.getString(3));//MsgCtnt
    			vo.setMsgEtc(rs.getString(4));//TreatMatrCtnt
    		
    					
    			al.add ( vo );			
    		}	
    		
        	HashMap map = new HashMap();
        	map.put("TOTCNT", new Integer(totalCount));
        	map.put("LIST"  , al);

    		return map;
        } catch(Exception e) {
        	throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICCM104"));
        } finally {
            disconnect();
        }
    }
    /**
     * <pre>
     * removeCode
     * </pre>
     *
     * @param msgKey
     * @throws DAOException
     */
    public void removeCode(String msgKey) throws DAOException {
        try {        
        	connect(REMOVE_MESSAGE);
            preparedStatement.setString(1,msgKey);
            executeUpdate();
        } catch(Exception e) {
        	throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICCM105"));
        } finally {            
            disconnect();
        }        
    }
}
