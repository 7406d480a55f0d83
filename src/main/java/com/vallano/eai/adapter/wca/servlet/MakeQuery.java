/*
 * Gathers, from one HTTP request, the values of every parameter whose name starts with the fixed
 * prefix DEL and returns them in a Vector of strings. The constructor keeps the request, and
 * makeExeSql reads it on each call, using SQL_CNT as a gate before it scans all parameter names.
 */
package com.vallano.eai.adapter.wca.servlet;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class MakeQuery 
{
    /**
     * log4j
     */
    Logger	logger = Logger.getLogger(MakeQuery.class);
    
	public static final String SQL_GUBUNJA = "SQL_GUBUNJA";
	public static final String SQL_CNT = "SQL_CNT";
	
	HttpServletRequest request = null;
	
	public MakeQuery(HttpServletRequest request)
	{
		this.request = request;
	}
	
	public Vector makeExeSql() 
    {
		StringBuffer sbRcvQuery = new StringBuffer();
        Vector vConfQuery = new Vector();
        
        String sGubunjaName = "DEL";
        // A missing SQL_CNT becomes "0"; a non-numeric value makes parseInt throw
        // NumberFormatException out of this method.
        String sParasCnt = request.getParameter(SQL_CNT) == null ? "0" : request.getParameter(SQL_CNT);
        
        
        int nParasCnt = Integer.parseInt(sParasCnt);
        // Returns null, not an empty Vector, when the count is zero; a negative count passes this
        // check and scanning goes on.
        if( sGubunjaName.equals("") || nParasCnt == 0 ){
        	logger.debug("SQL_GUBUNJA또는 SQL_CNT 파라미터 존재하지 않습니다");
        	return null;
        }
        
        Enumeration e_para = request.getParameterNames();
        
        
        String[] saParas = null;
        
        String sParaName = null;
        String sParaValue = null;
        
        while( e_para.hasMoreElements() ){
			sParaName = (String)e_para.nextElement();
			
			saParas = request.getParameterValues(sParaName);
			
			// A parameter sent several times adds each of its values, so DEL1=a&DEL1=b yields two
			// elements.
			for(int i  =0; i < saParas.length; i++){
				sParaValue = saParas[i] == null ? "" : saParas[i];
				
				// collect values of parameters whose name starts with the delimiter prefix
				if( sParaName.length() >= sGubunjaName.length()
					&& sParaName.substring(0, sGubunjaName.length()).equals(sGubunjaName))
				{
					vConfQuery.addElement(sParaValue);
				}
			}
        }
		   
        return vConfQuery;
    }
}
