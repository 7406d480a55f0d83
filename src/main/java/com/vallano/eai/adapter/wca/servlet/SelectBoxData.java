/*
 * Builds the HTML option tags for select boxes, either from database queries or from fixed
 * code/label tables, and marks the option whose code equals the passed value as selected (a null
 * value becomes "" and so normally selects nothing). Callers share one instance through
 * getInstance. Each query method gets a CommonJDBC from JDBCFactory, runs its SQL, reads rows from
 * SQLData by column key and row index, and calls the inherited disconnect() in finally. Query
 * failures are rethrown as DAOException, table-based lists use WCAException. getDispLUGrpName and
 * getRealLUGrpName convert between a stored LU group name and the part shown to the user.
 */
package com.vallano.eai.adapter.wca.servlet;

import com.vallano.eai.adapter.wca.exception.WCAException;
import com.vallano.eai.adapter.wca.global.WCADefine;
import com.vallano.eai.adapter.wca.jdbc.CommonJDBC;
import com.vallano.eai.adapter.wca.jdbc.JDBCFactory;
import com.vallano.eai.adapter.wca.jdbc.SQLData;
import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class SelectBoxData extends BaseDAO
{
    /**
     * log4j
     */
    Logger	logger = Logger.getLogger(SelectBoxData.class);
    
    /**
     * Created when the class loads; with the private constructor below, getInstance is the only
     * way to reach it, and every method keeps its working data in locals.
     */
    private static SelectBoxData instance = new SelectBoxData();
    
    /**
     * Public but not final, so reassigning it changes the row that getBackupNodeName excludes.
     */
    public static String ALL_SEARCH = "ALL";
    /**
     * Separator between the adapter group prefix and the displayed part of an LU group name.
     */
    public static String LU_GRP_GUBUNJA = "_";
    
	private SelectBoxData() {}
	
	public static SelectBoxData getInstance()
	{
		return instance;
	}

	/**
	 * Lists the distinct non-null server names from the LU host table in name order, skipping
	 * names that are blank after trimming.
	 */
	public String getNodeName(String value) throws DAOException 
	{
		StringBuffer sb_query = new StringBuffer();
		StringBuffer sb_result	= new StringBuffer();
		String sNodeName = "";
		String sSelected	= "";
		
		if(value == null) value = "";
		try{
			sb_query.append("SELECT DISTINCT SNAADPTRSEVRNAME ")
			.append("FROM ").append(TableInfoEx.T_LU_HOST)
			.append(" WHERE SNAADPTRSEVRNAME is not null ")
			.append(" ORDER BY SNAADPTRSEVRNAME");			
			
			JDBCFactory factory = JDBCFactory.newInstance();
	 		CommonJDBC common = (CommonJDBC)factory.create(CommonJDBC.class);
	 		SQLData data = common.select(sb_query.toString());
			
			int nRsltCnt = data.getDispDatasCount();
			for( int nIndx = 0 ; nIndx < nRsltCnt ; nIndx++)
			{
				// Each row is read by a key made of a column name and the row index, e.g.
				// SNAAdptrSevrName0 for the first row.
				sNodeName = data.getSQLStringData("SNAAdptrSevrName"+nIndx);
				
				if(sNodeName.trim().equals("")) continue;
				
				if(sNodeName.equals(value))
					sSelected = "selected";
				else sSelected = "";
				
				// Produces e.g. <option value ="N1" selected > N1</option> for the matching row
				// and the same without "selected" otherwise.
				sb_result.append("<option value =\"").append(sNodeName).append("\" ")
						.append(sSelected)
						.append(" > ").append(sNodeName)
						.append("</option>");
			}
			return sb_result.toString();
		}catch (Exception e) {
	        logger.error(e.getMessage(),e);
	        throw new DAOException("SelectBoxData.getNodeName Error. - "+e.getMessage());
		}finally{
			// Runs after the return value is built and also after an exception, so the connection
			// is released on both paths.
			disconnect();
		}
	}
	
	/**
	 * Lists the distinct server IPs whose instance name is not ALL, then shows each as a host
	 * name; in SQL a row with a NULL instance name also fails the != test and is left out.
	 */
	public String getBackupNodeName(String value) throws DAOException 
	{
		StringBuffer sb_query = new StringBuffer();
		StringBuffer sb_result	= new StringBuffer();
		
		String sNodeName = "";
		String sSelected	= "";
		
		if(value == null) value = "";
		try{
			sb_query.append("SELECT DISTINCT EAISEVRIP ")
			.append("FROM ").append(TableInfoEx.T_EAI_SVR)
			.append(" WHERE EAISEVRINSTNCNAME != '").append(ALL_SEARCH).append("'")
			.append(" ORDER BY EAISEVRIP ");			

			JDBCFactory factory = JDBCFactory.newInstance();
	 		CommonJDBC common = (CommonJDBC)factory.create(CommonJDBC.class);
	 		SQLData data = common.select(sb_query.toString());
			
			int nRsltCnt = data.getDispDatasCount();
			for( int nIndx = 0 ; nIndx < nRsltCnt ; nIndx++)
			{
				sNodeName = data.getSQLStringData("EAISevrIP"+nIndx);
				// The comparison below uses the resolved name, so the caller must pass the host
				// name (or the IP when lookup fails); rows stay in IP order, and two IPs resolving
				// to the same name give two identical options.
				sNodeName = getHostNameByIP(sNodeName);
				
				if(sNodeName.equals(value))
					sSelected = "selected";
				else sSelected = "";
				
				sb_result.append("<option value =\"").append(sNodeName).append("\" ")
						.append(sSelected)
						.append(" > ").append(sNodeName)
						.append("</option>");
			}
			return sb_result.toString();
		}catch (Exception e) {
	        logger.error(e.getMessage(),e);
	        throw new DAOException("SelectBoxData.getBackupNodeName Error. - "+e.getMessage());
		}finally{
			disconnect();
		}
	}
	
	/**
	 * Resolves the address and returns its host name; on UnknownHostException the error is logged
	 * and the input is returned unchanged, so the caller always gets a string back.
	 */
	public String getHostNameByIP(String sIP)
	{
	    try{
		    InetAddress inet1 = null;
		    
		    inet1 = InetAddress.getByName(sIP);
		    return inet1.getHostName();
	    }catch( UnknownHostException host){
	        logger.error(host.getMessage(),host);
	        return sIP;
	    }
	}
	
	/**
	 * Lists every EAI server instance name in name order, without DISTINCT, so the ALL row is
	 * included here, unlike in getBackupNodeName.
	 */
	public String getEaiSystemName(String value) throws DAOException 
	{
		StringBuffer sb_query = new StringBuffer();
		StringBuffer sb_result	= new StringBuffer();
		
		String sEaiSvrName	= "";
		String sSelected			= "";
		
		if(value == null) value = "";
		try{
			sb_query.append("SELECT EAISEVRINSTNCNAME ")
			.append("FROM ").append(TableInfoEx.T_EAI_SVR)
			.append(" ORDER BY EAISEVRINSTNCNAME");
			
			JDBCFactory factory = JDBCFactory.newInstance();
		 	CommonJDBC common = (CommonJDBC)factory.create(CommonJDBC.class);
		 	SQLData data = common.select(sb_query.toString());
			
			int nRsltCnt = data.getDispDatasCount();
			sEaiSvrName = "";
			for( int nIndx = 0 ; nIndx < nRsltCnt ; nIndx++)
			{
				sEaiSvrName = data.getSQLStringData("EAISevrInstncName"+nIndx);
				
				if(sEaiSvrName.equals(value))
					sSelected = "selected";
				else sSelected = "";
				
				sb_result.append("<option value =\"").append(sEaiSvrName).append("\" ")
						.append(sSelected)
						.append(" > ").append(sEaiSvrName)
						.append("</option>");
			}
			return sb_result.toString();
		
		}catch (Exception e) {
	        logger.error(e.getMessage(),e);
	        throw new DAOException("SelectBoxData.getEaiSystemName Error. - "+e.getMessage());
		}finally{
			disconnect();
		}
	}
	
	/**
	 * Lists the distinct business names derived from SNA adapter group names, in alphabetical
	 * order; the inner query finds the first and second '_' positions with INSTR.
	 */
	public String getUpmuName(String value) throws DAOException
	{
		StringBuffer sb_query = new StringBuffer();
		StringBuffer sb_result	= new StringBuffer();
		
		String sUpmuName	= "";
		String sSelected			= "";
		
		if(value == null) value = "";
		// For SNA_ABC_01, POS1=4 and POS2=8, so SUBSTR(name, 5, 3) gives ABC; a name with no '_'
		// is returned whole because POS1 is 0.
		try{
			// business name is the middle part of the adapter group name, between the first and second '_'
			// (with one '_', the part after it)
			sb_query.append("SELECT DISTINCT ADPTGRPNAME ")
			.append(" FROM (     SELECT DECODE(POS1, 0, ADPTRBZWKGROUPNAME, DECODE(POS2, 0, SUBSTR(ADPTRBZWKGROUPNAME, POS1+1), SUBSTR(ADPTRBZWKGROUPNAME," )
			.append("POS1+1, POS2-POS1-1))) AS ADPTGRPNAME     FROM         (SELECT INSTR(ADPTRBZWKGROUPNAME,'_', 1, 1) AS POS1," )
			.append("                 INSTR(ADPTRBZWKGROUPNAME,'_', 1, 2) AS POS2,                 ADPTRBZWKGROUPNAME           FROM ").append(TableInfoEx.T_ADAPTER_GROUP)
			.append("         WHERE ADPTRCD = 'SNA' )   ")
			.append(") ORDER BY ADPTGRPNAME");
			
			JDBCFactory factory = JDBCFactory.newInstance();
		 	CommonJDBC common = (CommonJDBC)factory.create(CommonJDBC.class);
		 	SQLData data = common.select(sb_query.toString());
			
			int nRsltCnt = data.getDispDatasCount();
			sUpmuName = "";
			for( int nIndx = 0 ; nIndx < nRsltCnt ; nIndx++)
			{
				// Read through the ADPTGRPNAME alias given in the query, not a table column.
				sUpmuName = data.getSQLStringData("ADPTGRPNAME"+nIndx);
				
				if(sUpmuName.equals(value))
					sSelected = "selected";
				else sSelected = "";
				
				sb_result.append("<option value =\"").append(sUpmuName).append("\" ")
						.append(sSelected)
						.append(" > ").append(sUpmuName)
						.append("</option>");
			}
			return sb_result.toString();
		}catch (Exception e) {
	        logger.error(e.getMessage(),e);
	        throw new DAOException("SelectBoxData.getUpmuName Error. - "+e.getMessage());
		}finally{
			disconnect();
		}
	}
	
	/**
	 * Lists adapter group names containing SNA anywhere in the name, e.g. both SNA_X and X_SNA.
	 */
	public String getAdapterGrpName(String value) throws DAOException
	{
		StringBuffer sb_query = new StringBuffer();
		StringBuffer sb_result	= new StringBuffer();
		
		String sAdpaterGrpName	= "";
		String sSelected = "";
		
		if(value == null) value = "";
		try{
			sb_query.append("SELECT ADPTRBZWKGROUPNAME ")
					.append("FROM ").append(TableInfoEx.T_ADAPTER_GROUP)
					.append(" WHERE ADPTRBZWKGROUPNAME LIKE '%SNA%' ")
					.append("ORDER BY ADPTRBZWKGROUPNAME");
			
			JDBCFactory factory = JDBCFactory.newInstance();
		 	CommonJDBC common = (CommonJDBC)factory.create(CommonJDBC.class);
		 	SQLData data = common.select(sb_query.toString());
			
			int nRsltCnt = data.getDispDatasCount();
			sAdpaterGrpName = "";
			for( int nIndx = 0 ; nIndx < nRsltCnt ; nIndx++)
			{
				sAdpaterGrpName = data.getSQLStringData("AdptrBzwkGroupName"+nIndx);
				
				if(sAdpaterGrpName.equals(value))
					sSelected = "selected";
				else sSelected = "";
				
				sb_result.append("<option value =\"").append(sAdpaterGrpName).append("\" ")
						.append(sSelected)
						.append(" > ").append(sAdpaterGrpName)
						.append("</option>");
			}
			return sb_result.toString();
		}catch (Exception e) {
	        logger.error(e.getMessage(),e);
	        throw new DAOException("SelectBoxData.getAdapterGrpName Error. - "+e.getMessage());
		}finally{
			disconnect();
		}
	}
	
	/**
	 * Fixed two-entry list: code 0 labelled manual, code 1 labelled automatic; labels are shown,
	 * codes are submitted.
	 */
	public String getBackupAutoCvs(String value) throws WCAException
	{
		StringBuffer sb_result = new StringBuffer();
		String sSelected	= "";
		String[][] saBackupAutoCvs = {
											{"0", "수동"} , 
											{"1", "자동"}
									 };
		if(value == null) value = "";
		try{
			for( int nIndx = 0 ; nIndx < saBackupAutoCvs.length ; nIndx++)
			{
				if(saBackupAutoCvs[nIndx][0].equals(value))
					sSelected = "selected";
				else sSelected = "";
				
				sb_result.append("<option value =\"").append(saBackupAutoCvs[nIndx][0]).append("\" ")
						.append(sSelected)
						.append(" > ").append(saBackupAutoCvs[nIndx][1])
						.append("</option>");
			}
			return sb_result.toString();
		}catch (Exception e) {
		    logger.error(e.getMessage(),e);
		    WCAException exception = new WCAException();
		    exception.setMessage("SelectBoxData.getBackupAutoCvs Error. - "+e.getMessage());
		    throw exception;
		}
	}
	
	/**
	 * Lists LU group display names, optionally filtered by node and adapter group; either filter
	 * is skipped when empty or ALL.
	 */
	public String getLUGrpName(String sNodeName , String sAdpaterGrpName,String value) throws DAOException 
	{
		StringBuffer sbQuery  = new StringBuffer();
		StringBuffer sbResult = new StringBuffer();
			
		String sSelected	= "";
		String sLUGrpName = "";
		String sDispLUGrpName = "";
		
		HashMap hmConv = new HashMap();
		
		if(sNodeName == null) sNodeName = "";
		if(value == null) value = "";
		if(sAdpaterGrpName == null) sAdpaterGrpName = "";
		
		try{
			sbQuery.append( "SELECT DISTINCT LUGROUPNAME FROM ").append(TableInfoEx.T_LU_GROUP).append(" WHERE 1=1 ");
			
			// Single quotes are doubled so the value stays one SQL literal, e.g. O'K becomes
			// 'O''K'.
			if( !sNodeName.equals("")  && !sNodeName.equals("ALL") )
				sbQuery.append(" AND ADPTRGSTATSEVRNAME = '").append(sNodeName.replace("'", "''")).append("' ");
		
			if(!sAdpaterGrpName.equals("") && !sAdpaterGrpName.equals("ALL"))
				sbQuery.append(" AND ADPTRGROUPNAME = '").append(sAdpaterGrpName.replace("'", "''")).append("' ");
				
			sbQuery.append(" ORDER BY LUGROUPNAME ");
		
			logger.debug(sbQuery.toString()); 
			
			JDBCFactory factory = JDBCFactory.newInstance();
	 		CommonJDBC common = (CommonJDBC)factory.create(CommonJDBC.class);
	 		SQLData data = common.select(sbQuery.toString());
			
			int nRsltCnt = data.getDispDatasCount();
			// Guards the array size below; a negative count would make new String[] throw.
			if(nRsltCnt < 0 ) nRsltCnt = 0;
			// Sized for all rows, but only the first nRealRsltIndx slots are filled, and
			// CheckDuplicate only scans those, so the null slots are never compared.
			String[] saRslt = new String[nRsltCnt];
			
			int nRealRsltIndx = 0;
			for( int nIndx = 0; nIndx < nRsltCnt; nIndx++)
			{
				sLUGrpName = data.getSQLStringData("LUGroupName"+nIndx);
				
				sDispLUGrpName =  getDispLUGrpName(sLUGrpName);
				// DISTINCT in SQL applies to full names, so this second check is needed after
				// stripping: GRP_A_LU1 and GRP_B_LU1 both show as LU1 and only the first makes an
				// option.
				if(CheckDuplicate(saRslt , sDispLUGrpName , nRealRsltIndx))	continue;
				else
				{
					saRslt[nRealRsltIndx++] = sDispLUGrpName;
				}
				
				if(sDispLUGrpName.equals(value))
					sSelected = "selected";
				else sSelected = "";
								
				sbResult.append("<option value =\"").append(sDispLUGrpName).append("\" ")
								.append(sSelected)
								.append(" > ").append(sDispLUGrpName)
								.append("</option>");
							
			}
			return sbResult.toString();
		}catch (Exception e) {
		    logger.error(e.getMessage(),e);
		    throw new DAOException("SelectBoxData.getLUGrpName Error. - "+e.getMessage());
		}finally{
			disconnect();
		}
	}
	
	/**
	 * Linear search of the first cnt entries; a null compare is never treated as a duplicate.
	 */
	private boolean CheckDuplicate(String[] orgin , String compare , int cnt)
	{
		if(compare == null) return false;
		
		for(int nIndx = 0; nIndx < cnt ; nIndx++ )
		{
			if(orgin[nIndx].equals(compare)) return true;
		}
		return false;
	}
	
	/**
	 * Returns the text after the last '_': SNA_GRP_LU01 gives LU01, LU01 is returned unchanged,
	 * ABC_ gives "", and null gives "".
	 */
	public String getDispLUGrpName(String sName)
	{
		int iIndx = 0 ;
		
		if( sName == null) return "";
		
		if ((iIndx = sName.lastIndexOf(LU_GRP_GUBUNJA)) == -1 )
				return sName;
		return sName.substring(iIndx+1);
	}
	
	/**
	 * Rebuilds a stored name by joining with '_': adapter A_B and display C give A_B_C. This
	 * reverses getDispLUGrpName only when the adapter name is everything before the last '_'; a
	 * null argument is joined as the text null.
	 */
	public String getRealLUGrpName(String sAdapterGrpName , String sDispLUGrpName)
	{
		return sAdapterGrpName + LU_GRP_GUBUNJA + sDispLUGrpName;  
	}
	
	/**
	 * Fixed list with code 1 (yes) first and code 0 (no) second.
	 */
	public String getLogYN(String value) throws WCAException
	{
		StringBuffer sb_result = new StringBuffer();
		String sSelected	= "";
		String[][] saLogYN = {
											{"1", "예"} , 
											{"0", "아니오"}
									 };
		if(value == null) value = "";
		try{
			for( int nIndx = 0 ; nIndx < saLogYN.length ; nIndx++)
			{
				if(saLogYN[nIndx][0].equals(value))
					sSelected = "selected";
				else sSelected = "";
				
				sb_result.append("<option value =\"").append(saLogYN[nIndx][0]).append("\" ")
						.append(sSelected)
						.append(" > ").append(saLogYN[nIndx][1])
						.append("</option>");
			}
			return sb_result.toString();
		}catch (Exception e) {
		    logger.error(e.getMessage(),e);
		    WCAException exception = new WCAException();
		    exception.setMessage("SelectBoxData.getLogYN Error. - "+e.getMessage());
		    throw exception;
		}
	}
	
	/**
	 * Code and label are the same; matching is case-sensitive, so debug selects nothing.
	 */
	public String getLogLevel(String value) throws WCAException
	{
		StringBuffer sb_result = new StringBuffer();
		String sSelected	= "";
				
		String[][] saLogLevel = {
														{"DEBUG", "DEBUG"} , 
														{"INFO", "INFO"},
														{"WARN", "WARN"}
											    };
		if(value == null) value = "";
		try{
			for( int nIndx = 0 ; nIndx < saLogLevel.length ; nIndx++)
			{
				if(saLogLevel[nIndx][0].equals(value))
					sSelected = "selected";
				else sSelected = "";
				
				sb_result.append("<option value =\"").append(saLogLevel[nIndx][0]).append("\" ")
						.append(sSelected)
						.append(" > ").append(saLogLevel[nIndx][1])
						.append("</option>");
			}
			return sb_result.toString();
		}catch (Exception e) {
		    logger.error(e.getMessage(),e);
		    WCAException exception = new WCAException();
		    exception.setMessage("SelectBoxData.getLogLevel Error. - "+e.getMessage());
		    throw exception;
		}
	}
	
	/**
	 * Each row of the shared table is read as [code, label]; a row with fewer than two entries
	 * throws, which the catch turns into a WCAException.
	 */
	public String getLUGTranMode(String value) throws WCAException
	{
		StringBuffer sb_result = new StringBuffer();
		String sSelected	= "";
		String[][] saTranMode = WCADefine.LU_TRAN_MODE;
		
		if(value == null) value = "";
		try{
			for( int nIndx = 0 ; nIndx < saTranMode.length ; nIndx++)
			{
				if(saTranMode[nIndx][0].equals(value))
					sSelected = "selected";
				else sSelected = "";
				
				sb_result.append("<option value =\"").append(saTranMode[nIndx][0]).append("\" ")
						.append(sSelected)
						.append(" > ").append(saTranMode[nIndx][1])
						.append("</option>");
			}
			return sb_result.toString();
		}catch (Exception e) {
		    logger.error(e.getMessage(),e);
		    WCAException exception = new WCAException();
		    exception.setMessage("SelectBoxData.getLUGTranMode Error. - "+e.getMessage());
		    throw exception;
		}
	}
	
	/**
	 * Same [code, label] pattern as getLUGTranMode, driven by WCADefine.BACKUP_LU_YN.
	 */
	public String getBackupLUYN(String value) throws WCAException
	{
		StringBuffer sb_result = new StringBuffer();
		String sSelected	= "";
		String[][] saBackupLUYN = WCADefine.BACKUP_LU_YN;
		
		if(value == null) value = "";
		try{
			for( int nIndx =0; nIndx < saBackupLUYN.length ; nIndx++)
			{
				if(saBackupLUYN[nIndx][0].equals(value))
					sSelected = "selected";
				else sSelected = "";
				
				sb_result.append("<option value =\"").append(saBackupLUYN[nIndx][0]).append("\" ")
						.append(sSelected)
						.append(" > ").append(saBackupLUYN[nIndx][1])
						.append("</option>");
			}
			return sb_result.toString();
		}catch (Exception e) {
		    logger.error(e.getMessage(),e);
		    WCAException exception = new WCAException();
		    exception.setMessage("SelectBoxData.getBackupLUYN Error. - "+e.getMessage());
		    throw exception;
		}
	}
	
	/**
	 * Same [code, label] pattern, driven by WCADefine.REMOTE_LU_YN.
	 */
	public String getRemoteLUYN(String value) throws WCAException
	{
		StringBuffer sb_result = new StringBuffer();
		String sSelected	= "";
		String[][] saRemoteLUYN = WCADefine.REMOTE_LU_YN;
		
		if(value == null) value = "";
		try{
			for( int nIndx =0; nIndx < saRemoteLUYN.length ; nIndx++)
			{
				if(saRemoteLUYN[nIndx][0].equals(value))
					sSelected = "selected";
				else sSelected = "";
				
				sb_result.append("<option value =\"").append(saRemoteLUYN[nIndx][0]).append("\" ")
						.append(sSelected)
						.append(" > ").append(saRemoteLUYN[nIndx][1])
						.append("</option>");
			}
			return sb_result.toString();
		}catch (Exception e) {
		    logger.error(e.getMessage(),e);
		    WCAException exception = new WCAException();
		    exception.setMessage("SelectBoxData.getBackupLUYN Error. - "+e.getMessage());
		    throw exception;
		}
	}
}
