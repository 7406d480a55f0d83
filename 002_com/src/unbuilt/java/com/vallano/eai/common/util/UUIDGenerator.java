/*
 * Builds identifiers: random UUID strings from getUUID, and fixed-width global IDs from getGUID
 * that join a caller's group code, a host-and-instance prefix computed once when the class loads,
 * a second-resolution timestamp, a six-digit rolling counter and a trailing three-digit path
 * sequence that addPathSeq later increments.
 */
package com.vallano.eai.common.util;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public final class UUIDGenerator {

	private static final SimpleDateFormat SDF_YYYYMMDDHHMMSS = new SimpleDateFormat(
			"yyyyMMddHHmmss");
	private static String UNIQUE_NUM; // hostname(8) + instance id(2)

	/**
	 * Shared counter for getGUID; read and advanced only inside that synchronized method, which
	 * also guards the shared SimpleDateFormat.
	 */
	private static int seq = 1;

	static {
		
		String hostname = "";
		try {
			hostname = InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			hostname = "________";
		}
		if (hostname.length() != 8) {
			hostname = StringUtil.stringFormat(hostname, false, '_', 8);
		}

		String serverName = System.getProperty("weblogic.Name");
		// Stays "11" when weblogic.Name is unset or at most two characters long; otherwise its
		// last two characters are used.
		String instid = "11";
		if (serverName != null && serverName.length() > 2) {
			instid = serverName.substring(serverName.length() - 2, serverName
					.length());
		}

		UNIQUE_NUM = hostname.toUpperCase() + instid;
	}

	/**
	 * 생성자
	 */
	private UUIDGenerator() {
	}

	/**
	 * UUID 문자열을 리턴한다.
	 * 
	 * @return String uuid
	 */
	public static String getUUID() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}

	/**
	 * 글로벌 아이디
	 * 
	 * @param groupCoCd
	 *            businessgroup(3letter)
	 * @return String globald 36byte
	 */
	public static synchronized String getGUID(String groupCoCd) {
		String guid = groupCoCd + UNIQUE_NUM;
		guid += SDF_YYYYMMDDHHMMSS.format(new Date());
		// Left-pads the counter to six digits, e.g. 42 becomes "000042".
		if (seq < 10) {
			guid += "00000"+seq;
		} else if (seq < 100) {
			guid += "0000"+seq;
		} else if (seq < 1000) {
			guid += "000"+seq;
		} else if (seq < 10000) {
			guid += "00"+seq;
		} else if (seq < 100000) {
			guid += "0"+seq;
		} else {
			guid += seq;
		}
		seq++;
		// Wraps back to 1 after 999999, so 0 never appears.
		if (seq > 999999)
			seq = 1;
		return guid + "001";
	}
	
	public static String addPathSeq(String guid){
		// Only 36-character IDs are changed; anything else is returned as given.
		if(guid == null || guid.length() != 36) return guid;
		
		String nguid =  guid.substring(0,guid.length() - 3);
		String sSeq = guid.substring(guid.length() - 3);
		int nseq = 1;
		try{
			// A non-numeric suffix leaves nseq at 1; "007" gives 8, and 999 gives 1000, which the
			// next check turns back to 1.
			nseq = Integer.parseInt(sSeq) + 1;
		}catch (Exception ignore) {}
		
		if(nseq > 999) nseq = 1;
		
		if (nseq < 10) {
			nguid += "00"+nseq;
		} else if(nseq < 100) {
			nguid += "0"+nseq;
		}else{
			nguid +=""+nseq;
		}
		
		return nguid;
	}
 
	public static void main(String[] argv){
		System.out.println(getUUID());
	}

}
