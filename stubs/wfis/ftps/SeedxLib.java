// Stand-in for wfis.ftps.SeedxLib (a SEED library shipped as a jar, no Maven artifact), written
// from the socket2 SEEDX filters. Called members only.
// SEED/CBC/PKCS7 with a zero IV and a placeholder key of 16 zero bytes: the cipher of the
// transformer's SeedCodec, used as is. Both ends of this stand-in agree, no real peer would.
// An EZW record is 4 ASCII digits (the length of the rest) and the cipher text: the filters hand whole
// frames, length field included, to these members, and the SEEDX codec (FIXED_LENGTH_HEADER, ll.include
// Y) rewrites that field.
package wfis.ftps;

import com.vallano.eai.transformer.function.crypto.SeedCodec;

import java.util.Arrays;

public class SeedxLib {

	public static byte[] encryptDataForEZW(byte[] data) throws Exception {
		byte[] cipher = new SeedCodec().encrypt(data);
		byte[] record = Arrays.copyOf(String.format("%04d", cipher.length).getBytes(), 4 + cipher.length);
		System.arraycopy(cipher, 0, record, 4, cipher.length);
		return record;
	}

	public static byte[] decryptDataForEZW(byte[] data) throws Exception {
		return new SeedCodec().decrypt(Arrays.copyOfRange(data, 4, data.length));
	}
}
