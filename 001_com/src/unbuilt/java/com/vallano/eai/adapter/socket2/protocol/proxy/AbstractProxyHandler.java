/*
 * Screens each new connection's remote IP against two comma-separated address lists taken from the
 * adapter context, for the proxy handlers built on this class. The constructor fills both sets
 * once. sessionCreated then turns off all traffic on any session whose address matches neither
 * list. isCheck writes the address in dotted decimal and compares it to each entry, either exactly
 * or as a pattern in which '*' stands for one or more digits.
 */
package com.vallano.eai.adapter.socket2.protocol.proxy;

import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.ProtocolHandler;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.mina.common.IoSession;
import org.apache.mina.common.TrafficMask;

/**
 * Proxy를 위한 추상 클래스
 */
public abstract class AbstractProxyHandler extends ProtocolHandler{
	private static Charset CHARSET = Charset.forName("iso8859-1");
	
	private final Set<String> l4SkipIpList = new HashSet<String>();
	private final Set<String> blockIpList = new HashSet<String>();
	
	public AbstractProxyHandler(ISocketAdapter adapter){
		super(adapter);
		String[] l4SkipList = context.getL4SkipIpList().split(",");
		for( int i=0; i<l4SkipList.length; i++ ){
			l4SkipIpList.add(l4SkipList[i].trim());
		}
		String[] blockList = context.getBlockIpList().split(",");
		for( int i=0; i<blockList.length; i++ ){
			blockIpList.add(blockList[i].trim());
		}
	}
	
	public void sessionCreated(IoSession session) throws Exception{
		// A session that matches either list keeps its current traffic mask; only addresses found
		// in neither list are silenced here.
		if( !isCheck(session, l4SkipIpList) && !isCheck(session, blockIpList) ){
			//모든 기능을 비활성화한다. 
			session.setTrafficMask( TrafficMask.NONE );
			return;
		}
	}
	
	/** 접속한 IP 가 주어진 목록에 해당하는지 확인한다. '*' 는 숫자 한 자리 이상과 일치한다. */
	private boolean isCheck(IoSession session, Set<String> list){
		SocketAddress remoteAddress = session.getRemoteAddress();
		if( remoteAddress instanceof InetSocketAddress ){
			//접속한 IP가 목록에 존재하면 바로 true 를 반환한다.
			for( String allow : list){
				// Masking each byte with 0xFF turns Java's signed bytes into 0-255, so byte -64 is
				// written as 192; an IPv6 address gives sixteen dot-joined numbers.
				byte[] remoteAddr = ((InetSocketAddress)remoteAddress).getAddress().getAddress();
				String remoteIp = "";
				for( int i=0; i<remoteAddr.length; i++){
					if( i>0 ) remoteIp += ".";
					remoteIp += remoteAddr[i] & 0xFF;
				}
				
				//'*' 가 없으면 정확히 일치하는지 비교한다.
				if(allow.indexOf('*') == -1 ){
					if( allow.equals(remoteIp) ) return true;
					else continue;
				}
				
				String allowRegexp = allow.replaceAll("\\*", "[0-9]+");
				Matcher matcher = Pattern.compile(allowRegexp, Pattern.CASE_INSENSITIVE).matcher(remoteIp);
				
				if( matcher.matches() ){
					return true;
				}
			}
			return false;
		}
		// A remote address that is not an IP socket address never matches a list.
		return false;
	}	
}
