/*
 * Gives an interactive console for a remote socket adapter admin endpoint. The constructor
 * connects as a one-connection synchronous client that uses a 4-byte binary length header, and it
 * fails if startup reports an exception. loop then reads standard input line by line and hands
 * each line to process. process sends the raw text and prints the reply. exit, quit or bye stop
 * the adapter and end the JVM. Replies to cc/cd commands update the static context shown in the
 * prompt.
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

public class Shell
{
	static String welcomeMsg;
	static String byeMsg;
	static String prompt;
	/**
	 * Static, so every Shell instance shares it. It starts empty, which gives a prompt ending in
	 * "| > ".
	 */
	static String context = "";
	String hostname;
	int port;
	ISocketAdapter admin;
	Parser parser;
	Options options;
	
	/**
	 * Runs once at class load, so the date in the welcome text is the load time, not the time the
	 * session starts.
	 */
	static 
	{
		// 환영 메세지를 만든다.
		StringBuilder sb = new StringBuilder();
		sb.append("\nNetAdmin: Release 2.0 - Production on ").append(new Date().toString()).append("\n");
		sb.append("Copyright (c) Example Corp.  All rights reserved.\n\n");
		sb.append("Socket Adapter Administration System v2.0");
		welcomeMsg = sb.toString();
		
		// 작별 메세지를 만든다.
		byeMsg = "\nBye!\nSocket Adapter Administration System v2.0";
	
	}
	public Shell(String hostname, int port) throws Exception
	{
		this.hostname = hostname;
		this.port = port;
		prompt = "\nnetadmin-" + hostname + ":" + port + "| " + context + "> ";
		
		// admin adapter 구동
		SocketAdapterContext adminContext = new SocketAdapterContext();
		adminContext.setProtocol("FIXED_LENGTH_HEADER");
		adminContext.setAdapterGroupName("AdminAdapterGroup");
		adminContext.setAdapterName("AdminAdapter");
		adminContext.setBoundUsage("IOBOUND");
		adminContext.setSocketType("CLIENT");
		adminContext.setHostName(hostname);
		adminContext.setPortNumber(port);
		adminContext.setAckSupport("N");
		adminContext.setLlFieldType("BIN");
		adminContext.setLlFieldLength(4);
		adminContext.setResponseType("SYNC");
		adminContext.setTimeout(10);
		adminContext.setMaxConnection(1);
		adminContext.setPermanent("Y");
		adminContext.setTraceLevel(0);

		// Startup is asynchronous. join waits up to 60000 on the future, and if the result is an
		// Exception it is rethrown so construction fails.
		admin = SocketAdapterFactory.createSocketAdapter(adminContext);
		SimpleFuture future = admin.start();
		Object o = future.join(60000L);
		if (o instanceof Exception)
			throw (Exception) o;		
		
	}
	
	public void loop() throws Exception
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		System.out.println(welcomeMsg);
		while (true)
		{
			// Rebuilt on every pass so that a context set by the previous cc/cd command shows in
			// the new prompt.
			prompt = "\nnetadmin-" + hostname + ":" + port + "| " + context + "> ";
			System.out.print(prompt);
			// readLine returns null at end of input, which is handled like an exit command.
			String line = in.readLine();
			if (line == null)
				line = "exit";
			
			// A failing command only prints its stack trace, and the loop keeps reading.
			try
			{
				process(line);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public void process(String line) throws Exception
	{
		// 공백만 들어온 라인은 무시한다.
		if (line.trim().matches("[ ]*"))
			return;
		
		// 입력이 오면 커맨드 처리.
		
		if (line.trim().matches("(exit|quit|bye)"))
		{
			// Errors from stopping are swallowed, so the bye message and exit still happen.
			try
			{
				SimpleFuture future = admin.stop();
				future.join(); 
			} catch (Exception e)
			{
				// do nothing
			}
			System.out.println(byeMsg);
			System.exit(1);
		} 

		// Sends the untrimmed line in the platform default charset, and casts the reply to byte[].
		byte[] response = (byte[]) admin.sendMessage(line.getBytes());
		
		if (line.trim().startsWith("cc") || line.trim().startsWith("cd"))
		{
			String res = new String(response);
			// Tests the stored context, not the command argument. If the context is ".." or "/" it
			// is cleared. Otherwise the reply becomes the new context unless it starts with
			// "usage" or "ERROR". For example, a reply "grp1" makes the prompt "...| grp1> ".
			if ("..".equals(context) || "/".equals(context))
			{
				context = "";
			} else if (!res.trim().startsWith("usage") && !res.trim().startsWith("ERROR"))
			{
				context = res;
			}
		}
				
		System.out.println(new String(response));
	}
}
