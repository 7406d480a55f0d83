package com.vallano.eai.security.seed;

public class Seed {

	/**
	 * seed로 암호화한다.
	 * 
	 * @param key
	 *            암호 키
	 * @param planText
	 *            암호화할 text
	 * @return 암호화된 text
	 * @throws Exception
	 */
	public static String encrypt(String key, String planText) throws Exception {
		
		SeedCipher seed = new SeedCipher();
		
		//plain data 길이 표시(16 byte) + plain data
		String text = padding(planText.getBytes().length) + planText;

		byte[] encryptSeedBytes = seed.encrypt(text, key.getBytes());
		
		char[] encryptSeedChars = Base64Coder.encode(encryptSeedBytes);
		
		String encryptText = new String(encryptSeedChars);
		
		return encryptText;
	}
	
	/**
	 * seed로 복호화한다.
	 * 
	 * @param key
	 *            암호 키
	 * @param encryptText
	 *            복호화할 text
	 * @return 복호화된 text
	 * @throws Exception
	 */
	public static String decrypt(String key, String encryptText) throws Exception {
		
		SeedCipher seed = new SeedCipher();

		byte[] encryptBytes = Base64Coder.decode(encryptText);
		
		byte[] decryptSeedBytes = seed.decrypt(encryptBytes, key.getBytes());

		byte[] lenByte = new byte[16];
		// Fails with a negative size if decryption yields fewer than 16 bytes.
		byte[] data = new byte[decryptSeedBytes.length - lenByte.length];
		
		//복호화된 데이터의 길이를 가져온다.
		System.arraycopy(decryptSeedBytes, 0, lenByte, 0, lenByte.length);

		//복호화된 데이터를 가져온다.
		System.arraycopy(decryptSeedBytes, lenByte.length, data, 0, data.length);
		
		int len = 0;
		
		try {
			// The 16-byte header is the decimal plain length zero-padded by padding(); a
			// non-numeric header means wrong key or corrupt input.
			len = Integer.parseInt(new String(lenByte));
		} catch(NumberFormatException e) {
			throw new Exception("encrypt format exception");
		}
		
		//길이가 맞는지 체크한다.
		if(len != data.length) {
			throw new Exception("encrypt format exception");
		}
		
		String decryptText = new String(data);
		
		return decryptText;
	}
	
	/**
	 * len 데이터 길이를 16자리로 채운다.
	 * 
	 * @param len
	 *            데이터 길이
	 * @return 16자리 표시된 데이터
	 * @throws Exception
	 */
	public static String padding(int len) throws Exception {
		
		String data = Integer.toString(len);

		// Left-pads with zeros to 16 digits, e.g. 5 becomes "0000000000000005".
		for(int i=data.length();i<16;i++)
			data = "0" + data;
		
		return data;
	}
}
