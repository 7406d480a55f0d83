/*
 * Loads standard message templates and stores recovery copies of messages, using the connection
 * and prepared statement inherited from BaseDAO. Each public method calls connect with a query,
 * binds its parameters, runs the query and calls disconnect in a finally block. Query rows carry a
 * column name and a value. The header and common parts of an STDMessage receive fields by name
 * prefix, and values shaped like a bracketed number pair go to its extension list instead.
 * Recovery copies are written with toFixedString, keyed by an application code and a key string,
 * and are read back through the ASC parser.
 */
package com.vallano.eai.common.stdmessage;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.stdmessage.parser.STDMessageParser;
import com.vallano.eai.common.stdmessage.parser.STDMessageParserFactory;
import com.vallano.eai.common.stdmessage.parser.STDMessageParserType;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class STDMessageDAO extends BaseDAO implements STDMessageQueryForOracle  {

	/**
	 * Builds every template from one query and returns them keyed by business service key; the map
	 * is empty when no rows come back. Rows are grouped by comparing each key with the previous
	 * one, so rows of one key must arrive together: A, A, B gives two entries, while A, B, A
	 * starts a second A object that replaces the first in the map.
	 */
	public HashMap getAllSTDMessages() throws DAOException {
		
		HashMap all = new HashMap();
		ResultSet rs = null;
		STDMessage vo = null;
		String beforeBzwkSvcKeyName = "";
		String currentBzwkSvcKeyName = "";
		
        try {
        	connect(SELECT_ALL_STDMESSAGE);
            rs = executeQuery();
            
            while(rs.next()) {
            	currentBzwkSvcKeyName = rs.getString("BZWKSVCKEYNAME");
            	if (!beforeBzwkSvcKeyName.equals(currentBzwkSvcKeyName)) {
            		// The empty starting key means no object exists yet, so nothing is stored on
            		// the first row.
            		if (!"".equals(beforeBzwkSvcKeyName)) {
            			all.put(vo.getBwkSvcKey(), vo);
            		}            	        			
        			String eaiSvcName = rs.getString("EAISVCNAME");
        			// Drops the last two characters of the service name, so "ABC01" becomes "ABC";
        			// a name shorter than two characters throws and the whole load fails with a
        			// DAOException.
        			String ifSvrName  = eaiSvcName.substring(0,eaiSvcName.length()-2);
        			vo = new STDMessage();
    				vo.setBwkSvcKey(currentBzwkSvcKeyName);
        			vo.setEAITranName(ifSvrName);
        			vo.setSTDHeader(new STDHeader());
            		vo.setSTDCommon(new STDCommon());        			
            		beforeBzwkSvcKeyName = currentBzwkSvcKeyName;
            	}
				try {
					String name = rs.getString("COLUMNNAME");
					String value = rs.getString("COLUMNVALUE");
					
					if (value == null) { value = ""; }			         
					// A value holding a bracketed pair such as "[0,10]" is kept verbatim with its
					// column name in the extension list and is not applied to the header or common
					// part.
					if (this.isExtractorRule(value)) {
						HashMap<String,String> data = new HashMap<String,String>();
						data = new HashMap<String,String>();
						data.put("NAME", name);
						data.put("VALUE", value);
						
						vo.getExt().add(data);
					}
					else {
						// The first token picks the section and only the second token is passed as
						// the field key, so "HEADER_GUID" sets "GUID"; names with any other prefix
						// are ignored, and a name with no underscore throws.
						String[] names = name.split("_");
						if ("COMMON".equals(names[0])) {
							vo.getSTDCommon().setData(names[1], value);
						}
						else if ("HEADER".equals(names[0])) {
							vo.getSTDHeader().setData(names[1], value);
						}
					}					
				} catch (Exception e) {
					// Any per-row failure becomes an exception carrying an error code (defaulting
					// to RECEAICKE101), which the outer catch wraps again into a DAOException.
					throw new Exception( ExceptionUtil.getErrorCode( e, "RECEAICKE101" ) );
				}
            }
            // The last group never meets a key change inside the loop, so it is stored here; vo is
            // null only when there were no rows.
            if (vo != null) {
            	all.put(vo.getBwkSvcKey(), vo);
            }
        }
		catch (Exception e) {
            throw new DAOException( ExceptionUtil.getErrorCode( e, "RECEAICKE102" ) );
        }
        finally {
            disconnect();    
        }
		
		return all;
	}
	
	/**
	 * True when the trimmed value contains, anywhere, two unsigned integers separated by a comma
	 * inside square brackets, with optional spaces: "[ 3 , 12 ]" and "x[3,4]y" match, while "[3]"
	 * and "[-1,2]" do not.
	 */
	private boolean isExtractorRule(String value) {
		if (value == null) { return false; }
		Pattern pattern = Pattern.compile("\\[([ ]*[0-9]+)[ ]*,([ ]*[0-9]+)[ ]*\\]");
		Matcher matcher = pattern.matcher(value.trim());
		if (matcher.find()) { return true; }
		return false;
	}
	
	/**
	 * 특정 STDMessage VO를 조회
	 */
	public STDMessage getSTDMessage(String bwkSvcKey) throws DAOException {
		
		// Loads one template with two queries on the same connection: the first confirms the key
		// and creates the object, and the second supplies its field rows. A missing key raises
		// RECEAICKE110, which the first catch passes on unchanged, so a successful call never
		// returns null.
		ResultSet rs = null;
		STDMessage vo = null;
		ArrayList<String> extNames = null;
		
		try {
        	/* 업무서비스 기본정보를 조회 */
			connect(SELECT_STDMESSAGE1);
			preparedStatement.setString(1, bwkSvcKey);						 
            rs = executeQuery();
            
            if (rs.next()) {
        		vo = new STDMessage();
        		String eaiSvcName = rs.getString("EAISVCNAME");
    			String ifSvrName  = eaiSvcName.substring(0,eaiSvcName.length()-2);
        		vo.setBwkSvcKey(rs.getString("BZWKSVCKEYNAME"));
    			vo.setEAITranName(ifSvrName);
        		vo.setSTDHeader(new STDHeader());
        		vo.setSTDCommon(new STDCommon());
            }
            else {
            	throw new DAOException("RECEAICKE110");
            }
            // The first result set is closed before the statement is replaced for the second
            // query.
            rs.close();
            
        	/* STDMessage 정보를 조회 */
            prepareStatement(SELECT_STDMESSAGE2);
			preparedStatement.setString(1, bwkSvcKey);						 
            rs = executeQuery();
            
            // Rows are handled as in the bulk load but with no per-row catch, so a malformed
            // column name fails the call with RECEAICKE111.
            while(rs.next()) {     
            	String name = rs.getString("COLUMNNAME");
            	String value = rs.getString("COLUMNVALUE");
             
				if (value == null) { value = ""; }			         
				if (this.isExtractorRule(value)) {
					HashMap<String,String> data = new HashMap<String,String>();
					data = new HashMap<String,String>();
					data.put("NAME", name);
					data.put("VALUE", value);
						
					vo.getExt().add(data);
				}
				else {
					String[] names = name.split("_");
					if ("COMMON".equals(names[0])) {
						vo.getSTDCommon().setData(names[1], value);
					}
					else if ("HEADER".equals(names[0])) {
						vo.getSTDHeader().setData(names[1], value);
					}
				}
            }
        } catch (DAOException e) {
            throw e;
        }	catch (Exception e) {
            throw new DAOException( ExceptionUtil.getErrorCode( e, "RECEAICKE111" ) );
        }
        finally {
            disconnect();
        }
				
		return vo;
	}
	
	/**
	 * 장애시 복구용 STDMessage 삽입
	 */ 
	public void addRestoreSTDMessage(String applCd, String keyMgtMsgCtnt, STDMessage stdmessage) throws DAOException {
		try {
        	connect(INSERT_RESTORE_STDMESSAGE2);
			preparedStatement.setString(1, applCd);
			preparedStatement.setString(2, keyMgtMsgCtnt);
			preparedStatement.setString(3, stdmessage.toFixedString());
            
			executeUpdate( );
        }
        catch (Exception e) {
            throw new DAOException( ExceptionUtil.getErrorCode( e, "RECEAICKE118" ) );
        }
        finally {
            disconnect();    
        }
	}
	

	/**
	 * 장애시 복구용 STDMessage 수정
	 */ 
	public void updateRestoreSTDMessage(String applCd, String keyMgtMsgCtnt, STDMessage stdmessage) throws DAOException {
		try {
        	connect(UPDATE_RESTORE_STDMESSAGE2);
			// The fixed string is bound first and the two keys after it, the reverse of the
			// insert's order.
			preparedStatement.setString(1, stdmessage.toFixedString());
			preparedStatement.setString(2, applCd);
			preparedStatement.setString(3, keyMgtMsgCtnt);
			
			executeUpdate( );
        }
        catch (Exception e) {
            throw new DAOException( ExceptionUtil.getErrorCode( e, "RECEAICKE118" ) );
        }
        finally {
            disconnect();    
        }
	}
	
	
	/**
	 * 장애시 복구용 STDMessage 조회
	 */
	public STDMessage getRestoreSTDMessage(String applCd, String keyMgtMsgCtnt) throws DAOException {
		// Returns null when no row matches the two keys; otherwise the stored header text is
		// turned into bytes with the platform default charset and parsed back into an STDMessage.
		ResultSet rs = null;
		STDMessage vo = null;
		
		try {
			connect(SELECT_RESTORE_STDMESSAGE2);
			preparedStatement.setString(1, applCd);						 
			preparedStatement.setString(2, keyMgtMsgCtnt);						 
			rs = executeQuery();
			
			if (rs.next()) {             
				String headerString = rs.getString("KBMsgHdrCtnt");
				STDMessageParser parser = STDMessageParserFactory.createPaserFactory(STDMessageParserType.ASC.toString());
				vo = parser.convert(headerString.getBytes());
			}
		} catch (DAOException e) {
			throw e;
		}	catch (Exception e) {
			throw new DAOException( ExceptionUtil.getErrorCode( e, "RECEAICKE111" ) );
		}
		finally {
			disconnect();
		}
		
		return vo;
	}
	
	/**
	 * 장애시 복구용 STDMessage 삭제
	 */
	public void deleteRestoreSTDMessage(String applCd, String keyMgtMsgCtnt) throws DAOException {
		try {
		  this.connect(DELETE_RESTORE_STDMESSAGE2);
		  this.preparedStatement.setString(1, applCd);
		  this.preparedStatement.setString(2, keyMgtMsgCtnt);
		  
		  // Deleting no row is treated as an error (RECEAICKE117); it is thrown before the commit
		  // and rethrown unchanged, so that path does no rollback.
		  int result = this.executeUpdate();
		  if (result == 0){
		    throw new DAOException("RECEAICKE117");
		  }
		  
		  this.conn.commit();
		}catch (DAOException e){
			throw e;
		}
		catch (Exception e)
		{
		  try {
		    // A rollback failure is ignored so that the caller still gets the original error code.
		    this.conn.rollback();
		  }catch (Exception e2) {
		  }
		throw new DAOException( ExceptionUtil.getErrorCode( e, "RECEAICKE114" ) );
		  
		}
		finally
		{
		  this.disconnect();
		}
	}
	
	/**
	 * 1일전 복구용 STDMessage 삭제
	 */
	public void deletePrevSTDMessage() throws DAOException {
		// The cutoff is yesterday in the default time zone, as the eight digits yyyyMMdd followed
		// by nine zeros, 17 characters in all; Calendar.add carries the day back across month and
		// year ends.
		try {
		  SimpleDateFormat SDF_YYYYMMDD = new SimpleDateFormat("yyyyMMdd");
		  
		  Calendar calendar = Calendar.getInstance();
		  calendar.add(Calendar.DAY_OF_YEAR, -1);
		    
		  String date = SDF_YYYYMMDD.format(calendar.getTime()) + "000000000";
		  
		  this.connect(DELETE_PREV_STDMESSAGE);
		  this.preparedStatement.setString(1, date);
		  
		  int result = this.executeUpdate();
		  // As in the single delete, finding no matching rows is reported as RECEAICKE117 and the
		  // commit is skipped.
		  if (result == 0){
		    throw new DAOException("RECEAICKE117");
		  }
		  
		  this.conn.commit();
		}catch (DAOException e){
			throw e;
		}		
		catch (Exception e){
		  try {
		    this.conn.rollback();
		  }catch (Exception e2) {
		  }
		throw new DAOException( ExceptionUtil.getErrorCode( e, "RECEAICKE114" ) );
		  
		}
		finally
		{
		  this.disconnect();
		}
	}
	
}
