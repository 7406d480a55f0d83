/*
 * Starts a fixed set of socket adapters in one JVM: an HTTP server adapter, two ECHO-protocol
 * servers, and a long run of FIXED_LENGTH_HEADER clients and servers whose clients point at
 * localhost. For each adapter, main fills a new SocketAdapterContext through its setters, passes
 * it to SocketAdapterFactory.createSocketAdapter, and calls start on the returned ISocketAdapter
 * before configuring the next one. The only value carried from block to block is the CODE string,
 * which is reassigned per block and feeds group names, adapter names and script file names.
 * Adapters come up strictly in source order, and main keeps no reference to any of them.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

/**
 * Holds only a static main method and no fields, so all adapter configuration lives in main's
 * local variables.
 */
public class EchoServer {

    /**
     * Declared to throw Exception, so a failure from any createSocketAdapter or start call is not
     * caught. It ends main at that point, and no adapter listed after the failing one is created.
     * Source order therefore decides which adapters exist after such a failure: the HTTP adapter
     * is first and the RCKKSN server is last.
     */
    public static void main(String[] args) throws Exception {

        // Reused for every adapter, but each block assigns a new instance instead of resetting the
        // old one, so no setter value carries over from one block into the next.
        SocketAdapterContext context = null;
        // Overwritten by each createSocketAdapter result, so once a block finishes, main no longer
        // holds the previous adapter; nothing later calls stop on any adapter or inspects it.
        ISocketAdapter adapter = null;
        // Per-block suffix spliced into adapter names, group names and script names. For example,
        // with CODE "CDN" the client becomes "EchoCDNAsC" in group "EchoCDNAdapterGroup" and the
        // server names "asyn.CDN.groovy". Its initial value is never read, because every use comes
        // after a reassignment.
        String CODE = "";
    	
        /* Admin HTTP Server Adapter */
        context = new SocketAdapterContext();
        // The HTTP adapter sits in its own group, apart from "EchoAdapterGroup" and the per-CODE
        // groups built below.
        context.setAdapterGroupName("AdminAdapterGroup");
        context.setAdapterName("HttpAdapter");
        // Unlike every later block, this one sets no length-field values, no maximum connection
        // count and no thread count, so the context keeps whatever it holds for those when no
        // setter is called.
        context.setProtocol("HTTP");
        context.setBoundUsage("IOBOUND");
        context.setSocketType("SERVER");
        context.setHostName("localhost");
        // Port 32700 on localhost. Every other port in main is either 10001, 10002 or in the 3402
        // to 3908 range, so this one collides with none of them.
        context.setPortNumber(32700);
        // Acknowledgement and permanence are both "N" here; this is the only block that passes "N"
        // to setPermanent. The ECHO servers and all AsS servers never call it, and every AsC
        // client passes "Y".
        context.setAckSupport("N");
        context.setPermanent("N");
        // SYNC with a 60 timeout matches the two ECHO servers; the FIXED_LENGTH_HEADER adapters
        // all pass "ASYN" instead.
        context.setResponseType("SYNC");
        // Timeout 60 is the one value that every block in main passes.
        context.setTimeout(60);
        // Trace level 0 for the HTTP adapter, against 3 for every other adapter in main.
        context.setTraceLevel(0);        
        // Main assigns a new context right after start, so this call is the last point where this
        // adapter's settings are written by main.
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        // Start runs before the next adapter is even configured, so adapters come up one at a time
        // in source order.
        adapter.start();
    	    	
        /* BNC Echo Server Adapters on localhost */
        CODE = "BNCL01";
        context = new SocketAdapterContext();
        context.setAdapterGroupName("EchoAdapterGroup");
        context.setAdapterName("EchoServerAdapter" + CODE);
        context.setProtocol("ECHO");
        context.setBoundUsage("IOBOUND");
        context.setSocketType("SERVER");
        context.setHostName("localhost");
        context.setPortNumber(10001);
        
        // Length field given as 5 characters of type CHAR at offset 12. Both ECHO servers pass the
        // same three values, while most FIXED_LENGTH_HEADER adapters pass offset 0 and length 4.
        context.setLlFieldType("CHAR");
        context.setLlFieldLength(5);
        context.setLlFieldOffset(12);
        
        context.setResponseType("SYNC");
        context.setTimeout(60);
        // Connection and thread limits of 10 each, the same pair later given to every
        // FIXED_LENGTH_HEADER server. The clients set only a connection limit, of 5, and never
        // call setMaxThread.
        context.setMaxConnection(10);
        context.setMaxThread(10);    
        context.setTraceLevel(3);
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();

        // The second ECHO server matches BNCL01 except for its name suffix, which gives
        // "EchoServerAdapterBNCL02", and port 10002 instead of 10001.
        CODE = "BNCL02";     
        context = new SocketAdapterContext();
        context.setAdapterGroupName("EchoAdapterGroup");
        context.setAdapterName("EchoServerAdapter" + CODE);
        context.setProtocol("ECHO");
        context.setBoundUsage("IOBOUND");
        context.setSocketType("SERVER");
        context.setHostName("localhost");
        context.setPortNumber(10002);
        
        context.setLlFieldType("CHAR");
        context.setLlFieldLength(5);
        context.setLlFieldOffset(12);
        
        context.setResponseType("SYNC");
        context.setTimeout(60);
        context.setMaxConnection(10);
        context.setMaxThread(10);    
        context.setTraceLevel(3);
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();                
        
        // From here on, adapters mostly come in pairs that share one CODE and one group: an
        // OUTBOUND CLIENT with suffix AsC and an INBOUND SERVER with suffix AsS. For CDN the
        // client uses port 3402 and the server 3403, the n and n+1 pattern that most pairs follow.
        CODE = "CDN";
        context = new SocketAdapterContext();
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsC");
        // OUTBOUND usage with CLIENT socket type and host localhost, so this adapter is configured
        // toward localhost port 3402.
        context.setBoundUsage("OUTBOUND");
        context.setSocketType("CLIENT");
        context.setHostName("localhost");
        context.setPortNumber(3402);       
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        // Both include flags are "N" for CDN. BOP, RCL and HWK below are the only blocks that pass
        // "Y" to one or both flags, so these values are what set those pairs apart from the
        // otherwise matching ones.
        context.setLlFieldInclude("N");
        context.setLlInclude("N");

        // The ASYN response type on both halves of each pair, together with the server's script,
        // separates these adapters from the SYNC ECHO servers above.
        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setMaxConnection(5);
        // Permanent "Y" appears on every client block and on no server block.
        context.setPermanent("Y"); 
        context.setTraceLevel(3);  
        // Each client is created and started before its paired server, so for every CODE the
        // client's start call runs before the matching server adapter exists.
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();

        // The server half of CDN gets a new context but reuses the same CODE. Its group
        // "EchoCDNAdapterGroup" therefore matches the client's, and only the AsS suffix and the
        // port differ.
        context = new SocketAdapterContext();
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsS");
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        // No AsS block calls setHostName, while every client passes "localhost".
        context.setPortNumber(3403);
        // The CDN server sets no offset and no LlFieldInclude, only type CHAR and length 4,
        // whereas the client passes offset 0 and LlFieldInclude "N". For those two fields the
        // server depends on the context's values when no setter is called; ELB and EFT follow the
        // same layout.
        context.setLlFieldType("CHAR");
        context.setLlFieldLength(4);

        context.setResponseType("ASYN");
        // LlInclude is set to "N" here, after the response type, so the server matches the client
        // on this flag even though it leaves LlFieldInclude unset.
        context.setLlInclude("N");
        context.setTimeout(60);
        // The script name is built as "asyn." + CODE + ".groovy", here "asyn.CDN.groovy". Only
        // server blocks set a script, and each uses the CODE value current at that point, so
        // moving a CODE reassignment changes which script a server names.
        context.setScript("asyn." + CODE + ".groovy");
        context.setMaxConnection(10);
        context.setMaxThread(10);
        context.setTraceLevel(3);   
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();      

        // ELB repeats the CDN layout one port pair higher: client on 3404, server on 3405, script
        // "asyn.ELB.groovy".
        CODE = "ELB";
        context = new SocketAdapterContext();
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsC");
        context.setBoundUsage("OUTBOUND");
        context.setSocketType("CLIENT");
        context.setHostName("localhost");
        // Port 3404 follows directly after the CDN server's 3403, so ports 3402 through 3407 form
        // consecutive client and server pairs for CDN, ELB and EFT.
        context.setPortNumber(3404);       
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setMaxConnection(5);
        context.setPermanent("Y"); 
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();

        context = new SocketAdapterContext();
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsS");
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        context.setPortNumber(3405);
        context.setLlFieldType("CHAR");
        context.setLlFieldLength(4);

        context.setResponseType("ASYN");
        context.setLlInclude("N");
        context.setTimeout(60);
        context.setScript("asyn." + CODE + ".groovy");
        context.setMaxConnection(10);
        context.setMaxThread(10);
        context.setTraceLevel(3);   
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();

        // EFT continues the same pattern with client 3406 and server 3407, and again leaves offset
        // and LlFieldInclude unset on the server side.
        CODE = "EFT";
        context = new SocketAdapterContext();
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsC");
        context.setBoundUsage("OUTBOUND");
        context.setSocketType("CLIENT");
        context.setHostName("localhost");
        context.setPortNumber(3406);       
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setMaxConnection(5);
        context.setPermanent("Y"); 
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();

        context = new SocketAdapterContext();
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsS");
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        context.setPortNumber(3407);
        context.setLlFieldType("CHAR");
        context.setLlFieldLength(4);

        context.setResponseType("ASYN");
        context.setLlInclude("N");
        context.setTimeout(60);
        context.setScript("asyn." + CODE + ".groovy");
        context.setMaxConnection(10);
        context.setMaxThread(10);
        context.setTraceLevel(3);   
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();

        // BOP starts the 35xx port series. It is the first pair whose length field is 5 characters
        // and whose two include flags are both "Y", on client and server alike.
        CODE = "BOP";
        context = new SocketAdapterContext();
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsC");
        context.setBoundUsage("OUTBOUND");
        context.setSocketType("CLIENT");
        context.setHostName("localhost");
        context.setPortNumber(3502);       
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        // Length 5 here, against 4 in most other pairs. The BOP server below passes the same type,
        // offset, length and flags, so both halves of the pair agree.
        context.setLlFieldLength(5);

        context.setLlFieldInclude("Y");
        context.setLlInclude("Y");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setMaxConnection(5);
        context.setPermanent("Y"); 
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();

        context = new SocketAdapterContext();
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsS");
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        context.setPortNumber(3503);
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(5);

        context.setLlFieldInclude("Y");
        context.setLlInclude("Y");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setScript("asyn." + CODE + ".groovy");
        context.setMaxConnection(10);
        context.setMaxThread(10);
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();  

        // RCL splits the two flags: LlFieldInclude is "Y" while LlInclude is "N", on both client
        // port 3504 and server port 3505. It is the only pair with that combination.
        CODE = "RCL";
        context = new SocketAdapterContext();
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsC");
        context.setBoundUsage("OUTBOUND");
        context.setSocketType("CLIENT");
        context.setHostName("localhost");
        context.setPortNumber(3504);       
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        // Changing just this one flag is what separates RCL from the ARS and CDP pairs that
        // follow, which pass "N" for both flags.
        context.setLlFieldInclude("Y");
        context.setLlInclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setMaxConnection(5);
        context.setPermanent("Y"); 
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();

        context = new SocketAdapterContext();
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsS");
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        context.setPortNumber(3505);
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("Y");
        context.setLlInclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setScript("asyn." + CODE + ".groovy");
        context.setMaxConnection(10);
        context.setMaxThread(10);
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();  

        // ARS and CDP use ports 3506/3507 and 3508/3509, with offset 0, length 4 and both flags
        // "N" on each side. From here on, every server block sets offset and both flags
        // explicitly.
        CODE = "ARS";
        context = new SocketAdapterContext();
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsC");
        context.setBoundUsage("OUTBOUND");
        context.setSocketType("CLIENT");
        context.setHostName("localhost");
        context.setPortNumber(3506);       
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setMaxConnection(5);
        context.setPermanent("Y"); 
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();

        context = new SocketAdapterContext();
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsS");
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        context.setPortNumber(3507);
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setScript("asyn." + CODE + ".groovy");
        context.setMaxConnection(10);
        context.setMaxThread(10);
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();         

        // CDP closes the 35xx series, with client 3508 and server 3509.
        CODE = "CDP";
        context = new SocketAdapterContext();
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsC");
        context.setBoundUsage("OUTBOUND");
        context.setSocketType("CLIENT");
        context.setHostName("localhost");
        context.setPortNumber(3508);       
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setMaxConnection(5);
        context.setPermanent("Y"); 
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();

        context = new SocketAdapterContext();
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsS");
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        context.setPortNumber(3509);
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setScript("asyn." + CODE + ".groovy");
        context.setMaxConnection(10);
        context.setMaxThread(10);
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();         

        // PGS, POL, BKL and HWK use the 36xx series: client ports 3602, 3604, 3606 and 3608, each
        // with its server port one higher.
        CODE = "PGS";
        context = new SocketAdapterContext();
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsC");
        context.setBoundUsage("OUTBOUND");
        context.setSocketType("CLIENT");
        context.setHostName("localhost");
        context.setPortNumber(3602);       
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setMaxConnection(5);
        context.setPermanent("Y"); 
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();

        context = new SocketAdapterContext();
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsS");
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        context.setPortNumber(3603);
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setScript("asyn." + CODE + ".groovy");
        context.setMaxConnection(10);
        context.setMaxThread(10);
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();                 

        // POL matches PGS apart from CODE and the port pair 3604/3605.
        CODE = "POL";
        context = new SocketAdapterContext();
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsC");
        context.setBoundUsage("OUTBOUND");
        context.setSocketType("CLIENT");
        context.setHostName("localhost");
        context.setPortNumber(3604);       
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setMaxConnection(5);
        context.setPermanent("Y"); 
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();

        context = new SocketAdapterContext();
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsS");
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        context.setPortNumber(3605);
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setScript("asyn." + CODE + ".groovy");
        context.setMaxConnection(10);
        context.setMaxThread(10);
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();                 

        // BKL follows the same shape on ports 3606/3607, with script "asyn.BKL.groovy".
        CODE = "BKL";
        context = new SocketAdapterContext();
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsC");
        context.setBoundUsage("OUTBOUND");
        context.setSocketType("CLIENT");
        context.setHostName("localhost");
        context.setPortNumber(3606);       
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setMaxConnection(5);
        context.setPermanent("Y"); 
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();

        context = new SocketAdapterContext();
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsS");
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        context.setPortNumber(3607);
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setScript("asyn." + CODE + ".groovy");
        context.setMaxConnection(10);
        context.setMaxThread(10);
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();                 

        // HWK places its length field far into the header: 5 characters at offset 115, with both
        // include flags "Y". The server on 3609 passes the same values as the client on 3608.
        CODE = "HWK";
        context = new SocketAdapterContext();
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsC");
        context.setBoundUsage("OUTBOUND");
        context.setSocketType("CLIENT");
        context.setHostName("localhost");
        context.setPortNumber(3608);       
        context.setLlFieldType("CHAR");
        // Offset 115 is the largest offset passed in main; the next largest are 12 for the ECHO
        // servers and 9 for CRN.
        context.setLlFieldOffset(115);
        context.setLlFieldLength(5);

        context.setLlFieldInclude("Y");
        context.setLlInclude("Y");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setMaxConnection(5);
        context.setPermanent("Y"); 
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();

        context = new SocketAdapterContext();
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsS");
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        context.setPortNumber(3609);
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(115);
        context.setLlFieldLength(5);

        context.setLlFieldInclude("Y");
        context.setLlInclude("Y");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setScript("asyn." + CODE + ".groovy");
        context.setMaxConnection(10);
        context.setMaxThread(10);
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();                 

        // CRN starts the 37xx series on 3702/3703. It is the only pair that passes "Y" to
        // setLlOffsetExclude, together with offset 9 and length 4.
        CODE = "CRN";
        context = new SocketAdapterContext();
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsC");
        context.setBoundUsage("OUTBOUND");
        context.setSocketType("CLIENT");
        context.setHostName("localhost");
        context.setPortNumber(3702);       
        context.setLlFieldType("CHAR");
        // Offset 9 is paired with LlOffsetExclude "Y" on both sides. Pairs after CRN pass "N" to
        // setLlOffsetExclude explicitly, and pairs before it never call it.
        context.setLlFieldOffset(9);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");
        context.setLlOffsetExclude("Y");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setMaxConnection(5);
        context.setPermanent("Y"); 
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();

        context = new SocketAdapterContext();
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsS");
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        context.setPortNumber(3703);
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(9);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");
        context.setLlOffsetExclude("Y");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setScript("asyn." + CODE + ".groovy");
        context.setMaxConnection(10);
        context.setMaxThread(10);
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();  

        // ATS is configured only as a client, on port 3802. No AsS adapter is built with CODE
        // "ATS", because CODE is reassigned before the next server block.
        CODE = "ATS";
        context = new SocketAdapterContext();
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsC");
        context.setBoundUsage("OUTBOUND");
        context.setSocketType("CLIENT");
        context.setHostName("localhost");
        context.setPortNumber(3802);       
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");
        context.setLlOffsetExclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setMaxConnection(5);
        context.setPermanent("Y"); 
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();

        // From here, CODE changes before every server. Each of the ATSCHC, ATSNHS, ATSHAN, ATSPSN
        // and ATSFAB servers therefore sits alone in its own group, such as
        // "EchoATSCHCAdapterGroup", and names its own script, such as "asyn.ATSCHC.groovy". Their
        // ports run from 3803 to 3807, after the ATS client's 3802.
        CODE = "ATSCHC";
        context = new SocketAdapterContext();
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsS");
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        context.setPortNumber(3803);
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");
        context.setLlOffsetExclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setScript("asyn." + CODE + ".groovy");
        context.setMaxConnection(10);
        context.setMaxThread(10);
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();                 

        // Same settings as the ATSCHC server, except for CODE and port 3804.
        CODE = "ATSNHS";
        context = new SocketAdapterContext();
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsS");
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        context.setPortNumber(3804);
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");
        context.setLlOffsetExclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setScript("asyn." + CODE + ".groovy");
        context.setMaxConnection(10);
        context.setMaxThread(10);
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();                 

        // ATSHAN on port 3805, again a server with no client under the same CODE.
        CODE = "ATSHAN";
        context = new SocketAdapterContext();
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsS");
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        context.setPortNumber(3805);
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");
        context.setLlOffsetExclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setScript("asyn." + CODE + ".groovy");
        context.setMaxConnection(10);
        context.setMaxThread(10);
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();                       

        // ATSPSN on port 3806. Like the other ATS-prefixed servers, it sets offset 0, length 4 and
        // all three flags to "N".
        CODE = "ATSPSN";
        context = new SocketAdapterContext();
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsS");
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        context.setPortNumber(3806);
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");
        context.setLlOffsetExclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setScript("asyn." + CODE + ".groovy");
        context.setMaxConnection(10);
        context.setMaxThread(10);
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();                 

        // ATSFAB on port 3807 is the last of the server-only blocks; the blocks after it go back
        // to client and server pairs.
        CODE = "ATSFAB";
        context = new SocketAdapterContext();
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsS");
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        context.setPortNumber(3807);
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");
        context.setLlOffsetExclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setScript("asyn." + CODE + ".groovy");
        context.setMaxConnection(10);
        context.setMaxThread(10);
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();

        // PASLOC breaks the n and n+1 pattern: its client uses 3704 in the 37xx series, while its
        // server is given 3904, which is 200 higher.
        CODE = "PASLOC";
        context = new SocketAdapterContext();
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsC");
        context.setBoundUsage("OUTBOUND");
        context.setSocketType("CLIENT");
        context.setHostName("localhost");
        context.setPortNumber(3704);       
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");
        context.setLlOffsetExclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setMaxConnection(5);
        context.setPermanent("Y"); 
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();

        context = new SocketAdapterContext();
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsS");
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        // 3904 is the client's 3704 plus 200. PASSMC, PASSDS, PASSML and PASSMF repeat this
        // offset, pairing 3705 with 3905 and so on up to 3708 with 3908.
        context.setPortNumber(3904);
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");
        context.setLlOffsetExclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setScript("asyn." + CODE + ".groovy");
        context.setMaxConnection(10);
        context.setMaxThread(10);
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();                 

        // PASSMC uses client 3705 and server 3905, with otherwise the same values as PASLOC.
        CODE = "PASSMC";
        context = new SocketAdapterContext();
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsC");
        context.setBoundUsage("OUTBOUND");
        context.setSocketType("CLIENT");
        context.setHostName("localhost");
        context.setPortNumber(3705);       
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");
        context.setLlOffsetExclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setMaxConnection(5);
        context.setPermanent("Y"); 
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();

        context = new SocketAdapterContext();
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsS");
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        context.setPortNumber(3905);
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");
        context.setLlOffsetExclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setScript("asyn." + CODE + ".groovy");
        context.setMaxConnection(10);
        context.setMaxThread(10);
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();                 

        // PASSDS uses client 3706 and server 3906.
        CODE = "PASSDS";
        context = new SocketAdapterContext();
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsC");
        context.setBoundUsage("OUTBOUND");
        context.setSocketType("CLIENT");
        context.setHostName("localhost");
        context.setPortNumber(3706);       
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");
        context.setLlOffsetExclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setMaxConnection(5);
        context.setPermanent("Y"); 
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();

        context = new SocketAdapterContext();
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsS");
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        context.setPortNumber(3906);
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");
        context.setLlOffsetExclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setScript("asyn." + CODE + ".groovy");
        context.setMaxConnection(10);
        context.setMaxThread(10);
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();                 

        // PASSML uses client 3707 and server 3907.
        CODE = "PASSML";
        context = new SocketAdapterContext();
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsC");
        context.setBoundUsage("OUTBOUND");
        context.setSocketType("CLIENT");
        context.setHostName("localhost");
        context.setPortNumber(3707);       
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");
        context.setLlOffsetExclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setMaxConnection(5);
        context.setPermanent("Y"); 
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();

        context = new SocketAdapterContext();
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsS");
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        context.setPortNumber(3907);
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");
        context.setLlOffsetExclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setScript("asyn." + CODE + ".groovy");
        context.setMaxConnection(10);
        context.setMaxThread(10);
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();                 

        // PASSMF uses client 3708 and server 3908, the highest port in main below the ECHO
        // servers' 10001.
        CODE = "PASSMF";
        context = new SocketAdapterContext();
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsC");
        context.setBoundUsage("OUTBOUND");
        context.setSocketType("CLIENT");
        context.setHostName("localhost");
        context.setPortNumber(3708);       
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");
        context.setLlOffsetExclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setMaxConnection(5);
        context.setPermanent("Y"); 
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();

        context = new SocketAdapterContext();
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsS");
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        context.setPortNumber(3908);
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");
        context.setLlOffsetExclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setScript("asyn." + CODE + ".groovy");
        context.setMaxConnection(10);
        context.setMaxThread(10);
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();  

        // RCKLOC and RCKKSN interleave their ports in the 34xx range: the clients take 3411 and
        // 3412 and the servers 3413 and 3414, so each server is two above its own client instead
        // of one.
        CODE = "RCKLOC";
        context = new SocketAdapterContext();
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsC");
        context.setBoundUsage("OUTBOUND");
        context.setSocketType("CLIENT");
        context.setHostName("localhost");
        // 3411 stays clear of the 3402 to 3407 ports used by CDN, ELB and EFT.
        context.setPortNumber(3411);       
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");
        context.setLlOffsetExclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setMaxConnection(5);
        context.setPermanent("Y"); 
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();

        context = new SocketAdapterContext();
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsS");
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        context.setPortNumber(3413);
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");
        context.setLlOffsetExclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setScript("asyn." + CODE + ".groovy");
        context.setMaxConnection(10);
        context.setMaxThread(10);
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();                 

        // RCKKSN mirrors RCKLOC, with client 3412 and server 3414.
        CODE = "RCKKSN";
        context = new SocketAdapterContext();
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsC");
        context.setBoundUsage("OUTBOUND");
        context.setSocketType("CLIENT");
        context.setHostName("localhost");
        context.setPortNumber(3412);       
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");
        context.setLlOffsetExclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setMaxConnection(5);
        context.setPermanent("Y"); 
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        adapter.start();

        context = new SocketAdapterContext();
        context.setAdapterGroupName("Echo" + CODE + "AdapterGroup");
        context.setAdapterName("Echo" + CODE + "AsS");
        context.setProtocol("FIXED_LENGTH_HEADER");        
        context.setBoundUsage("INBOUND");
        context.setSocketType("SERVER");
        context.setPortNumber(3414);
        context.setLlFieldType("CHAR");
        context.setLlFieldOffset(0);
        context.setLlFieldLength(4);

        context.setLlFieldInclude("N");
        context.setLlInclude("N");
        context.setLlOffsetExclude("N");

        context.setResponseType("ASYN");
        context.setTimeout(60);
        context.setScript("asyn." + CODE + ".groovy");
        context.setMaxConnection(10);
        context.setMaxThread(10);
        context.setTraceLevel(3);  
        adapter = SocketAdapterFactory.createSocketAdapter(context);
        // This is the last adapter started. Main then reaches its end without waiting on, storing
        // or stopping any adapter, so whether the process keeps running depends on what the
        // started adapters do.
        adapter.start();            
                     
    }
}
