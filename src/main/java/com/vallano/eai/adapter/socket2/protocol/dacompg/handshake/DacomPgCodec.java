/*
 * Holds the cipher hooks used by the filters. encrypt hands back the same array it receives, so
 * outgoing bytes pass through unchanged. decrypt runs the received data through the IssacWeb JNI
 * hybrid decryption with a private key. main feeds a fixed sample frame to decrypt and prints a
 * hex dump of the result.
 */
package com.vallano.eai.adapter.socket2.protocol.dacompg.handshake;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.lormerex.issacweb.IssacWebJNIServer;
import com.lormerex.issacweb.IssacWebSam1PriKey;

/**
 * <pre>
 * Description : Dacom PG encoder + decoder
 * </pre>
 *
 */
public class DacomPgCodec {
	public static byte[] encrypt(byte[] bytes) {
		return bytes;
	}
	
	public static byte[] decrypt(byte[] bytes, String pri_key) {
		// A new JNI server object is built and initialized on every call, so no decryption object
		// is shared between messages or sessions.
		IssacWebJNIServer objSedaJNI = new IssacWebJNIServer(new IssacWebSam1PriKey());	
		objSedaJNI.issacweb_initialize_cis();
		
		// A fresh 17-byte buffer is passed as the session-key argument of the hybrid decryption
		// call.
		byte[] sessionkey = new byte[17];
		// Both the bytes-to-String and the String-to-bytes conversions use the platform default
		// charset, so non-ASCII content depends on that setting.
		return objSedaJNI.d2b100_hybrid_decrypt_chk(new String(bytes), sessionkey, pri_key).getBytes();
	}

	public static void main(String[] args) throws Exception {

		byte[] input_data = "LGTEL       DPS12010030519013270818N0392LGTPG     209010010020100305190132                                              18207212542711홍길동           20970171000001    20913571001099    0000  10000                                                                 홍길동한국쇼핑몰한국쇼핑몰                                                                                                                                                                                                                               MIIBJgKBgFJ0jlAh+KYXKPqKy8toOP1Bh+5WIVsfZa7+1ufPBQpdkp9Z1JIQ43VJRFMVXD+3od/tNec+nQVimC1t9PY3gMGijAcO0BquwtjPQIuHIKeiTD2tN82WEru6AySo/vOX4SX7pEd0DdqRnBkTMq0GmguH+KMMGbyH9oSptQymnaGLBIGgNL/xfsMAm7xVseFDmpnjAhcCAG/vqBeMFdGuIVzAX1KzjCCdVPLPfL5euTHDoebdBbAgaImWBQLKrCzEsM3vfx+lH6Ebq8UAspOv2c2RadCNOS79gFYQMWxgugfNS+jRN0GUzGs3fnlbPQQhz0JOvkQA9H3wyfWFimgefvwUnBslZrLtEace/Emf/FyvYx/QelFEsUejDZfaqqSp6dlYjA==                                                                                                       ".getBytes(); 
		String priKey     = "PRIVATE_KEY_PLACEHOLDER";

		System.out.print("[ Test Dacom PG reference code ]\n");
		System.out.print("\n\n");

		// The result is printed as a hex dump rather than as text, so the output shows the exact
		// bytes decrypt returned.
		byte result[] = decrypt(input_data, priKey);

		System.out.println("[ Test Decrypt mode ] ##################################");
		System.out.println("decrypt        : "+ CommonLib.hexDump(result));
	}	
}
