/*
 * Runs an interactive administration console. The constructor builds a FIXED_LENGTH_HEADER client
 * adapter to the given host and port, with a binary 4-byte length field, SYNC responses, a
 * 10-second timeout and a single permanent connection, and waits up to 60 seconds for it to start.
 * loop reads lines from standard input, rebuilds the prompt from the static context each time, and
 * hands each line to process. process sends the line verbatim and prints the reply, updates
 * context after cc or cd commands, and stops the adapter and ends the JVM on exit words.
 */
package com.vallano.eai.adapter.socket2.tool.admin;

import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Date;

import org.apache.commons.cli.Options;
import org.apache.commons.cli.Parser;

public class Shell {

    /**
     * This static string is built once at class initialisation, so the date shown is the time the
     * class was loaded.
     */
    static String welcomeMsg = new StringBuilder()
            .append("\nNetAdmin: Release 2.0 - Production on ")
            .append(new Date().toString()).append("\n")
            .append("Copyright (c) Acme.  All rights reserved.\n\n")
            .append("Socket Adapter Administration System v2.0")
            .toString();
    
    static String byeMsg = new StringBuilder()
            .append("\nBye!\n")
            .append("Socket Adapter Administration System v2.0")
            .toString();
    
    static String prompt ;
    /**
     * Static, so the current context is shared by every Shell instance. It is empty until a cc or
     * cd reply sets it.
     */
    static String context="";
    String hostname;
    int port;

    ISocketAdapter admin;
    Parser parser;
    Options options;

    public Shell(String hostname, int port) throws Exception {
        this.hostname = hostname;
        this.port = port;
        
        // The prompt is rebuilt on each pass of loop, so this first value is only a placeholder
        // until loop runs.
        prompt = new StringBuilder().append("\nnetadmin-")
                .append(hostname)
                .append(":")
                .append(port)
                .append("| ")
                .append(context)
                .append("> ")
                .toString();

        SocketAdapterContext adminContext = new SocketAdapterContext();
        adminContext.setProtocol("FIXED_LENGTH_HEADER");
        adminContext.setAdapterGroupName("AdminAdapterGroup"); 
        adminContext.setAdapterName("AdminAdapter");
        adminContext.setBoundUsage("IOBOUND");
        adminContext.setSocketType("CLIENT");
        adminContext.setHostName(hostname);
        adminContext.setPortNumber(port);
        adminContext.setAckSupport("N");

        // A binary length field of 4 bytes with no offset set. The default offset comes from
        // SocketAdapterContext.
        adminContext.setLlFieldType("BIN");
        adminContext.setLlFieldLength(4);
        
        adminContext.setResponseType("SYNC");
        adminContext.setTimeout(10);   

        adminContext.setMaxConnection(1);
        
        adminContext.setPermanent("Y");
        adminContext.setTraceLevel(0);        

        admin =  SocketAdapterFactory.createSocketAdapter(adminContext);
		SimpleFuture future = admin.start();

		// join is given 60000 ms. When the result is an Exception it is rethrown, so a failed
		// start makes the constructor fail.
		Object o = future.join(60000L); // 1 min wait
		if (o instanceof Exception) {
			throw (Exception)o;
		}
	}

	public void loop() throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		System.out.println(welcomeMsg);

		// The loop has no break. It only ends through System.exit in process, or when readLine
		// throws, since readLine sits outside the try.
		while (true) {
		    prompt = new StringBuilder().append("\nnetadmin-")
                    .append(hostname)
                    .append(":")
                    .append(port)
                    .append("| ")
                    .append(context)
                    .append("> ")
                    .toString();
			System.out.print(prompt);
			String line = in.readLine();
			try {
				// On end of input readLine returns null and the shell leaves as if exit had
				// been typed.
				if (line == null) {
					line = "exit";
				}
				// Any exception from process, such as a send failure, is printed and the loop
				// continues.
				process(line);
			} catch (Exception e) {
				System.out.println(new StringBuilder().append("loop error ").append(e.toString()).toString());
			}
		}
	}

	public void process(String line) throws Exception {
		// After trim this only matches the empty string, so blank lines are ignored and nothing is
		// sent.
		if (line.trim().matches("[ ]*"))
			return;

		// The whole trimmed line must be exactly exit, quit or bye. A line such as "exit now" is
		// sent to the server instead.
		if (line.trim().matches("(exit|quit|bye)")) {
			try {
				// A failed stop is only reported, and the shell still exits.
				SimpleFuture future = admin.stop();
				future.join();
			} catch (Exception e) {
				System.out.println("stop error");
			}
			System.out.println(byeMsg);
			// The process always exits with status 1 here, whether or not stop succeeded.
			System.exit(1);
		}

		// Every other line is sent as typed, without trimming, and the reply is cast to byte[].
		byte[] response = (byte[]) admin.sendMessage(line.getBytes());

		// The prefix check also catches commands like cdx. The reply is interpreted only for these
		// commands.
		if (line.trim().startsWith("cc") || line.trim().startsWith("cd")) {
			String res = new String(response);
			// This tests the current context, not the reply. If context is ".." or "/", the next
			// cc or cd resets it to "" and ignores the reply. For example, with context "/", "cd
			// a" leaves context empty.
			if ("..".equals( context ) || "/".equals( context )) {
				context = "";
			} else if ( !res.trim().startsWith("usage") && !res.trim().startsWith("ERROR") ) {
				// The untrimmed reply becomes the new context and shows in the next prompt, unless
				// it begins with usage or ERROR.
				context = res;
			}
		}
		
		// Every reply, including those from cc and cd, is printed.
		System.out.println(new String(response));
	}

}
