/*
 * Reads message-key definition rows from the database and folds them into MessageKeyVO objects.
 * Each key holds MessageKeyGroupVO groups, and each group holds MessageKeyFldVO fields.
 * getAllMessageKeys loads every key into a map for MessageKeyManager's full load, and
 * getMessageKey loads one key for a single reload. Both rely on the query's ORDER BY, because a
 * new key or group starts only when a value differs from the previous row.
 */
package com.vallano.eai.common.messagekey;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.Logger;

import java.sql.ResultSet;
import java.util.HashMap;

public class MessageKeyDAO extends BaseDAO	implements MessageKeyQueryForOracle{
	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
/**
 * 전체 MessageKey를 return한다.
 */	
	public HashMap getAllMessageKeys() throws DAOException{

		HashMap msgKeys = new HashMap();
		ResultSet rs = null;

		try {
			
			connect(GET_ALL_MESSAGEKEYS);
			rs=executeQuery();
			

			String 				current = null;
			String 				previous = null;

			int 				currentGroup=0;
			int 				previousGroup=0;
			
			MessageKeyVO 		msgKey=null;
			MessageKeyGroupVO 	msgGroup=null;
			
			while (rs.next()) {

				// The map key joins the adapter group name (column 1) and IODSTCD (column 3) with
				// no separator, so "ADP" and "N1" give "ADPN1". MSGDSTCD (column 2) is kept only
				// as msgTp.
				current = rs.getString(1)+rs.getString(3);
				currentGroup = rs.getInt(4);

				// On the first row previous is null, so a key and its first group are always
				// created before any field is added, and msgGroup is never null at
				// addMessageKeyFld.
				if(!current.equals(previous)) {
					msgKey=new MessageKeyVO(current,rs.getString(2),rs.getString(3));
					msgKeys.put(current,msgKey);
					previous = current;
					
					msgGroup=new MessageKeyGroupVO();
					msgKey.addMessageKeyGroup(msgGroup);
					previousGroup=currentGroup;
				}
				
				// A change of GROUPINORNO appends a new group to the current key. For example,
				// group numbers 1, 1, 2 for ADPN1 give two groups holding two fields and one
				// field. Groups are kept in arrival order, not indexed by their number.
				if(currentGroup!=previousGroup) {
					msgGroup=new MessageKeyGroupVO();
					msgKey.addMessageKeyGroup(msgGroup);
					previousGroup=currentGroup;
				}
				
				// Columns 4 to 10 feed MessageKeyFldVO's seven-argument constructor in order:
				// group number, field number, field name, class name, start, length and default.
				msgGroup.addMessageKeyFld(rs.getInt(4),rs.getInt(5),rs.getString(6),rs.getString(7),rs.getInt(8),rs.getInt(9),rs.getString(10));

			}
			
		} catch (Exception e) {
			// Any failure, including SQL errors, is logged and rethrown as DAOException. The
			// finally block disconnects either way.
			logger.error(e.getMessage(),e);
			throw new DAOException( ExceptionUtil.getErrorCode(e,"RECEAICMK101") );
		} finally {
			disconnect();
		}

		return msgKeys;
	}
	
/**
 * 어댑터 bwk 그룹명과 교환 유형으로 1개의 MessageKey를 return한다.
 */	
	public MessageKeyVO getMessageKey(String adptIOBwkNm, String exrTp) throws DAOException {
		
		HashMap msgKeys = new HashMap();
		ResultSet rs = null;
		try {

			connect(SELECT_MSGKEY_DETAIL2);
			// Parameters are bound after connect and before executeQuery, matching the two
			// placeholders in SELECT_MSGKEY_DETAIL2: group name first, then IODSTCD.
			preparedStatement.setString(1, adptIOBwkNm);
			preparedStatement.setString(2, exrTp);
			rs=executeQuery();

			String 				current = null;
			String 				previous = null;

			int 				currentGroup=0;
			int 				previousGroup=0;
			
			MessageKeyVO 		msgKey=null;
			MessageKeyGroupVO 	msgGroup=null;
			
			while (rs.next()) {

				current = rs.getString(1)+rs.getString(3);
				currentGroup = rs.getInt(4);

				// As in getAllMessageKeys, a new key always starts a fresh group.
				if(!current.equals(previous)) {
					msgKey=new MessageKeyVO(current,rs.getString(2),rs.getString(3));
					msgKeys.put(current,msgKey);
					previous = current;

					msgGroup=new MessageKeyGroupVO();
					msgKey.addMessageKeyGroup(msgGroup);
					previousGroup=currentGroup;
				}
				
				if(currentGroup!=previousGroup) {
					msgGroup=new MessageKeyGroupVO();
					msgKey.addMessageKeyGroup(msgGroup);
					previousGroup=currentGroup;
				}
				
				msgGroup.addMessageKeyFld(rs.getInt(4),rs.getInt(5),rs.getString(6),rs.getString(7),rs.getInt(8),rs.getInt(9),rs.getString(10));

			}
			
			// The WHERE clause fixes both parts of the map key, so every row belongs to one
			// MessageKeyVO. With no rows this returns null, and msgKeys is filled but not
			// returned.
			return msgKey;

		} catch (Exception e) {
			String[] msgArgs = new String[2];
			msgArgs[0] = adptIOBwkNm;
			msgArgs[1] = exrTp;
			String errorText = ExceptionUtil.make("RECEAICMK107", msgArgs);			
			if(logger.isError()) {
				logger.error(errorText, e);
			}

			throw new DAOException(errorText);

		} finally {
			disconnect();
		}
	}
}
