/*
 * Starts the admin console. main takes the host and port from the arguments, falling back to
 * localhost:8281, then creates a Shell and runs its input loop. printHelp separately prints a
 * summary of admin commands and their argument forms.
 */
package com.vallano.eai.adapter.socket2.tool.admin;

/**
 * Admin Tool Main Class
 * 
 */
public class NetAdmin
{
	/**
	 * Main Method<br>
	 * Admin Tool를 가동한다.
	 */
	public static void main(String[] args) throws Exception
	{
		
		String hostname = "localhost";
		int port = 8281;
		// One argument sets only the host, and two set host and port. Zero or three or more
		// arguments keep the defaults.
		if (args.length == 1)
		{
			hostname = args[0];
			
		} else if (args.length == 2)
		{
			System.out.println("args[0] " + args[0]);
			System.out.println("args[1] " + args[1]);
			hostname = args[0];
			// A non-numeric port throws NumberFormatException out of main.
			port = Integer.parseInt(args[1]);
		}
		// The Shell constructor connects at once, so a connection failure ends main before any
		// prompt appears.
		Shell shell = new Shell(hostname, port);
		shell.loop();
	}
	
	/**
	 * 사용자 명령어 sample 보여줌
	 */
	public static void printHelp()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("\n\t\t[소켓어댑터  관리명령 도움말]\n\n");
		sb.append("start          - 소켓어댑터  기동명령 ( netadmin start adapterGroupName adapterName )");
		sb.append("stop           - 소켓어댑터  중지명령 ( netadmin stop adapterGroupName adapterName )");
		sb.append("disconnect     - 소켓DISCONNECT명령 ( netadmin disconnect remoteIPAddress remotePort# )");
		sb.append("get connection - Connection정보 조회  ( netadmin get connection [ all | summary | adapterGroupName ] )");
		sb.append("get session    - Session정보 조회  ( netadmin get session [ all | adapterGroupName ] )");
		sb.append("get config     - Adapter Config정보 조회  ( netadmin get config  adapterName )");
		sb.append("set connection - Max Connection 수 조정 ( netadmin set connection adapterName #OfConnection )");
		sb.append("set thread     - Max Thread 수 조정 ( netadmin set thread adapterName #OfSession )");
		sb.append("set trace      - 소켓어댑터 추적관리 레벨 조정 ( netadmin set trace adapterName [ 0 | 1 | 2] )\n");
		System.out.println(sb.toString());
		
	}
}
