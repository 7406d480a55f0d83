/*
 * Static wrappers around tcseed_2 that load the key file at key_path into the given instance and
 * then encrypt or decrypt the bytes, so the key is read again on every call. main encrypts a
 * sample string, decrypts the result with the same instance and prints hex dumps of both.
 */
package com.vallano.eai.adapter.socket2.protocol.tcseed.handshake;

import com.vallano.eai.adapter.socket2.common.CommonLib;

import tcseed.tcseed_2;

public class TcSeedCodec {
	
	public static byte[] decrypt(tcseed_2 ts, byte[] bytes, String key_path) {
		ts.Init_Key(key_path);
		return ts.Decrypt(bytes);
	}
	
	public static byte[] encrypt(tcseed_2 ts, byte[] bytes, String key_path) {
		ts.Init_Key(key_path);
		return ts.Encrypt(bytes);
	}
   
	public static void main(String[] args) throws Exception{
		tcseed_2 ts;
		byte result[];
		byte encrypt[];
		byte[] input_data = "TQ01                  10037".getBytes();
		
		String keyPath = "D:\\newElink\\eLink\\SocketAdapter\\modules\\tcseed\\tcseed.key";
		
		System.out.print("[ Test TC Seed reference code ]\n");
		System.out.print("\n\n");
		
		ts = new tcseed_2();
		encrypt = encrypt(ts, input_data, keyPath);
        
        System.out.println("[ Test Decrypt mode ]");
        System.out.println("encrypt        : " + CommonLib.hexDump(encrypt));
        result = decrypt(ts, encrypt, keyPath);
        System.out.println("[ Test Decrypt mode ]");
        System.out.println("result        : " + CommonLib.hexDump(result));
        
	}
}
