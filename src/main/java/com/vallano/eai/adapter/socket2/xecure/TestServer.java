/*
 * Starts the test server. It initializes one XC_v3 in server mode, listens on port 9003 and hands
 * each accepted socket to a new TServer thread, and all those threads share that single XC_v3
 * instance. An init failure returns from main, while a listen or accept failure exits the JVM.
 */
package com.vallano.eai.adapter.socket2.xecure;

import com.sf.xc3.XC_v3;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * This is the example of XecureServer. 
 */
public class TestServer
{
    public static final int  SERVER_PORT = 9003;

    public static final String PASS = "changeme";
    public static final String CONF = "../../conf/xc_conf.txt";
    /**
     * Passed to init; TServer separately passes 2 to keyFinal.
     */
    public static final int MODE = 2;   /* 암호화 모드 : client=1, server=2 */


    public static void main(String[] args)
    {
	    XC_v3 xc = null;

        try
        {
            xc = new XC_v3();

	        int ret = xc.init (PASS, CONF, MODE);

	        if ( ret < 0 ) {
                System.out.println("init failed ["+ret+"]" );
                // Releases the library before returning when init reports a negative code.
                xc.close();
		        return;
            }
            else
                System.out.println("Server lib initialized.");
        }
        catch(Exception e){
            System.out.println("init failed (" + e.getMessage() + ")");
            return;
        }

        ServerSocket ss = null;
        Socket cs = null;

        try
        {
            ss = new ServerSocket(SERVER_PORT);
        }
        catch (IOException e)
        {
            System.out.println("Could not listen on port : " + SERVER_PORT + " (" + e.getMessage() + ")");
            System.exit(-1);
        }

        try
        {
            for (;;)
            {
                cs = ss.accept();
                // The TServer constructor runs on this accepting thread, and its ObjectInputStream
                // waits for the client's stream header, so the next accept happens only after that
                // header arrives.
                new Thread(new TServer(cs, xc)).start();
            }
        }
        catch (IOException e)
        {
            System.out.println("FATAL : Accept Error (" + e.getMessage() + ")");
            System.exit(-1);
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
            System.exit(-1);
        }
    }
}
