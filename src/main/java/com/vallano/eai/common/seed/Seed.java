package com.vallano.eai.common.seed;

/**
 * <pre>
 * SEED전용 유틸 클래스
 * (메시지 암/복호화, 로그 암/복호화)
 * 
 * 암호화 결과는 Base64 문자열로 반환한다.
 * </pre>
 */
public class Seed {

	/**
	 * Round-trip check for lengths 1 to 100; planText grows one char per pass, cycling through the
	 * 36 chars of testdata.
	 */
	public static void main(String args[])
			throws Exception
	{
		String planText = "";
		
		String testdata = "01234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		
		for(int i=0; i<100; i++)
		{
			int div =  i % 36;
			char c = testdata.charAt(div);
			planText = planText + String.valueOf(c);
			
			System.out.println("["+planText.getBytes().length+"]["+planText+"]");
			
			String encryptText = Seed.encryptForLog(planText);
			System.out.println("["+encryptText.getBytes().length+"]["+encryptText+"]");
			
			String decryptText = Seed.decryptForLog(encryptText);
			System.out.println("["+decryptText.getBytes().length+"]["+decryptText+"]");
			
			// The marker line prints only when a round trip fails.
			if(!planText.equals(decryptText))
				System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
		}
	}	
	
	/**
	 * 올바른 메시지 암호화 수행함.
	 * @param planText 암호화할 메시지
	 * @return 암호화 메시지 문자열
	 * @throws Exception
	 */
	public static String encrypt(String planText)
	throws Exception
	{
		SeedCipher seed = new SeedCipher();
		
		// Every method uses the same key bytes, so text made by encrypt must be read by decrypt,
		// and ForLog output by decryptForLog.
		String key = "SEED_KEY_PLACEHOLDER";
		
		String text = planText;

		// This form passes the String itself to the cipher; the ForLog form passes getBytes(), so
		// the two outputs may not be interchangeable.
		byte[] encryptSeedBytes = seed.encrypt(text, key.getBytes());

		char[] encryptSeedChars = Base64Coder.encode(encryptSeedBytes);
		
		String encryptText = new String(encryptSeedChars);
		
		return encryptText;
	}
	
	/**
	 * 올바른 메시지 복호화 수행함.
	 * @param encryptText
	 * @return
	 * @throws Exception
	 */
	public static String decrypt(String encryptText)
	throws Exception
	{
		SeedCipher seed = new SeedCipher();
		
		String key = "SEED_KEY_PLACEHOLDER";
		
		byte[] encryptBytes = Base64Coder.decode(encryptText);

		byte[] decryptSeedBytes = seed.decrypt(encryptBytes, key.getBytes());	
		
		// Bytes are decoded with the platform default charset, as getBytes() was on the way in;
		// both sides must share that charset.
		String decryptText = new String(decryptSeedBytes);
		
		return decryptText;
	}
	
	/**
	 * 올바른 메시지 암호화 수행함. 로그용 암호화..
	 * @param planText 암호화할 메시지
	 * @return 암호화 메시지 문자열
	 * @throws Exception
	 */
	public static String encryptForLog(String planText)
	throws Exception
	{
		SeedCipher seed = new SeedCipher();
		
		String key = "SEED_KEY_PLACEHOLDER";
		
		String text = planText;

		// Plain text becomes bytes with the default charset before encryption.
		byte[] encryptSeedBytes = seed.encryptForLog(text.getBytes(), key.getBytes());

		char[] encryptSeedChars = Base64Coder.encode(encryptSeedBytes);
		
		String encryptText = new String(encryptSeedChars);
		
		return encryptText;
	}
	
	/**
	 * 올바른 메시지 복호화 수행함. 로그용 복호화
	 * @param encryptText
	 * @return
	 * @throws Exception
	 */
	public static String decryptForLog(String encryptText)
	throws Exception
	{
		SeedCipher seed = new SeedCipher();
		
		String key = "SEED_KEY_PLACEHOLDER";
		
		byte[] encryptBytes = Base64Coder.decode(encryptText);

		byte[] decryptSeedBytes = seed.decryptForLog(encryptBytes, key.getBytes());	
		
		String decryptText = new String(decryptSeedBytes);
		
		return decryptText;
	}
}
