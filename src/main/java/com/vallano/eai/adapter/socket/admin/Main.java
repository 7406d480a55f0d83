/*
 * Command-line entry point for socket adapter administration. main opens an interactive shell
 * against localhost port 20150. main2 is a one-shot mode: it reads a server list, checks the
 * command, builds a Request from the arguments, and sends it to each server through a new
 * NETAdmin, printing each reply under that server's label.
 */
package com.vallano.eai.adapter.socket.admin;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Main {
	
	public static void main(String[] args) throws Exception
	{
		Shell shell = new Shell("localhost",20150);
		
		shell.loop();
	}

	public static void main2(String[] args) throws Exception {

		String cmdList = "stop, start, get, set, disconnect, config";
		String[] hostnames = null;
		String[] servers = null;
		int[] ports = null;

		// The adminConfig system property names a resource bundle. Without it a single
		// localhost:20150 server is used.
		String config = System.getProperty("adminConfig");
		if(config == null) {
			hostnames = new String[]{"localhost"};
			ports = new int[]{20150};
			servers = new String[]{"localhost:20150"};
		}
		else {
			try {
				ResourceBundle resources = ResourceBundle.getBundle(config, Locale.getDefault());
				// The bundle gives a count under "0.number.of.server", then entries "1.host.name",
				// "2.host.name" and so on. "hostA:20150:main" yields host hostA, port 20150 and
				// label main; without a third part the label is the whole "hostA:20150".
				int numOfServer = Integer.parseInt(resources.getString("0.number.of.server"));
				String hostInfo = null;
				String hostInfoKey = null;

				hostnames = new String[numOfServer];
				ports = new int[numOfServer];
				servers = new String[numOfServer];
				for(int i = 0; i < numOfServer; i++) {
					hostInfoKey = (i+1)+".host.name";
					hostInfo = resources.getString(hostInfoKey);
					String[] host = hostInfo.split(":");
					hostnames[i] = host[0];
					ports[i] = Integer.parseInt(host[1]);
					if(host.length > 2)
						servers[i] = host[2];
					else
						servers[i] = hostInfo;
				}
			} catch (MissingResourceException mre) {
				hostnames = new String[] {"localhost"};
				ports = new int[]{20150};
				servers = new String[] {"localhost:20150"};
			} catch (Exception e) {
				hostnames = new String[]{"localhost"};
				ports = new int[]{20150};
				servers = new String[] {"localhost:20150"};
			}
		}
		
		Request req = new Request();
		
		// At least three arguments are required, matching the shortest help form such as "get
		// config adapterName".
		if(args.length < 3 ) {
			printHelp();
			return;
		}

		// The lower-cased first argument must appear within the cmdList text, or help is shown.
		if(cmdList.indexOf(args[0].toLowerCase()) < 0 ) {
			System.out.println("\t'" + args[0] + "' 명령은 지원하지 않는 명령입니다.. netadmin 의 도움말을 참고하세요..");
			printHelp();
			return;
		}

		req.setCommand(args[0]);
		// The whole argument array, command word included, is sent as the parameters.
		req.setParams(args);

		for(int i = 0 ; i < hostnames.length; i++) {
			// A failure on one server is printed, and the loop continues with the next one.
			try {
				NETAdmin netAdmin = new NETAdmin();
				netAdmin.setAddress(hostnames[i], ports[i]);
				Response resp = netAdmin.execute(req);

				System.out.print("[" + servers[i] + "]");
				System.out.println("\n" + resp.getReturnMessage() + "\n");

			} catch(Exception e) {
				System.out.println("\n" + e.getMessage() + "\n");
			}
		}
	}

	public static void printHelp() {
		System.out.println("\n\t\t[소켓어뎁터  관리명령 도움말]\n\n");
		System.out.println("start          - 소켓어뎁터  기동명령 ( netadmin start adapterGroupName adapterName )");
		System.out.println("stop           - 소켓어뎁터  중지명령 ( netadmin stop adapterGroupName adapterName )");
		System.out.println("disconnect     - 소켓DISCONNECT명령 ( netadmin disconnect remoteIPAddress remotePort# )");
		System.out.println("get connection - Connection정보 조회  ( netadmin get connection [ all | summary | adapterGroupName ] )");
		System.out.println("get session    - Session정보 조회  ( netadmin get session [ all | adapterGroupName ] )");
		System.out.println("get config     - Adapter Config정보 조회  ( netadmin get config  adapterName )");
		System.out.println("set connection - Max Connection 수 조정 ( netadmin set connection adapterName #OfConnection )");
		System.out.println("set session    - Max Session 수 조정 ( netadmin set session adapterName #OfSession )");
		System.out.println("set trace      - 소켓어뎁터 추적관리 레벨 조정 ( netadmin set trace adapterName [ 0 | 1 | 2] )\n");
	}
}
