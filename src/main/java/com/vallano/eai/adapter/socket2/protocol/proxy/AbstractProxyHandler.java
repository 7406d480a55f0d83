/*
 * Base handler for proxy sessions that matches each new peer's IPv4 or IPv6 address against two
 * comma-separated address lists from the adapter context. Both lists are parsed once in the
 * constructor. When a session is created, a peer on the skip list or the block list keeps its
 * traffic mask. Every other peer gets TrafficMask.NONE.
 */
package com.vallano.eai.adapter.socket2.protocol.proxy;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.mina.common.IoSession;
import org.apache.mina.common.TrafficMask;

public abstract class AbstractProxyHandler extends ProtocolHandler {

	
	private final Set<String> l4SkipIpList = new HashSet<String>();
	private final Set<String> blockIpList = new HashSet<String>();
	
	public AbstractProxyHandler(ISocketAdapter adapter) {
		super(adapter);
		
		String[] l4SkipList = context.getL4SkipIpList().split(",");
		for(int i=0;i<l4SkipList.length;i++) {
			l4SkipIpList.add(l4SkipList[i].trim());
		}
		String[] blockList = context.getBlockIpList().split(",");
		for(int i=0;i<blockList.length;i++) {
			blockIpList.add(blockList[i].trim());
		}
	}
	
	
	public void sessionCreated(IoSession session) throws Exception {
		// The skip list is checked first, so an address in both lists takes the first branch.
		// TrafficMask.NONE stops reads and writes until a mask is set again.
		if (isCheck(session, l4SkipIpList)) {
			
		} else if (isCheck(session, blockIpList)) {
			
		} else {
			session.setTrafficMask(TrafficMask.NONE);
		}
	}
	
	
	private boolean isCheck(IoSession session, Set<String> list) {
		SocketAddress remoteAddress = session.getRemoteAddress();
		// Addresses that are not InetSocketAddress match neither list.
		if(remoteAddress instanceof InetSocketAddress) {
			InetSocketAddress addr = (InetSocketAddress)remoteAddress;
			for(String allow: list) {
				byte[] remoteAddr = addr.getAddress().getAddress();
				String remoteIp = "";
				for(int i=0;i<remoteAddr.length;i++) {
					if(i>0) {
						remoteIp += ".";
					}
					// Masking with 0xff makes each byte unsigned, so a byte of -64 is written as
					// 192.
					remoteIp += (remoteAddr[i]&0xff);
				}
				if(allow.indexOf('*')==-1) {
					if(allow.equals(remoteIp)) {
						return true;
					}
				} else {
					String allowRegexp = allow.replaceAll("\\*", "[0-9]+");
					Pattern p = Pattern.compile(allowRegexp, Pattern.CASE_INSENSITIVE);
					Matcher m = p.matcher(remoteIp);
					if(m.matches()) {
						return true;
					}
				}
			}
			return false;
		}
		return false;
	}
	
	
}
