/*
 * Binds the listening port, calls KBXCServer.init once with a configuration file and a host and
 * port, then accepts clients forever and starts one EchoServer thread per connection.
 */
package com.vallano.eai.adapter.socket2.xecure2;

import com.sf.xc.KBXCServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class TestServer {

	  public static final int SERVER_PORT = 9000;

	  public static void main(String[] args) {
	    ServerSocket ss = null;
	    Socket cs = null;
	    try {

	      byte[] initialCounter = new byte[16];
	      ss = new ServerSocket(SERVER_PORT);
	      
	      KBXCServer.init("./modules/xecure2/conf/cert.txt", "127.0.0.1", 9300);
	      
	      while (true)
	      {
	    	System.out.println("Listening...");
	        cs = ss.accept();
	        (new Thread(new EchoServer(cs))).start();
	      }

	    } catch(IOException e) {
	      System.out.println(e.getMessage());
	      e.printStackTrace();
	    } catch (Exception xce) {
	      System.out.println(xce.getMessage());
	      xce.printStackTrace();
	    } finally{
	      // Reached only when setup or accept throws, because the accept loop never ends; it exits
	      // the JVM with status -1.
	      System.exit(-1);
	    }
	  }
}
