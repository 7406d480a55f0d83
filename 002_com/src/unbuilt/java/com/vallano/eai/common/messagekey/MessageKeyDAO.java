/*
 * Reads and writes message-key definitions with the statements of MessageKeyQueryForOracle,
 * through the connection and preparedStatement that BaseDAO provides. Each read method folds its
 * result rows into a HashMap of MessageKeyVO, each holding MessageKeyGroupVO groups of key fields.
 * The folding assumes that the rows of one key, and of one group within it, arrive next to each
 * other; a key that shows up again later gets a new MessageKeyVO that replaces the earlier one in
 * the map. Every method calls connect before binding parameters and disconnect in finally, and
 * wraps any failure in a DAOException.
 */
package com.vallano.eai.common.messagekey;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.web.PageInfo;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

 /**
 * Message Key 정보를 DB에서 읽어오는 클래스 
 * 
 */
public class MessageKeyDAO extends BaseDAO implements MessageKeyQueryForOracle {

	/**
	 * Shared by all instances; only the two getMessageKey lookups log through it, before they
	 * throw.
	 */
	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
    
    /**
     * MessageKey를 DB로부터 읽으옴 
     * 
     * @return HashMap MessageKey를 담은 Collection 
     * @throws DAOException 
     */
    public HashMap getAllMessageKeys()
        throws DAOException {

        // Maps each combined key string to its MessageKeyVO; an empty result set returns this map
        // empty.
        HashMap msgKeys = new HashMap();
        
        ResultSet rs = null;
        
        try {
        	connect(GET_ALL_MESSAGEKEYS);
  
        	rs = executeQuery();

            // current and previous track the combined key of this row and the last one, and the
            // two group variables do the same for the group number, so the loop can tell when a
            // new key or group begins.
            String current = null;
            String previous = null;
            int currentGroup = 0;
            int previousGroup = 0;
            
            MessageKeyVO msgKey = null;
            MessageKeyGroupVO msgGroup = null;
            while (rs.next() ) { 
                // The key is column 1 followed directly by column 3, with no separator; for
                // example "A1" and "B" give "A1B". String.valueOf and StringBuilder.append both
                // turn a null column into the text "null".
                current = new StringBuilder(String.valueOf(rs.getString(1))).append(rs.getString(3)).toString();        
                currentGroup = rs.getInt(4);
                
                // previous starts as null and current is never null, so the first row always opens
                // a new key.
                if (!current.equals(previous)) { 
                    msgKey = new MessageKeyVO(current,rs.getString(2),rs.getString(3));
                    msgKeys.put(current, msgKey);
                    previous = current;

                    //Group 추가 
                    msgGroup = new MessageKeyGroupVO();
                    // A new key gets its first group at once and records its group number, so the
                    // next row with the same key and group number adds to this group.
                    msgKey.addMessageKeyGroup(msgGroup);
                    previousGroup = currentGroup;
                    
                } else if(currentGroup != previousGroup){
                    msgGroup = new MessageKeyGroupVO();
                    msgKey.addMessageKeyGroup(msgGroup);
                    previousGroup = currentGroup;
                    
                }

				//group col 추가 
                msgGroup.addMessageKeyFld(
                        rs.getInt(4), 
                        rs.getInt(5), 
                        rs.getString(6), 
                        rs.getString(7), 
                        rs.getInt(8), 
                        rs.getInt(9), 
                        rs.getString(10)
                    );		
            }
            // The keys in the map are not sorted.
            return msgKeys;
        
        } catch(Exception e) { 
            // This method prints the stack trace before wrapping the error; the other methods do
            // not.
            e.printStackTrace();
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICMK101"));
        } finally {
			// Runs on the normal return as well as on the exception path.
			disconnect();
		}
    }
    
    /**
     * MessageKey를 DB로부터 읽어온다.
     * 
     * @return HashMap MessageKey를 담은 Collection
     * @throws DAOException
     */
    public HashMap getMsgKeyPageList(PageInfo page) throws DAOException {	

    	HashMap msgKeys = new HashMap();
        ResultSet rs = null;
        try {
        	
			// The first where item is the filter text, upper-cased; "abc" becomes the LIKE pattern
			// "%ABC%".
			Vector whereVt = page.getWhereItem();
			String fAdptIOBwkNm = "";
			// Any failure while reading the item leaves the filter empty, giving the pattern "%%".
			try {
				if (whereVt != null && whereVt.size() > 0)
					fAdptIOBwkNm = ((String) whereVt.get(0)).toUpperCase();
			} catch (Exception e) {

			}
			
        	// The count query takes the same pattern as the page query, so the total matches the
        	// filtered list as a whole, not just the page.
        	connect(SELECT_MSGKEY_TOTALCOUNT);
            preparedStatement.setString(1, new StringBuilder("%").append(fAdptIOBwkNm).append("%").toString());
        	
            rs = executeQuery();
            
            // The result of next() is not checked; the count query is expected to return exactly
            // one row.
            rs.next();
            int totalCount = rs.getInt(1);
            // The first result set is closed and the parameters cleared before the
            // preparedStatement field is replaced with the page query.
            rs.close();
            preparedStatement.clearParameters();
            
            // prepareStatement is used here rather than connect, so both queries run between the
            // one connect call and the disconnect in finally.
            prepareStatement(SELECT_MSGKEY_PAGELIST);
      
            preparedStatement.setString(1, new StringBuilder("%").append(fAdptIOBwkNm).append("%").toString());
            // page.startrow() and page.endrow() are bound as parameters 2 and 3 and limit the rows
            // of this page.
            preparedStatement.setInt(2, page.startrow());
            preparedStatement.setInt(3, page.endrow());
            
        	rs = executeQuery();
            
            String current = null;
            String previous = null;
            int currentGroup = 0;
            int previousGroup = 0;
            
            MessageKeyVO msgKey = null;
            MessageKeyGroupVO msgGroup = null;
            while (rs.next() ) { 
                // Columns here are shifted by one against the other reads: the key comes from
                // columns 2 and 4, the group from column 5 and the field values from columns 5 to
                // 11.
                current = new StringBuilder(String.valueOf(rs.getString(2))).append(rs.getString(4)).toString();        
                currentGroup = rs.getInt(5);
                
                if (!current.equals(previous)) { 
                    msgKey = new MessageKeyVO(current,rs.getString(3),rs.getString(4));
                    msgKeys.put(current, msgKey);
                    previous = current;

                    //Group 추가 
                    msgGroup = new MessageKeyGroupVO();
                    msgKey.addMessageKeyGroup(msgGroup);
                    previousGroup = currentGroup;
                    
                } else if(currentGroup != previousGroup){
                    msgGroup = new MessageKeyGroupVO();
                    msgKey.addMessageKeyGroup(msgGroup);
                    previousGroup = currentGroup;
                    
                }

//               group col 추가 
                msgGroup.addMessageKeyFld(
                        rs.getInt(5), 
                        rs.getInt(6), 
                        rs.getString(7), 
                        rs.getString(8), 
                        rs.getInt(9), 
                        rs.getInt(10), 
                        rs.getString(11)
                    );		
                
            }
        
            // The result holds "TOTCNT", the count of all matching rows as an Integer, and "LIST",
            // the map of keys on this page.
            HashMap map = new HashMap();
    		map.put("TOTCNT", new Integer(totalCount));
    		map.put("LIST", msgKeys);
        
            return map;
        
        } catch(Exception e) { 
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICMK102"));
        } finally {
			disconnect();
		}
    }        
    
    /**
     * Exact lookup on all three values; the result map may be empty or hold more than one combined
     * key.
     */
    public HashMap getMessageKey(String adptIOBwkNm, String msgTp, String exrTp)
        throws DAOException {
        HashMap msgKeys = new HashMap();
                
        ResultSet rs = null;
        
        try {
        	connect(SELECT_MSGKEY_DETAIL);

            preparedStatement.setString(1,adptIOBwkNm);
            preparedStatement.setString(2,msgTp);
            preparedStatement.setString(3,exrTp);

        	rs = executeQuery();
            
            String current = null;
            String previous = null;
            int currentGroup = 0;
            int previousGroup = 0;
            
            MessageKeyVO msgKey = null;
            MessageKeyGroupVO msgGroup = null;
            while (rs.next() ) { 
                current = new StringBuilder(String.valueOf(rs.getString(1))).append(rs.getString(3)).toString();        
                currentGroup = rs.getInt(4);
                
                if (!current.equals(previous)) { 
                    msgKey = new MessageKeyVO(current,rs.getString(2),rs.getString(3));
                    msgKeys.put(current, msgKey);
                    previous = current;

                    //Group 추가 
                    msgGroup = new MessageKeyGroupVO();
                    msgKey.addMessageKeyGroup(msgGroup);
                    previousGroup = currentGroup;
                    
                } else if(currentGroup != previousGroup){
                    msgGroup = new MessageKeyGroupVO();
                    msgKey.addMessageKeyGroup(msgGroup);
                    previousGroup = currentGroup;
                    
                }

				//group col 추가 
                msgGroup.addMessageKeyFld(
                        rs.getInt(4), 
                        rs.getInt(5), 
                        rs.getString(6), 
                        rs.getString(7), 
                        rs.getInt(8), 
                        rs.getInt(9), 
                        rs.getString(10)
                    );		
            }
            return msgKeys;
        
        } catch(Exception e) { 
            // The message is built from the three arguments and becomes the exception text; the
            // original exception is not attached.
            String errorText = ExceptionUtil.make("RECEAICMK103", new String[] { adptIOBwkNm, msgTp, exrTp } );
            if (logger.isError()) { 
            	logger.error(errorText);
            }
            throw new DAOException(errorText);
        } finally {
			disconnect();
		}
    }
    
    
	/**
	 * Inserts one field row, binding the ten arguments in the order they are declared.
	 */
	public void addMsgKey( 
		String adptNm, 
		String msgTp,
		String extTp,
		int groupPssSeq,
		int colPssSeq,
		String bwkColNm,
		String classNm,
		int colSt,
		int colLen,
		String nrmVl
		 )throws DAOException 
	  {

		try {
			/* add msgKey*/
			connect(ADD_MESSAGEKEY);
			preparedStatement.setString(1, adptNm);
			preparedStatement.setString(2, msgTp);
			preparedStatement.setString(3, extTp);
			preparedStatement.setInt(4, groupPssSeq);
			preparedStatement.setInt(5, colPssSeq);
			preparedStatement.setString(6, bwkColNm);
			preparedStatement.setString(7, classNm);
			preparedStatement.setInt(8, colSt);
			preparedStatement.setInt(9, colLen);
			preparedStatement.setString(10, nrmVl);
			executeUpdate();
		} catch (Exception e) {

			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICMK104"));

		} finally {

			disconnect();

		}
	}

	/**
	 * Binds the five changed values first and the five identifying values last, an order that
	 * differs from addMsgKey; when nothing is updated it inserts the row instead.
	 */
	public void editMsgKey( 
			String bwkColNm,
			String classNm,
			int colSt,
			int colLen,
			String nrmVl, 
			String adptNm, 
			String msgTp,
			String extTp,
			int groupPssSeq,
			int colPssSeq
			 )throws DAOException 
	  {		
		int result = 0;
		/* modify the msgKey*/
		try {

			connect(UPDATE_MESSAGEKEY);
            preparedStatement.setString(1, bwkColNm);
            preparedStatement.setString(2, classNm);
            preparedStatement.setInt(3, colSt);
            preparedStatement.setInt(4, colLen);
            preparedStatement.setString(5, nrmVl);
            preparedStatement.setString(6, adptNm);
            preparedStatement.setString(7, msgTp);
            preparedStatement.setString(8, extTp);
            preparedStatement.setInt(9, groupPssSeq);
            preparedStatement.setInt(10, colPssSeq);
            
            result = executeUpdate();
          
            /* no row updated: add the msgKey */
            if ( result == 0 )
            {
            	// The insert reuses the preparedStatement field, so it needs the same connection
            	// that the update opened.
            	prepareStatement(ADD_MESSAGEKEY);
            	preparedStatement.clearParameters();
    			// Same values as the update, rebound in the order ADD_MESSAGEKEY uses, the same as
    			// in addMsgKey.
    			preparedStatement.setString(1, adptNm);
    			preparedStatement.setString(2, msgTp);
    			preparedStatement.setString(3, extTp);
    			preparedStatement.setInt(4, groupPssSeq);
    			preparedStatement.setInt(5, colPssSeq);
    			preparedStatement.setString(6, bwkColNm);
    			preparedStatement.setString(7, classNm);
    			preparedStatement.setInt(8, colSt);
    			preparedStatement.setInt(9, colLen);
    			preparedStatement.setString(10, nrmVl);
    			result = executeUpdate();
            }
		} catch (Exception e) {

			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICMK105"));

		} finally {

			disconnect();

		}
	}
	
	public void deleteMsgKey( 
			String adptNm, 
			String msgTp,
			String extTp,
			int groupPassSeq
			 ) throws DAOException 
	  {
		try {
						
			/* delete the msgKey*/
			connect(DELETE_MESSAGEKEY);
            
			preparedStatement.setString(1, adptNm);
            preparedStatement.setString(2, msgTp);
            preparedStatement.setString(3, extTp);

            // The row count is not checked, so a delete that matches nothing still returns without
            // error.
            executeUpdate();

		} catch (Exception e) {

			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICMK106"));

		} finally {

			disconnect();

		}
	}
	
    public HashMap getMessageKey(String adptIOBwkNm, String exrTp)
		throws DAOException {
		HashMap msgKeys = new HashMap();
		
		ResultSet rs = null;
		
		try {
			connect(SELECT_MSGKEY_DETAIL2);
		
			preparedStatement.setString(1,adptIOBwkNm);
			preparedStatement.setString(2,exrTp);

			rs = executeQuery();
		
			String current = null;
			String previous = null;
			int currentGroup = 0;
			int previousGroup = 0;
        
			MessageKeyVO msgKey = null;
			MessageKeyGroupVO msgGroup = null;
			while (rs.next() ) { 
				current = new StringBuilder(String.valueOf(rs.getString(1))).append(rs.getString(3)).toString();        
				currentGroup = rs.getInt(4);
            
				// On a key change the group is reset, so the next key always starts its own group,
				// even when its group number equals the previous key's last group.
				if (!current.equals(previous)) { 
					msgKey = new MessageKeyVO(current,rs.getString(2),rs.getString(3));
					msgKeys.put(current, msgKey);
					previous = current;
					// Clearing msgGroup makes the check below open a group for every new key,
					// unlike the three other reads, which do this inside the key-change branch.
					msgGroup = null;
				}
				
				// Same-key rows whose group number changes also open a group; (K,1),(K,1),(K,2)
				// gives K two groups.
				if (msgGroup == null || currentGroup != previousGroup) { 
					//Group 추가 
					msgGroup = new MessageKeyGroupVO();
					msgKey.addMessageKeyGroup(msgGroup);
					previousGroup = currentGroup;
				}
        
				//group col 추가 
				msgGroup.addMessageKeyFld(
					rs.getInt(4), 
					rs.getInt(5), 
					rs.getString(6), 
					rs.getString(7), 
					rs.getInt(8), 
					rs.getInt(9), 
					rs.getString(10)
				);		
            }
        
			return msgKeys;
        
		} catch(Exception e) { 
			// Both arguments go into the error text, which is logged when error logging is
			// enabled.
			String errorText = ExceptionUtil.make("RECEAICMK107", new String[] { adptIOBwkNm, exrTp } );
			if (logger.isError()) { 
				logger.error(errorText);
			}
			throw new DAOException(errorText);
		} finally {
			disconnect();
		}
    }	
	
	public int getlastGroupSeq(
		String adptNm, 
		String msgTp,
		String extTp
		 )throws DAOException {

		ResultSet rs = null;
		// Stays 1 when the query returns no row; under JDBC, a SQL NULL in column 1 reads as 0.
		int groupKey = 1;
		
		try {
			connect(GET_MESSAGEGROUPKEY);
			
			preparedStatement.setString(1, adptNm);
			preparedStatement.setString(2, msgTp);
			preparedStatement.setString(3, extTp);

			rs = executeQuery();

			// Only the first row is read; any other rows are ignored.
			if( rs.next() ) {
				groupKey = rs.getInt(1);
			}
			
			return groupKey;
		} catch (Exception e) {
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICMK108"));

		} finally {

			disconnect();

		}
	}
	
}
