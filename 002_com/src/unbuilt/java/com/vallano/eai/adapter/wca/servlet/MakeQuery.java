/*
 * Gathers the values of every request parameter whose name starts with "DEL", but only when a
 * nonzero SQL_CNT parameter is present. Each MakeQuery wraps one request given at construction,
 * and makeExeSql reads that request on every call.
 */
package com.vallano.eai.adapter.wca.servlet;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 *  webapp/jsp 에서 넘어오는 parameter들에 대하여 query를 만드는 곳
 */
public class MakeQuery 
{
	Logger logger = Logger.getLogger(MakeQuery.class);
    
	/**
	 * Only used to build the debug message logged when the count check fails.
	 */
	static public final java.lang.String SQL_GUBUNJA = "SQL_GUBUNJA";
	static public final java.lang.String SQL_CNT = "SQL_CNT";
	HttpServletRequest request = null;
    
	public MakeQuery(HttpServletRequest request) 
    {
		this.request = request;
	}
    
	/**
	 * 이름이 구분자(DEL)로 시작하는 Parameter들의 값을 모아 돌려준다.
	 */
	public Vector makeExeSql() 
    {
		StringBuffer sbFstQuery = new StringBuffer();
        Vector vConfQuery = new Vector();

        String sGubunjaName = "DEL";
        // A missing SQL_CNT counts as 0, so the method returns null. A non-numeric value makes
        // parseInt throw NumberFormatException. The count only gates the call and does not cap how
        // many values are gathered.
        String sParasCnt = (request.getParameter(SQL_CNT) == null)?"0":request.getParameter(SQL_CNT);
        int nParasCnt = Integer.parseInt(sParasCnt);
		//////////////////////////////////////////////////////////////
		// 구분자 및 SQL_CNT 파라미터가 넘어오지 않은 경우
		//////////////////////////////////////////////////////////////
		if ( sGubunjaName.equals("") || nParasCnt == 0) 
        {
			logger.debug(SQL_GUBUNJA + "또는 " + SQL_CNT +" 파라미터 존재하지 않습니다");
			return null;
		}
		Enumeration e_para = request.getParameterNames();
        String[] saParas = null;
        String sParaName = null;
		String sParaValue = null;

		while (e_para.hasMoreElements()) 
        {
			sParaName = (String) e_para.nextElement();
            saParas = request.getParameterValues(sParaName);
            for (int i = 0; i < saParas.length; i ++) 
            {
                sParaValue = (saParas[i] == null)?"":saParas[i];

                // The prefix test is case-sensitive. For example, DEL1=a, DEL2=b and b2, and X=c
                // give a, b, b2. A null value is stored as an empty string.
                if (sParaName.length() >= sGubunjaName.length() 
                    && sParaName.substring(0, sGubunjaName.length()).equals(sGubunjaName)
                    ) 
                {
                    vConfQuery.addElement(sParaValue);
                }
            }
		}
        return vConfQuery;
    }
}
