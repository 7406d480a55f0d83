/*
 * Starts three server-side socket adapters from command-line settings and returns: an HTTP admin
 * adapter on adminPort restricted by an ACL list, a fixed-length-header adapter named
 * "DestinationAsS" on destPort, and a fixed-length-header adapter named "EchoAsS" on echoPort that
 * is given the script argument. Both fixed-length-header adapters use a 4-character "CHAR" length
 * field and take maxConn as both their connection and thread limits.
 */
package com.vallano.eai.adapter.socket2.app.tester;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.IRequestProcessor;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

public class Xecure2Simulator{
    
    final ISocketAdapter httpAdapter;
    /**
     * adapter21 listens on echoPort and adapter41 on destPort; after start() the fields only hold
     * the references.
     */
    final ISocketAdapter adapter21;
    final ISocketAdapter adapter41;
    
    public Xecure2Simulator( int echoPort, int destPort, int maxConn, String script, int adminPort) throws Exception
    {
        SocketAdapterContext context = null;
        
        // create HttpAdapter
        context = new SocketAdapterContext();
        context.setAdapterGroupName(   "AdminAdapterGroup");
        context.setAdapterName(        "HttpAdapter");
        context.setProtocol(           "HTTP");
        context.setBoundUsage(         "IOBOUND");
        context.setSocketType(         "SERVER");
        context.setHostName(           "*");
        // Listens on every host name; the ACL list limits clients to addresses matching its
        // patterns.
        context.setPortNumber(adminPort);
        context.setAckSupport(         "N");
        context.setPermanent(          "N");
        context.setResponseType(       "SYNC");
        context.setTimeout(60);
        context.setTraceLevel(3);
        context.setAclList(            "172.26.128.*,127.0.0.1");
        this.httpAdapter = SocketAdapterFactory.createSocketAdapter(context);
        httpAdapter.start();

        context = new SocketAdapterContext();
        // destination server adapter
        context.setAdapterGroupName(     "EchoSimulatorAdapterGroup");
        context.setAdapterName(          "DestinationAsS");
        context.setProtocol(             "FIXED_LENGTH_HEADER");
        context.setSocketType(           "SERVER");
        context.setPortNumber(                    destPort);
        context.setLlFieldType(          "CHAR");
        context.setLlFieldLength(      4);//4byte

        context.setResponseType(         "ASYN");
        context.setMaxConnection(            maxConn);
        context.setMaxThread(           maxConn);
        context.setTimeout(                 60);
        context.setTraceLevel(    3);
        
        this.adapter41 = SocketAdapterFactory.createSocketAdapter(context);
        adapter41.start();
        context.setRequestProcessor( new IRequestProcessor( )
        {
            public byte[] handle( byte[] request ) throws Exception
            {
                // echo the request back
                return request;
            }

        });
        
        // echo server adapter
        context = new SocketAdapterContext();
        context.setAdapterGroupName(     "EchoSimulatorAdapterGroup");
        context.setAdapterName(          "EchoAsS");
        context.setProtocol(             "FIXED_LENGTH_HEADER");
        context.setSocketType(           "SERVER");
        context.setBoundUsage(           "IOBOUND");
        context.setPortNumber(                    echoPort);
        context.setLlFieldType(          "CHAR");
        context.setLlFieldLength(      4);//4byte
        // Beyond the destination adapter's settings, this one fixes the length field at offset 0
        // and sets both include flags to "Y", where the destination adapter leaves them at the
        // SocketAdapterContext defaults.
        context.setLlFieldOffset(        0);
        context.setLlFieldInclude(       "Y");
        context.setLlInclude(            "Y");

        context.setResponseType(         "ASYN");
        context.setMaxConnection(            maxConn);
        context.setMaxThread(           maxConn);
        context.setTimeout(                 60);
        // The script text is passed through unchanged from the fourth command-line argument.
        context.setScript(script);
        context.setTraceLevel(    3);

        this.adapter21 = SocketAdapterFactory.createSocketAdapter(context);
        adapter21.start();

    }

    public static void main(String[] args) throws Exception {
        // Arguments are positional: echo port, destination port, max connections, script, admin
        // port, e.g. "9001 9002 20 s 8080". Fewer than five throws ArrayIndexOutOfBoundsException
        // and a non-numeric number throws NumberFormatException, both out of main before any
        // adapter starts.
        int echoPort = Integer.parseInt(args[0]);
        int destPort = Integer.parseInt(args[1]);
        int maxConn = Integer.parseInt(args[2]);
        String script = args[3];
        int adminPort = Integer.parseInt(args[4]);
       // The instance is not kept; main returns right after the constructor has started all three
       // adapters.
       new Xecure2Simulator( echoPort, destPort, maxConn, script, adminPort);
    }

}
