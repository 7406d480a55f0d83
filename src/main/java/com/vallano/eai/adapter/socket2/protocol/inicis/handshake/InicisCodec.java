/*
 * Lazily created singleton that wraps an ExafeiE2E instance initialised from key.pem and cert.pem
 * under the given key path. decrypt delegates to that instance, while encrypt is static and
 * returns its argument.
 */
package com.vallano.eai.adapter.socket2.protocol.inicis.handshake;

import kr.co.extrus.exafe.ie2e.ExafeiE2E;

public class InicisCodec {
	private static InicisCodec instance = null;
	
	private static ExafeiE2E ie2e = null;
	
	private InicisCodec(){
	}
	
	/**
	 * Synchronized so that concurrent first calls initialise only once. keyPath and keyPass matter
	 * only until initialisation succeeds; later calls return the existing instance whatever they
	 * pass.
	 */
	public static synchronized InicisCodec getInstance( String keyPath, String keyPass ) throws Exception {
		if( instance == null) {
			instance = new InicisCodec();
			
			String E2E_KEYFILE = "";
			String E2E_CERTFILE = "";
			String E2E_CODE = "";
			
			try{
				E2E_KEYFILE = keyPath + "/key.pem";
				E2E_CERTFILE = keyPath + "/cert.pem";
				E2E_CODE = keyPass;

				ie2e = new ExafeiE2E();
				ie2e.InitCert(E2E_KEYFILE,E2E_CERTFILE,E2E_CODE);
			} catch(Exception e) {
				// If InitCert fails, instance is cleared so a later call retries initialisation.
				instance = null;
				throw new Exception("InicisCodec | Exafei 초기화 에러: " + e.getMessage() +  ", keyPath: " + keyPath + ", E2E_KEYFILE|E2E_CERTFILE: " + E2E_KEYFILE + "|" + E2E_CERTFILE ); 
			}
		}
		
		return instance;
	}
	
	public byte[] decrypt( byte[] bytes ) throws Exception {
		byte[] decrypted = null; 
		
		try{
			// The bytes are turned into a String and back using the platform default charset.
			decrypted = ie2e.Decryption(new String( bytes )).getBytes(); 
		}catch(Exception e){
			throw new Exception("InicisCodec | Exafei 복호화 에러: " + e.getMessage());
		}
		
		return decrypted;
	}
	
	public static byte[] encrypt( byte[] value ) {
		return value;
	}
}
