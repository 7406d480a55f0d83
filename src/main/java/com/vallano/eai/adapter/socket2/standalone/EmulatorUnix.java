/*
 * Starts a single XECURE server adapter of type BASIC on port 9999 with the host given as *, then
 * waits on whatever its start call returns. The order is fixed: the context is filled,
 * SocketAdapterFactory builds the adapter, it is started, and the console loop begins only after
 * the join returns. In that loop an empty line prints the SocketAdapterManager instance.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class EmulatorUnix {
    
    public static void main(String[] args) throws Exception {
        SocketAdapterContext context = null;
        ISocketAdapter       adapter = null;
        {
            context = new SocketAdapterContext();
            context.setProtocol("XECURE");
            
            context.setAdapterGroupName("XecureServerAdapterGroup");
            context.setAdapterName("XecureBasicServerAdapter");
            
            context.setBoundUsage("IOBOUND");
            
            context.setSocketType("SERVER");
            context.setHostName("*");
            context.setPortNumber(9999);
            
            context.setAckSupport("Y");
            context.setResponseType("SYNC");
            context.setTimeout(10);
            context.setMaxConnection(10);
            context.setTraceLevel(3);
            context.setXecureType("BASIC");
            context.setXecureConfigPath("/fswas/xecure/XecureConnect/conf/xc_conf.txt");
            
            adapter = SocketAdapterFactory.createSocketAdapter(context);
            // join blocks main until the object returned by start finishes, so processCommand only
            // runs after that point.
            adapter.start().join();
            processCommand();
        }
    }

    private static void processCommand() {
        while (true) {
            try {
                System.out.print("cmd> ");
                String cmd = new BufferedReader(new InputStreamReader(System.in)).readLine();
                // End of input ends the loop. Any non-empty line is read and ignored.
                if (cmd == null) break;
                if ("".equals(cmd)) {
                    System.out.println(SocketAdapterManager.getInstance());
                }
            } catch ( Exception e ) { 
                e.printStackTrace();
            }
        }
    }
}
