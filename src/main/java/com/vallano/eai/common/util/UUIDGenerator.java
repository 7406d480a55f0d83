/*
 * Builds identifiers: getUUID returns a random UUID string, while getGUID concatenates a group
 * code, a per-JVM prefix, a yyyyMMddHHmmss timestamp, a six-digit counter and the path suffix
 * "001". The prefix is computed once in the static initializer from the host name and the
 * inst.Name property. addPathSeq takes such an identifier and increments its last three digits.
 */
package com.vallano.eai.common.util;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * <pre>
 * UUID를 생성해 주는 클래스.
 *
 * </pre>
 */
public final class UUIDGenerator 
{
	private static final SimpleDateFormat SDF_YYYYMMDDHHMMSS = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * Host part plus the two-character instance id, set once by the static block and read on every
	 * getGUID call.
	 */
	private static String UNIQUE_NUM;

	private UUIDGenerator()
	{
	}

	/**
	 * 랜덤으로 발생하는 UUID를 반환.
	 * 
	 * @return String 문자열로 반환.
	 */
	public static String getUUID()
	{
		UUID uuid = UUID.randomUUID();

		return uuid.toString();
	}    

	/**
	 * GUID를 생성해 주는 메소드.
	 * 그룹코드 + 호스트명 8글자 + 인스턴스 코드 2글자 + 일시 yyyyMMddHHmmss 14글자
	 * + 일련번호 6글자 + Path 3글자
	 * 
	 * @param groupCoCd 그룹코드
	 * @return String GUID
	 */
	public static synchronized String getGUID(String groupCoCd) {
		// The method is synchronized because the shared formatter and seq are both used here.
		String guid = groupCoCd + UNIQUE_NUM;
		guid += SDF_YYYYMMDDHHMMSS.format(new Date());

		// Left-pads seq to six digits: 7 becomes "000007" and 12345 becomes "012345".
		if (seq < 10) {
			guid += ("00000" + seq);
		} else if (seq < 100) {
			guid += ("0000" + seq);
		} else if (seq < 1000) {
			guid += ("000" + seq);
		} else if (seq < 10000) {
			guid += ("00" + seq);
		} else if (seq < 100000) {
			guid += ("0" + seq);
		} else {
			guid += seq;
		}

		seq++;
		// After 999999 the counter restarts at 1, not 0.
		if (seq > 999999) {
			seq = 1;
		}

		guid += "001";

		return guid;
	}

	public static String addPathSeq(String guid) {
		if (guid == null || guid.length() != 36) {
			return guid;
		}

		String nguid = guid.substring(0, guid.length() - 3);
		String sSeq = guid.substring(guid.length() - 3);
		int nseq = 1;

		try {
			// A non-numeric suffix leaves nseq at 1. "001" becomes "002", and "999" wraps to
			// "001".
			nseq = Integer.parseInt(sSeq) + 1;
		} catch (Exception e) {
		}

		if (nseq > 999) {
			nseq = 1;
		}

		if (nseq < 10) {
			nguid += ("00" + nseq);
		} else if (nseq < 100) {
			nguid += ("0" + nseq);
		} else {
			nguid += nseq;
		}

		return nguid;
	}
	
	private static int seq = 1;

	static {

		String unique_num1 = "";
		try {
			unique_num1 = InetAddress.getLocalHost().getHostName(); 
		} catch (Exception e) {
			unique_num1 = "________";
		}
		
		if (unique_num1.getBytes().length != 8) {
			unique_num1 = StringUtil.stringFormat(unique_num1, false, '_', 8);
		}
		
		// SERVER 이름 가져오기
		String serverName = System.getProperty("inst.Name");

		String instid = "11";
		// Takes the last two characters, so "server01" gives "01". A name of two characters or
		// fewer keeps "11".
		if (serverName != null && serverName.length() > 2) {
			instid = serverName.substring(serverName.length() - 2, serverName.length());
		}

		UNIQUE_NUM = unique_num1.toUpperCase() + instid;

	}

	public static void main(String[] argv) {
		System.out.println(UUIDGenerator.getUUID());
	}
	
}
