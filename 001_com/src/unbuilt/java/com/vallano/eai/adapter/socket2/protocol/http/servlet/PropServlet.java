/*
 * Serves a bundled properties text file as an HTML page over the adapter's HTTP listener.
 * doService reads the path segment after the first slash and then calls fread, which loads
 * adapter_properties.txt from the classpath and wraps its lines in a pre block. Any failure is
 * turned into a stack trace inside a pre block, so the reply is still 200 text/html.
 */
package com.vallano.eai.adapter.socket2.protocol.http.servlet;

import com.vallano.eai.adapter.socket2.common.ExceptionStackTrace;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.http.HttpServlet;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpRequest;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpResponse;
import com.vallano.eai.common.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class PropServlet extends HttpServlet {
    final static SocketAdapterManager manager = SocketAdapterManager.getInstance();
    static Logger logger = SocketLoggerManager.getInstance().getLogger("FileLogger{NET}_HTTP");
    
    @Override
    protected void doService(HttpRequest request, HttpResponse response) throws Exception {
        
        // parse parameter
        String fname = request.getContext();
        // Keeps the text after the first slash, so "/file" becomes "file". With no slash, indexOf
        // gives -1 and the whole context is kept.
        fname = fname.substring(fname.indexOf('/') + 1);
        if("file".equals(fname))fname = null;
        
        String result = "";
        
        try {
            result = fread(fname);
        } catch (Throwable e) {
            result = "<pre>" + ExceptionStackTrace.dump(e) + "</pre>";
        }

        response.setContentType("text/html");
        response.setResponseCode(200);
        response.appendBody(result);
    }
    
    private String fread(String fname) throws Exception {
        StringBuffer sb = new StringBuffer();
        // The name is resolved relative to the package of ISocketAdapter. A missing resource gives
        // a null URL, which fails at openStream and is caught in doService.
        URL url = ISocketAdapter.class.getResource("adapter_properties.txt");
        BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
        
        String line;
        sb.append("<pre>");
        while ((line = in.readLine()) != null) {
            sb.append(line + "\n");
        }
        sb.append("</pre>");
        return sb.toString();
    }

}
