// Stand-in for wfis.ftps.SeedxLib (a SEED library shipped as a jar, no Maven artifact), written
// from the socket2 SEEDX filters. Called members only.
// SEED/CBC/PKCS7 with a zero IV and a placeholder key of 16 zero bytes: the cipher of the
// transformer's SeedCodec, used as is. Both ends of this stand-in agree, no real peer would.
package wfis.ftps;

import com.vallano.eai.transformer.function.crypto.SeedCodec;

public class SeedxLib {

	public static byte[] encryptDataForEZW(byte[] data) throws Exception {
		return new SeedCodec().encrypt(data);
	}

	public static byte[] decryptDataForEZW(byte[] data) throws Exception {
		return new SeedCodec().decrypt(data);
	}
}
