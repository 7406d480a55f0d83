/*
 * Shared helpers for the WCA client, reached through one eagerly created static instance.
 * insertErrorLog writes an error row through InsertErrorLog and only logs its own failures, so
 * callers on error paths are not interrupted. setDataTypeProperty maps a reply data type into the
 * DATA_TYPE property.
 */
package com.vallano.eai.adapter.wca;

import com.vallano.eai.adapter.wca.global.WCADefine;
import com.vallano.eai.adapter.wca.log.InsertErrorLog;
import com.vallano.eai.common.util.Logger;

import java.util.Properties;

public class ClientUtil implements SNAProperties
{
	Logger adapter_logger = Logger.getLogger( WCADefine.ADAPTER_LOGGER_NAME );	

	public static ClientUtil clientUtil = new ClientUtil();
	
	public static ClientUtil getInstance()
	{
		return clientUtil;
	}
    
    /**
     * LOG Table Insert
     */
    public void insertErrorLog( String sAdapterGrpName, String sGroupCode,
                                String sLUName, String sDataType,
                                String sKey, String sErrCode )
    {
        try
        {
            InsertErrorLog log = new InsertErrorLog();            
            log.insertErrorLog( sAdapterGrpName, sGroupCode, sLUName, sDataType,
                                sKey, sErrCode );
        }
        catch( Exception e )
        {
            // The exception is swallowed; it is recorded only when error logging is enabled.
            if( adapter_logger.isError() )
                adapter_logger.error( "에러 로그 추가시 에러 발생  : " + e.toString() );
        }
    }
    
	public void setDataTypeProperty(String sDataType, Properties prop)
	{
		// Only the first character decides the mapping: "DX" becomes DF and "N1" becomes ND, while
		// "AB" is stored unchanged. An empty sDataType throws StringIndexOutOfBoundsException from
		// substring.
		if(sDataType.substring(0,1).equals("D")) 
		{
			prop.setProperty("DATA_TYPE", "DF");
		}
		else if(sDataType.substring(0,1).equals("N")) 
		{
			prop.setProperty("DATA_TYPE", "ND");
		}			
		else if(sDataType.substring(0,1).equals("T")) 
		{
			prop.setProperty("DATA_TYPE", "TD");
		}
		else
		{
			prop.setProperty("DATA_TYPE", sDataType);
		}
			
	}
}
