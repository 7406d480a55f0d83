/*
 * Connects a permanent outbound FIXED_LENGTH_HEADER client to localhost:53005, waits, and sends
 * one 200-byte test message built by getData. It then waits again and force-stops the adapter.
 * Port 53005 and the four-character CHAR length field match the second inbound server started by
 * BOKNTestServer.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.DateUtil;

import org.apache.commons.lang.StringUtils;

public class BOKNTestClient {
	
	public static void main(String[] args) throws Exception {
		SocketAdapterContext context = null;
		ISocketAdapter adapter = null;
		
		///////////////////////////////////////
		// client
		///////////////////////////////////////
		context = new SocketAdapterContext();
		context.setProtocol("FIXED_LENGTH_HEADER");
		context.setAdapterGroupName("EchoAdapterGroup");
		context.setAdapterName("EchoOuAsC");
		context.setBoundUsage("OUTBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("localhost");
		context.setPortNumber(53005);
		context.setLlFieldType("CHAR");
		context.setLlFieldOffset(0);
		context.setLlFieldLength(4);
		context.setLlFieldInclude("N");
		context.setLlInclude("N");
		context.setResponseType("ASYN");
		context.setTimeout(60);	// 60s
		context.setMaxConnection(5);
		context.setPermanent("Y");
		context.setTraceLevel(3);
		
		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start();
		
		// A fixed ten-second pause is used instead of joining on start(), which leaves time for
		// the client to connect before the send.
		Thread.sleep(10000);
		
		// Outbound adapters are fetched here by one "group.adapter" key, not by the two-argument
		// lookup used in other test mains.
		ISocketAdapter client = SocketAdapterManager.getInstance().getOutboundSocketAdapter("EchoAdapterGroup.EchoOuAsC");
		byte[] bytes = getData();
		client.sendMessage(bytes);
		
		// Two seconds are left for an asynchronous reply before stopForcely() ends the adapter.
		Thread.sleep(2000);
		adapter.stopForcely();
	}

	/**
	 * Builds the message by appending fixed-width fields in order, and the trailing comments give
	 * inclusive zero-based offsets. The widths sum to 200
	 * (5+9+3+4+8+4+4+20+14+20+4+4+1+3+65+16+16), which holds only if DateUtil.getDate returns 8
	 * characters and getDateTime returns 14, as the offset comments assume.
	 */
	private static byte[] getData() {
		ByteMessage b = new ByteMessage();
		b.append("00000"); // 0~4
		b.append("000000008"); // 5~13
		b.append("BOK"); // 14~16
		b.append("0800"); //17~20
		b.append(DateUtil.getDate()); //21~28
		b.append("0000"); //29~32
		b.append("0000"); //33~36
		// 8 date characters + "1051" + eight zeros = 20 characters, filling offsets 37 to 56.
		b.append(DateUtil.getDate() + "1051" + "00000000"); // 37~56
		b.append(DateUtil.getDateTime()); //57~70
		b.append("00000000000000000000"); // 71~90
		b.append("1051"); // 91~94
		b.append("1020"); // 95~98
		b.append("N"); // 99
		b.append("000"); //100~102
		// rightPad of an empty string yields that many spaces, here 65 blanks for offsets 103 to
		// 167.
		b.append(StringUtils.rightPad("", 65)); //103~167
		b.append(StringUtils.rightPad("", 16)); //168~183
		b.append(StringUtils.rightPad("", 16)); //184~199
		
		return b.getBytes();
	}

}
