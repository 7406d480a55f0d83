/*
 * Starts a series of socket adapters in one process. For each adapter, main fills a fresh
 * SocketAdapterContext with group, name, protocol, socket type, host, port and protocol-specific
 * settings, passes it to SocketAdapterFactory.createSocketAdapter, and in most blocks calls start
 * on the result. Because every block builds a new context, no setting carries over from one
 * adapter to the next. processCommand is a console loop that maps typed words onto MonitoringUtil
 * calls for listing adapters and sessions, starting or stopping one, or exiting.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.MonitoringUtil;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.IRequestProcessor;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Has only static methods and no fields, so nothing is shared between main and processCommand
 * except the MonitoringUtil calls.
 */
public class Emulator {
    
    /**
     * The blocks run top to bottom. The braces only group statements, because context and adapter
     * belong to main's scope and each block overwrites them, so main ends up holding just the
     * latest adapter. If createSocketAdapter or start throws, the exception leaves main and the
     * blocks after it never run. main returns after the last block without waiting on any adapter.
     */
    public static void main(String[] args) throws Exception {
        SocketAdapterContext context = null;
        ISocketAdapter adapter = null;
        
        {
            // HTTP server adapter on localhost port 8282 with synchronous responses, a timeout of
            // 60 and trace level 0, the lowest trace level set anywhere in this file.
            context = new SocketAdapterContext();
            context.setAdapterGroupName("AdminAdapterGroup");
            context.setAdapterName("HttpAdapter");
            
            context.setProtocol("HTTP");
            context.setBoundUsage("IOBOUND");
            
            context.setSocketType("SERVER");
            context.setHostName("localhost");
            context.setPortNumber(8282);
            
            context.setAckSupport("N");
            context.setPermanent("N");
            context.setResponseType("SYNC");
            context.setTimeout(60);
            context.setTraceLevel(0);
            
            // Access list of comma-separated entries, one with a wildcard and one exact. It is the
            // only block that sets this value.
            context.setAclList("172.26.127.*,127.0.0.1");
            // Every setter has already run when the factory receives the context, and start is
            // called immediately afterwards.
            adapter = SocketAdapterFactory.createSocketAdapter(context);
            adapter.start();
        }
        
        {
            // Proxy adapter listening on 8283. Its local host and port pair is localhost 9802, the
            // same address CharServerAdapter listens on further down, so the two ports have to be
            // changed together.
            context = new SocketAdapterContext();
            context.setAdapterGroupName("AdminAdapterGroup");
            context.setAdapterName("ProxyAdapter");
            
            context.setProtocol("PROXY");
            context.setBoundUsage("IOBOUND");
            
            context.setSocketType("SERVER");
            context.setHostName("localhost");
            context.setPortNumber(8283);
            
            context.setLocalHostName("localhost");
            context.setLocalPortNumber(9802);
            
            context.setAckSupport("N");
            context.setPermanent("N");
            context.setResponseType("SYNC");
            // Socket reuse is set only in this block.
            context.setSocketReuse("Y");
            
            context.setTimeout(60);
            context.setTraceLevel(2);
            adapter = SocketAdapterFactory.createSocketAdapter(context);
            adapter.start();
        }
        
        {
          // Echo server on 3201 with ack support on and a two-byte BIN length field.
          // CertServerAdapter on 9701 uses exactly these framing settings.
          context = new SocketAdapterContext();
          context.setAdapterGroupName("EchoAdapterGroup");
          context.setAdapterName("EchoServerAdapter");
          
          context.setProtocol("ECHO");
          context.setBoundUsage("IOBOUND");
          
          context.setSocketType("SERVER");
          context.setHostName("localhost");
          context.setPortNumber(3201);
          
          context.setAckSupport("Y");
          context.setLlFieldType("BIN");
          context.setLlFieldLength(2);
          context.setResponseType("SYNC");
          context.setTimeout(60);
          context.setTraceLevel(3);
          
          adapter = SocketAdapterFactory.createSocketAdapter(context);
          adapter.start();

        }

        
      {
          // Fixed-length-header server on 9601 with a four-character CHAR length field and SSL
          // turned on. The certificate store is named by a relative file name, and its password is
          // passed as a literal string.
          context = new SocketAdapterContext();
          context.setAdapterGroupName("SslAdapterGroup");
          context.setAdapterName("SslServerAdapter");
          
          context.setProtocol("FIXED_LENGTH_HEADER");
          context.setBoundUsage("IOBOUND");
          
          context.setSocketType("SERVER");
          context.setHostName("localhost");
          context.setPortNumber(9601);
          
          context.setLlFieldType("CHAR");
          context.setLlFieldLength(4);
          
          context.setResponseType("SYNC");
          context.setTimeout(60);
          context.setTraceLevel(3);
          
          context.setSslUse("Y");
          context.setSslCertStore("bogus.cert");
          context.setSslCertPassword("boguspw");

          adapter = SocketAdapterFactory.createSocketAdapter(context);
          adapter.start();

      }
        
      {// 20151
            // Server on 20151 that allows 10 connections with at most 2 per IP; the only other
            // per-IP limit is CiscoServerAdapter's. This is the only block that sets an idle
            // timeout. Like the next three blocks, it leaves bound usage unset.
            context = new SocketAdapterContext();
            context.setAdapterGroupName("FixedLengthHeaderAdapterGroup");
            context.setAdapterName("Bin2ServerAdapter-20151");
            
            context.setProtocol("FIXED_LENGTH_HEADER");
            
            context.setSocketType("SERVER");
            context.setHostName("localhost");
            context.setPortNumber(20151);
            
            context.setResponseType("SYNC");
            context.setMaxConnection(10);
            context.setConnLimitPerIp(2);
            context.setTimeout(10);
            context.setIdleTimeout(0);
            context.setTraceLevel(2);
            
            adapter = SocketAdapterFactory.createSocketAdapter(context);
            adapter.start();
        }

        {
            // Permanent server on 9800 with asynchronous responses and polling with a timeout of
            // 4. The negative max-connection value is handed to the context unchanged.
            // BinClientAdapter below points its client socket at this same port.
            context = new SocketAdapterContext();
            context.setAdapterGroupName("FixedLengthHeaderAdapterGroup");
            context.setAdapterName("Bin2ServerAdapter");
            
            context.setProtocol("FIXED_LENGTH_HEADER");
            
            context.setSocketType("SERVER");
            context.setHostName("localhost");
            context.setPortNumber(9800);
            
            context.setPermanent("Y");
            
            context.setMaxConnection(-2);
            
            context.setPollingUse("Y");
            context.setPollingTimeout(4);
            
            context.setResponseType("ASYN");
            context.setTraceLevel(3);
            
            adapter = SocketAdapterFactory.createSocketAdapter(context);
            adapter.start();
        }
        
        {
        	// Client-side adapter aimed at localhost 9800, where Bin2ServerAdapter listens. The
        	// only settings it carries are name, protocol, address and trace level.
        	context = new SocketAdapterContext();
            context.setAdapterGroupName("FixedLengthHeaderAdapterGroup");
            context.setAdapterName("BinClientAdapter");
            
            context.setProtocol("FIXED_LENGTH_HEADER");
            
            context.setSocketType("CLIENT");
            context.setHostName("localhost");
            context.setPortNumber(9800);
            context.setTraceLevel(3);
            
            // created but not started
            adapter = SocketAdapterFactory.createSocketAdapter(context);
        }

        {
            // Asynchronous server on 9799 capped at 10 connections and 5 threads, with a timeout
            // of 10. It is the only block that supplies a request processor.
            context = new SocketAdapterContext();
            context.setAdapterGroupName("FixedLengthHeaderAdapterGroup");
            context.setAdapterName("LoadtestAdapter");
            
            context.setProtocol("FIXED_LENGTH_HEADER");
            
            context.setSocketType("SERVER");
            context.setHostName("localhost");
            context.setPortNumber(9799);
            
            context.setResponseType("ASYN");
            context.setTimeout(10);
            context.setMaxConnection(10);
            context.setMaxThread(5);
            
            context.setTraceLevel(1);
            
            // The processor prints one dot per request, without a newline, and returns the same
            // array it received, so each reply equals its request. A 12-byte request gets those
            // same 12 bytes back, and 100 requests leave 100 dots on one console line.
            context.setRequestProcessor(new IRequestProcessor() {
                
                @Override
                public byte[] handle(byte[] request) throws Exception {
                    System.out.print(".");
                    return request;
                }
            });
            adapter = SocketAdapterFactory.createSocketAdapter(context);
            adapter.start();
        }
        
        {
            // Server on 9801 with a four-byte BIN length field at offset 0, ack off, a timeout of
            // 5 and a thread cap of 200. The other blocks that cap threads all use 5.
            context = new SocketAdapterContext();
            context.setAdapterGroupName("FixedLengthHeaderAdapterGroup");
            context.setAdapterName("Bin4ServerAdapter");
            
            context.setProtocol("FIXED_LENGTH_HEADER");
            context.setBoundUsage("IOBOUND");
            
            context.setSocketType("SERVER");
            context.setHostName("localhost");
            context.setPortNumber(9801);
            
            context.setAckSupport("N");
            context.setLlFieldType("BIN");
            context.setLlFieldOffset(0);
            context.setLlFieldLength(4);
            
            context.setResponseType("SYNC");
            context.setTimeout(5);
            context.setMaxThread(200);
            
            context.setPermanent("N");
            
            context.setTraceLevel(3);
            
            adapter = SocketAdapterFactory.createSocketAdapter(context);
            adapter.start();
        }
        
        {
            // Server on 9802, the address ProxyAdapter names as its local endpoint. It uses a
            // four-character CHAR length field at offset 0 with both include flags off, a timeout
            // of 2, and 5 connections and 5 threads.
            context = new SocketAdapterContext();
            context.setAdapterGroupName("FixedLengthHeaderAdapterGroup");
            context.setAdapterName("CharServerAdapter");
            
            context.setProtocol("FIXED_LENGTH_HEADER");
            context.setBoundUsage("IOBOUND");
            
            context.setSocketType("SERVER");
            context.setHostName("localhost");
            context.setPortNumber(9802);
            
            context.setPermanent("N");
            
            context.setAckSupport("N");
            context.setLlFieldType("CHAR");
            context.setLlFieldOffset(0);
            context.setLlFieldLength(4);
            context.setLlFieldInclude("N");
            context.setLlInclude("N");
            
            context.setResponseType("SYNC");
            context.setTimeout(2);
            context.setMaxConnection(5);
            context.setMaxThread(5);
            
            context.setValidationRule("[0,3]=he[l|r]");
            
            context.setPollingUse("Y");
            context.setPollingTimeout(4);
            // Read as a java.util.regex pattern and replacement, the pattern matches an optional
            // HDR, the literal REQPOLL and exactly ten digits. The replacement keeps groups 1 and
            // 3 and puts RESPOLL in the middle, so HDRREQPOLL0000000042 becomes
            // HDRRESPOLL0000000042. REQPOLL0000000042 becomes RESPOLL0000000042 because an
            // unmatched group 1 adds nothing. A value with only nine digits does not match.
            context.setPollingRequestPattern("(HDR)?(REQPOLL)([0-9]{10})");
            context.setPollingReplacement("$1RESPOLL$3");
            context.setTraceLevel(1);
            
            adapter = SocketAdapterFactory.createSocketAdapter(context);
            adapter.start();
        }
        
        {
            // Same CHAR framing, connection cap and thread cap as CharServerAdapter, but on 9804
            // with a timeout of 100. It names a script file by relative name instead of
            // configuring validation or polling.
            context = new SocketAdapterContext();
            context.setAdapterGroupName("FixedLengthHeaderAdapterGroup");
            context.setAdapterName("Char4ServerAdapter");
            
            context.setProtocol("FIXED_LENGTH_HEADER");
            context.setBoundUsage("IOBOUND");
            
            context.setSocketType("SERVER");
            context.setHostName("localhost");
            context.setPortNumber(9804);
            
            context.setPermanent("N");
            context.setAckSupport("N");
            context.setLlFieldType("CHAR");
            context.setLlFieldOffset(0);
            context.setLlFieldLength(4);
            context.setLlFieldInclude("N");
            context.setLlInclude("N");
            
            context.setResponseType("SYNC");
            context.setTimeout(100);
            context.setMaxConnection(5);
            context.setMaxThread(5);
            
            context.setScript("sleep.groovy");
            context.setTraceLevel(3);
            
            adapter = SocketAdapterFactory.createSocketAdapter(context);
            adapter.start();
        }

        {
            // Fixed-length-payload server on 9805 whose send and receive lengths differ, 20 and
            // 10. The UDP payload adapter at the end uses 63 for both.
            context = new SocketAdapterContext();
            context.setAdapterGroupName("FixedLengthPayloadAdapterGroup");
            context.setAdapterName("FixdedPayloadAdapter");
            
            context.setProtocol("FIXED_LENGTH_PAYLOAD");
            context.setBoundUsage("IOBOUND");
            
            context.setSocketType("SERVER");
            context.setHostName("localhost");
            context.setPortNumber(9805);

            context.setSendPayloadLength(20);
            context.setRecvPayloadLength(10);
            
            context.setResponseType("SYNC");
            context.setTimeout(5);
            
            context.setPermanent("N");
            context.setTraceLevel(3);
            
            adapter = SocketAdapterFactory.createSocketAdapter(context);
            adapter.start();
        }

        {
            // Server on 9700 allowing 10 connections with at most 5 from any one IP, with
            // synchronous responses and a timeout of 60.
            context = new SocketAdapterContext();
            context.setAdapterGroupName("CiscoServerAdapterGroup");
            context.setAdapterName("CiscoServerAdapter");
            
            context.setProtocol("CISCO");
            context.setBoundUsage("IOBOUND");
            
            context.setSocketType("SERVER");
            context.setHostName("localhost");
            context.setPortNumber(9700);
            
            context.setResponseType("SYNC");
            context.setTimeout(60);
            context.setMaxConnection(10);
            context.setConnLimitPerIp(5);
            
            context.setTraceLevel(3);
            
            adapter = SocketAdapterFactory.createSocketAdapter(context);
            adapter.start();
        }
        
        {
            // The XECURE blocks share this group, localhost and the same relative config path.
            // They differ in type (BASIC, FIXED, WELCOME, ENVELOPE, FIXED) and in port (9901
            // through 9905).
            context = new SocketAdapterContext();
            context.setAdapterGroupName("XecureServerAdapterGroup");
            context.setAdapterName("XecureBasicServerAdapter");
            
            context.setProtocol("XECURE");
            context.setBoundUsage("IOBOUND");
            
            context.setSocketType("SERVER");
            context.setHostName("localhost");
            context.setPortNumber(9901);
            
            context.setResponseType("SYNC");
            context.setTimeout(10);
            context.setMaxConnection(10);
            context.setTraceLevel(3);
            context.setPermanent("N");
            context.setXecureType("BASIC");
            context.setXecureConfigPath("modules/xecure/windows/conf/xc_conf.txt");
            
            adapter = SocketAdapterFactory.createSocketAdapter(context);
            adapter.start();
        }

        {
            // FIXED type with a four-character CHAR length field at offset 2 and the three include
            // and exclude flags all set to Y. The ENVELOPE block and the 9905 block repeat these
            // six length settings exactly.
            context = new SocketAdapterContext();
            context.setAdapterGroupName("XecureServerAdapterGroup");
            context.setAdapterName("XecureFixedServerAdapter");
            
            context.setProtocol("XECURE");
            context.setBoundUsage("IOBOUND");
            
            context.setSocketType("SERVER");
            context.setHostName("localhost");
            context.setPortNumber(9902);
            
            context.setResponseType("SYNC");
            context.setTimeout(10);
            context.setMaxConnection(10);
            context.setTraceLevel(3);
            context.setPermanent("N");
            context.setXecureType("FIXED");
            context.setXecureConfigPath("modules/xecure/windows/conf/xc_conf.txt");

            context.setLlFieldType("CHAR");
            context.setLlFieldOffset(2);
            context.setLlFieldLength(4);
            context.setLlFieldInclude("Y");
            context.setLlOffsetExclude("Y");
            context.setLlInclude("Y");
            
            adapter = SocketAdapterFactory.createSocketAdapter(context);
            adapter.start();
        }

        {
            // WELCOME type. It is the only XECURE block here that leaves permanent unset.
            context = new SocketAdapterContext();
            context.setAdapterGroupName("XecureServerAdapterGroup");
            context.setAdapterName("XecureWelcomeServerAdapter");
            
            context.setProtocol("XECURE");
            context.setBoundUsage("IOBOUND");
            
            context.setSocketType("SERVER");
            context.setHostName("localhost");
            context.setPortNumber(9903);
            
            context.setResponseType("SYNC");
            context.setTimeout(10);
            context.setMaxConnection(10);
            context.setTraceLevel(3);
            context.setXecureType("WELCOME");
            context.setXecureConfigPath("modules/xecure/windows/conf/xc_conf.txt");
            
            adapter = SocketAdapterFactory.createSocketAdapter(context);
            adapter.start();
        }
        {
            // ENVELOPE type with a timeout of 5 and no connection cap. It is the only XECURE block
            // marked permanent and the only one that names a remote certificate file.
            context = new SocketAdapterContext();
            context.setAdapterGroupName("XecureServerAdapterGroup");
            context.setAdapterName("XecureEnvelopeServerAdapter");
            
            context.setProtocol("XECURE");
            context.setBoundUsage("IOBOUND");
            
            context.setSocketType("SERVER");
            context.setHostName("localhost");
            context.setPortNumber(9904);
            
            context.setResponseType("SYNC");
            context.setTimeout(5);
            context.setPermanent("Y");
            context.setTraceLevel(3);
            context.setXecureType("ENVELOPE");
            context.setXecureConfigPath("modules/xecure/windows/conf/xc_conf.txt");
            context.setXecureRemoteCert("remote/remote-cert.der");

            context.setLlFieldType("CHAR");
            context.setLlFieldOffset(2);
            context.setLlFieldLength(4);
            context.setLlFieldInclude("Y");
            context.setLlOffsetExclude("Y");
            context.setLlInclude("Y");
            
            adapter = SocketAdapterFactory.createSocketAdapter(context);
            adapter.start();
        }

        {
            // Every setting except the port, 9905, matches the 9902 block, including group and
            // adapter name.
            context = new SocketAdapterContext();
            context.setAdapterGroupName("XecureServerAdapterGroup");
            context.setAdapterName("XecureFixedServerAdapter");
            
            context.setProtocol("XECURE");
            context.setBoundUsage("IOBOUND");
            
            context.setSocketType("SERVER");
            context.setHostName("localhost");
            context.setPortNumber(9905);
            
            context.setResponseType("SYNC");
            context.setTimeout(10);
            context.setMaxConnection(10);
            context.setTraceLevel(3);
            context.setPermanent("N");
            context.setXecureType("FIXED");
            context.setXecureConfigPath("modules/xecure/windows/conf/xc_conf.txt");

            context.setLlFieldType("CHAR");
            context.setLlFieldOffset(2);
            context.setLlFieldLength(4);
            context.setLlFieldInclude("Y");
            context.setLlOffsetExclude("Y");
            context.setLlInclude("Y");
            
            adapter = SocketAdapterFactory.createSocketAdapter(context);
            adapter.start();
        }

        {
            // CERT server on 9701 with the same ack and two-byte BIN framing as EchoServerAdapter.
            context = new SocketAdapterContext();
            context.setAdapterGroupName("CertServerAdapterGroup");
            context.setAdapterName("CertServerAdapter");
            
            context.setProtocol("CERT");
            context.setBoundUsage("IOBOUND");
            
            context.setSocketType("SERVER");
            context.setHostName("localhost");
            context.setPortNumber(9701);
            
            context.setAckSupport("Y");
            context.setLlFieldType("BIN");
            context.setLlFieldLength(2);
            
            context.setResponseType("SYNC");
            context.setTimeout(60);
            context.setTraceLevel(3);
            
            adapter = SocketAdapterFactory.createSocketAdapter(context);
            adapter.start();
        }

        {
            // INISAFE server on 7001 limited to one connection, with its config path given as a
            // relative properties file. Its host is the literal *, the same value EmulatorUnix
            // uses, rather than localhost.
            context = new SocketAdapterContext();
            context.setAdapterGroupName("InisafeServerAdapterGroup");
            context.setAdapterName("InisafeServerAdapter");
            
            context.setProtocol("INISAFE");
            context.setInisafeConfigPath("modules/inisafe/windows/iniplugin/properties/INISAFENet.properties");
            context.setBoundUsage("IOBOUND");
            
            context.setSocketType("SERVER");
            context.setHostName("*");
            context.setPortNumber(7001);
            context.setMaxConnection(1);
            
            context.setResponseType("SYNC");
            context.setTimeout(10);
            context.setTraceLevel(2);
            
            adapter = SocketAdapterFactory.createSocketAdapter(context);
            adapter.start();
        }
        
        {
            // INISAFE client toward localhost 7002, one port above the INISAFE server. Unlike
            // BinClientAdapter, this client is started.
            context = new SocketAdapterContext();
            context.setAdapterGroupName("InisafeServerAdapterGroup");
            context.setAdapterName("InisafeClientAdapter");
            
            context.setProtocol("INISAFE");
            context.setBoundUsage("IOBOUND");
            
            context.setSocketType("CLIENT");
            context.setHostName("localhost");
            context.setPortNumber(7002);
            
            context.setResponseType("SYNC");
            context.setTimeout(10);
            context.setTraceLevel(2);
            
            adapter = SocketAdapterFactory.createSocketAdapter(context);
            adapter.start();
        }
        {
            // EGSEED server on 6001 limited to one connection, with synchronous responses and a
            // timeout of 10.
            context = new SocketAdapterContext();
            context.setAdapterGroupName("EgseedServerAdapterGroup");
            context.setAdapterName("EgseedServerAdapter");
            
            context.setProtocol("EGSEED");
            context.setBoundUsage("IOBOUND");
            
            context.setSocketType("SERVER");
            context.setHostName("localhost");
            context.setPortNumber(6001);
            context.setMaxConnection(1);

            context.setResponseType("SYNC");
            context.setTimeout(10);
            context.setTraceLevel(3);
            
            adapter = SocketAdapterFactory.createSocketAdapter(context);
            adapter.start();
        }
        {
            // UDP adapter using fixed-length-header framing with the length field type NONE. It is
            // the only block that sets that value.
            context = new SocketAdapterContext();
            context.setAdapterGroupName("UdpServerAdapterGroup");
            context.setAdapterName("UdpChunkServerAdapter");
            context.setProtocol("UDP_FIXED_LENGTH_HEADER");
            
            context.setLlFieldType("NONE");
            context.setBoundUsage("IOBOUND");
            
            context.setSocketType("SERVER");
            context.setHostName("localhost");
            context.setPortNumber(6100);

            context.setResponseType("SYNC");
            context.setTimeout(10);
            context.setTraceLevel(3);
            
            adapter = SocketAdapterFactory.createSocketAdapter(context);
            adapter.start();
        }
        {
            // UDP fixed-payload adapter with equal send and receive lengths of 63 and asynchronous
            // responses. It is the last adapter main creates and starts.
            context = new SocketAdapterContext();
            context.setAdapterGroupName("UdpServerAdapterGroup");
            context.setAdapterName("UdpFixedLengthPayloadServerAdapter");
            context.setProtocol("UDP_FIXED_LENGTH_PAYLOAD");
            
            context.setSendPayloadLength(63);
            context.setRecvPayloadLength(63);
            
            context.setBoundUsage("IOBOUND");
            context.setSocketType("SERVER");
            context.setHostName("localhost");
            context.setPortNumber(45517);

            context.setResponseType("ASYN");
            context.setTimeout(10);
            context.setTraceLevel(3);
            
            adapter = SocketAdapterFactory.createSocketAdapter(context);
            adapter.start();
        }
    }

    /**
     * Prompts, reads one line from standard input and compares its trimmed text with fixed command
     * words. A null line, which means end of input, ends the loop. An exception from any command
     * is printed and the prompt comes back.
     */
    private static void processCommand() {
        while (true) {
            try {
                System.out.print("> ");
                String line = new BufferedReader(new InputStreamReader(System.in)).readLine();
                if (line == null) break;
                // Matching uses the trimmed line, so " list " acts like "list". The help command
                // only prints the word help.
                if ("help".equals(line.trim())) {
                    System.out.println("help");
                } else if ("adapterList1".equals(line.trim())) {
                    // The result is an array of rows of strings. Each field prints on its own line
                    // behind an arrow, and a blank line follows every row, so a result of 2 rows
                    // of 3 fields prints 6 field lines and 2 blank lines.
                    String[][] info = MonitoringUtil.adapterList1();
                    for (int i=0; i<info.length; i++) {
                        for (int j=0; j<info[i].length; j++) {
                            System.out.println("---> " + info[i][j]);
                        }
                        System.out.println();
                    }
                } else if ("adapterList2".equals(line.trim())) {
                    String[][] info = MonitoringUtil.adapterList2();
                    for (int i=0; i<info.length; i++) {
                        for (int j=0; j<info[i].length; j++) {
                            System.out.println("---> " + info[i][j]);
                        }
                        System.out.println();
                    }
                } else if ("list".equals(line.trim())) {
                    // Lists sessions only for FixedLengthHeaderAdapterGroup, because that group
                    // name is fixed in the code.
                    String[][] info = MonitoringUtil.sessionList("FixedLengthHeaderAdapterGroup");
                    for (int i=0; i<info.length; i++) {
                        for (int j=0; j<info[i].length; j++) {
                            System.out.println("---> " + info[i][j]);
                        }
                        System.out.println();
                    }
                } else if ("start".equals(line.trim())) {
                    // The raw line is split on single spaces, and pieces 0 and 1 are passed to
                    // MonitoringUtil as its two arguments.
                    String[] cmds = line.split(" ");
                    MonitoringUtil.adapterStart(cmds[0], cmds[1]);
                } else if ("stop".equals(line.trim())) {
                    String[] cmds = line.split(" ");
                    MonitoringUtil.adapterStop(cmds[0], cmds[1]);
                } else if ("exit".equals(line.trim())) {
                    // Ends the whole JVM with status 1, so every adapter started in this process
                    // stops with it.
                    System.exit(1);
                } else {
                    System.out.println("Unknow command. Type help.");
                }
            } catch ( Exception e ) { 
                e.printStackTrace(); 
            }
        }
    }
}
