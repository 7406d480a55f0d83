/*
 * Runs an interactive console for the socket adapter admin system. Each line read from standard
 * input gets a '-' prefix, so its first word parses as a commons-cli option against the set
 * registered in the constructor. process then checks the parsed options in a fixed order: help,
 * quit or exit, list, then start. Only list contacts the adapter, through the shared session
 * object and the Request and Response types.
 */
package com.vallano.eai.adapter.socket.admin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.StringTokenizer;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.MissingArgumentException;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.Parser;
import org.apache.commons.cli.UnrecognizedOptionException;

public class Shell
{
  /**
   * The date is evaluated once, when the class is initialized, so it shows the load time rather
   * than when each session starts.
   */
  static String welcomeMsg =
    "\nNetAdmin: Release 0.1 - Production on " + new Date().toString() + "\n" + 
    "Copyright (c) Example Corp.  All rights reserved.\n\n" + 
    "Socket Adapter Administration System v0.1\n";

  static String byeMsg =
    "\nBye!\n" +
    "Socket Adapter Administration System v0.1\n";

  /**
   * Static but reassigned by every constructor, so the most recently built Shell sets the prompt
   * for all instances.
   */
  static String prompt = "\nNetAdmin> ";

  String hostname = null;
  int port = 0;
  /**
   * Created once per Shell and reused for every command; its address is set again before each list
   * request.
   */
  NETAdmin session = new NETAdmin();
  Parser parser;
  Options options;

  public Shell(String hostname, int port) {
    this.hostname = hostname;
    this.port = port;
    prompt = "\nNetAdmin-" + hostname + ":" + port + "> ";

    this.parser = new BasicParser();
    this.options = new Options();
    this.options.addOption("help", false, "Show Help");
    this.options.addOption("quit", false, "Quit, Exit");
    this.options.addOption("exit", false, "Quit, Exit");
    // Options taking an argument make the parser throw MissingArgumentException when no value
    // follows, and loop turns that into a console message.
    this.options.addOption("list", true, "어뎁터그룹 표시  ☞ list [all | summary | adapterGroupName]");
    this.options.addOption("start", true, "소켓어뎁터  기동명령  ☞ start adapterGroupName adapterName");
    this.options.addOption("stop", true, "소켓어뎁터  중지명령  ☞ stop adapterGroupName adapterName");
    this.options.addOption("disconnect", true, "소켓 DISCONNECT명령  ☞ disconnect remoteIPAddress remotePort#");
    this.options.addOption("get_connection", true, "Connection정보 조회  ☞ get connection [all | summary | adapterGroupName]");
    this.options.addOption("get_session", true, "Session정보 조회  ☞ get session [all | adapterGroupName]");
    this.options.addOption("get_config", true, "Adapter Config정보 조회  ☞ get config  adapterName");
    this.options.addOption("set_connection", true, "Max Connection 수 조정  ☞ set connection adapterName #OfConnection");
    this.options.addOption("set_session", true, "Max Session 수 조정  ☞ set session adapterName #OfSession");
    this.options.addOption("set_trace", true, "소켓어뎁터 추적관리 레벨 조정  ☞ trace adapterName [0 | 1 | 2]");
  }

  public void loop() throws Exception {
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    System.out.println(welcomeMsg);
    // Runs until quit or exit calls System.exit or input ends; a parse error prints a message and
    // the loop keeps reading.
    while (true) {
      System.out.print(prompt);
      // readLine returns null at end of input, which ends the loop.
      String line = in.readLine();
      if (line == null) {
        break;
      }
      try
      {
        process(line);
      }
      catch (UnrecognizedOptionException e) {
        System.out.println("알 수 없는 명령어 : " + line);
      } catch (MissingArgumentException e) {
        System.out.println("인자값이 부족합니다 : " + line);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void process(String line)
    throws Exception
  {
    // prefix with '-' so the command word is parsed as an option
    line = "-" + line.trim();
    StringTokenizer st = new StringTokenizer(line);
    int tokenCount = st.countTokens();
    String[] args = new String[tokenCount];
    for (int i = 0; i < tokenCount; i++) {
      args[i] = st.nextToken();

      // Echoes every token with the full line and the token count, once per token.
      System.out.println("\t" + line + " : " + tokenCount + " : args[" + i + "] : " + args[i]);
    }

    CommandLine commandLine = this.parser.parse(this.options, args);
    boolean verbose = false;
    String file = "";
    if (commandLine.hasOption("help")) {
      HelpFormatter formatter = new HelpFormatter();
      formatter.printHelp(100, "netadmin", "", this.options, "");
    }
    if (commandLine.hasOption("verbose")) {
      verbose = true;
    }
    if ((commandLine.hasOption("quit")) || (commandLine.hasOption("exit"))) {
      System.out.println(byeMsg);
      // Terminates the JVM immediately, so options checked after this point are never reached for
      // quit or exit.
      System.exit(0);
    }
    if (commandLine.hasOption("list"))
    {
      this.session.setAddress(this.hostname, this.port);

      Request req = new Request();
      req.setCommand("get");
      // setParams drops the first element, so the request carries params {"connection", args[1]}.
      // args[1] exists here because a successful parse of list required a value token.
      req.setParams(new String[] { "get", "connection", args[1] });
      Response resp = this.session.execute(req);
      System.out.println("\n" + resp.getReturnMessage());
    }

    if (commandLine.hasOption("start"))
    {
      System.out.println("commandLine.getValue(\"start\") = " + commandLine.getOptionValue("start"));
    }
  }
}
