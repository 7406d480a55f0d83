/*
 * Renders a thread dump from ThreadDumpUtil as HTML. It can first kill a thread named by the
 * "kill" request parameter, logging the value and the session at fatal level. The path segment
 * after the first slash is passed to dump, and the bare "thread" path is mapped to the empty
 * string.
 */
package com.vallano.eai.adapter.socket2.protocol.http.servlet;

import com.vallano.eai.adapter.socket2.common.ThreadDumpUtil;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.http.HttpServlet;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpRequest;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpResponse;
import com.vallano.eai.common.util.Logger;

public class ThreadServlet extends HttpServlet {
    static Logger logger = SocketLoggerManager.getInstance().getLogger("FileLogger{NET}_HTTP");
    
    @Override
    protected void doService(HttpRequest request, HttpResponse response) throws Exception {
        
        // parse parameter
        String fname = request.getContext();
        fname = fname.substring(fname.indexOf('/') + 1);
        if("thread".equals(fname))fname = "";
        
        // This step runs whenever getParameter("kill") returns anything other than the empty
        // string. It runs before the dump, so the page shows the threads as they are after the
        // kill.
        if(!"".equals(request.getParameter("kill"))){
            logger.fatal("HttpAdapter | kill thread - " + request.getParameter("kill") + " - " + request.getSession());
            ThreadDumpUtil.kill(request.getParameter("kill"));
        }
        
        response.setContentType("text/html");
        response.setResponseCode(200);
        response.appendBody("<pre>" + ThreadDumpUtil.dump(fname) + "</pre>");
    }

}
