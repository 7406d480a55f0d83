/*
 * Servlet that answers every request with a fixed health-check reply embedding a short tag derived
 * from the system property inst.Name. The _message_ request parameter is read only so that it can
 * appear in the error log.
 */
package com.vallano.eai.adapter.http;

import com.vallano.eai.common.util.Logger;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

 /**
 * <pre>
 * 시스템 정보 : Enterprise Application Integration
 * 업무 정보 : <b>HealthCheck 어댑터</b><br>
 * ID         : HealthCheckAdapter.java<br>
 * Description : 인스턴스 정보를 포함한 HealthCheck 응답을 출력한다.<br>
 * </pre>
 */
public class HealthCheckAdapter extends HttpServlet {
	/** 상수 */    
	static final String PARAMETER_MESSAGE = "_message_";  
	static Logger logger = Logger.getLogger(Logger.LOGGER_ADAPTER);
	public void service(HttpServletRequest request, HttpServletResponse response)
    {
		String value="";
        try
        {                       
        	value = request.getParameter(PARAMETER_MESSAGE);                          
            
            String name = System.getProperty("inst.Name");
            // Takes the first three and last two characters, e.g. "abcserver01" gives "abc01". A
            // missing property or a name shorter than three characters throws and ends in the 500
            // branch.
            String instanceName = name.substring(0, 3) + name.substring(name.length() - 2);
            
    		response.getWriter().print("00000032"+instanceName.toUpperCase()+" HEALTH CHECK RES@@");
            
        }
        catch(Exception e)
        {        
        	logger.error("HealthCheck] request = "+value+">>"+e.getMessage(),e); 
        	// On any failure the client gets status 500 with the exception message as the body; a
        	// failure while writing that body is ignored.
        	response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        	try {
        		response.getWriter().println(e.getMessage());
        	}
        	catch(Exception e1) {  }
        }        
    }
}
