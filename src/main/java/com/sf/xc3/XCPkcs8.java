/*
 * Builds and parses the DER form of a password-encrypted private key: a SEQUENCE holding an
 * algorithm identifier and an OCTET STRING of ciphertext. Encoding always writes the
 * pbeWithSHA1AndSEED1 identifier with a fresh 8-byte salt and the current iteration count, then
 * encrypts an encoded XCPrivateKeyInfo through XCPkcs5. Decoding walks the same layout with
 * running offsets. Each d-prefixed parser returns the bytes it consumed and stores any salt,
 * iteration count, IV or scheme id it finds in fields. dEncryptedData then reads those fields to
 * choose PBES1 or PBES2 decryption, so a decode leaves that state in the instance for later calls.
 */
package com.sf.xc3;

import java.io.Serializable;

public class XCPkcs8 implements Serializable {

  public XCDer der = new XCDer();
  /**
   * Decides the path in dEncryptedData: 4 or 15 lead to PBES1 and 13 to PBES2.
   * dEncryptionAlgorithmIdentifier sets it from the parsed OID.
   */
  public int mAlgorithmId = 15;
  public int mEncryptionSchemeId;
  public int mKdfId;
  public byte[] mSalt;
  /**
   * Starts at 1024. dPBESParam replaces it with the decoded count, and PBESParameter encodes
   * whatever value is here, so re-encrypting after a decode keeps the old count.
   */
  public int mIteration = 1 * 1024;
  public byte[] mIv;
  
  public XCPkcs8()
  {    
  }
  
  public byte[] EncryptedPrivateKeyInfo(byte[] derPrivateKey, byte[] password, byte[] random)
      throws XCException {

    // Must run before EncryptedData. PBESParameter, reached from here, stores the new salt in
    // mSalt, and EncryptedData derives its key from that field. Swapping the calls would encrypt
    // with a salt other than the one written out.
    byte[] encryptionAlgorithm = EncryptionAlgorithmIdentifier();
    XCPrivateKeyInfo privateKeyInfo = new XCPrivateKeyInfo();
    byte[] encodePrivateKeyInfo = privateKeyInfo.EncodePrivateKeyInfo(derPrivateKey, random);
    byte[] encryptedData = EncryptedData(encodePrivateKeyInfo, password);

    byte[] source = new byte[encryptionAlgorithm.length + encryptedData.length];
    System.arraycopy(encryptionAlgorithm, 0, source, 0, encryptionAlgorithm.length);
    System.arraycopy(encryptedData, 0, source, encryptionAlgorithm.length, encryptedData.length);
    // The result is SEQUENCE { algorithm identifier, OCTET STRING ciphertext }, the layout that
    // dEncryptedPrivateKeyInfo parses.
    return der.SEQUENCE(source);
  }

  public XCPrivateKeyInfo dEncryptedPrivateKeyInfo(byte[] source, byte[] password)
      throws XCException {
    int ret = 0;
    // Only the SEQUENCE's ret is added, not its content length, so the offset moves past the outer
    // header alone and the next read lands on the first inner element.
    ret += der.dSEQUENCE(source, ret).ret;
    // Sets mAlgorithmId, mSalt and mIteration, plus mKdfId, mEncryptionSchemeId and mIv for PBES2.
    // dEncryptedData needs all of these, so this step has to come first.
    ret += dEncryptionAlgorithmIdentifier(source, ret);
    byte[] dest = dEncryptedData(source, ret, password);
    // A null from the decryptor becomes a null result, which XCPkcs8Util reports as a failed
    // check.
    if (dest == null) {
      return null;
    }
    XCPrivateKeyInfo privateKeyInfo = new XCPrivateKeyInfo(dest);
    return privateKeyInfo;
  }

  /*
   * EncryptionAlgorithmIdentifier ::= SEQUENCE { identifier OBJECT IDENTIFIER, parameters PBESParameter }
   * identifier = pbeWithSHA1AndSEED1
   * PBESParameter ::= SEQUENCE { salt OCTET STRING, iterationCount INTEGER }
   */
  public byte[] EncryptionAlgorithmIdentifier() throws XCException {
    byte[] algId = XCOid.pbeWithSHA1AndSEED1;
    byte[] param = PBESParameter();

    byte[] source = new byte[algId.length + param.length];
    System.arraycopy(algId, 0, source, 0, algId.length);
    System.arraycopy(param, 0, source, algId.length, param.length);
    return der.SEQUENCE(source);
  }

  public byte[] PBESParameter() throws XCException {
    XCRand rand = new XCRand();
    // Overwrites mSalt on every call, so each encoding gets a new 8-byte salt and the field
    // matches the salt just written.
    mSalt = rand.getRandByte(8);
    byte[] salt = der.OCTETSTRING(mSalt);
    byte[] iterationCount = der.INTEGER(mIteration);

    byte[] source = new byte[salt.length + iterationCount.length];
    System.arraycopy(salt, 0, source, 0, salt.length);
    System.arraycopy(iterationCount, 0, source, salt.length, iterationCount.length);
    return der.SEQUENCE(source);
  }

  /**
   * Returns the bytes consumed from start, headers included, so the caller can add the count to
   * its own offset.
   */
  public int dEncryptionAlgorithmIdentifier(byte[] source, int start) throws XCException {
    byte[] dest = null;
    int ret = 0;

    ret += der.dSEQUENCE(source, start + ret).ret;
    XCDerType type = der.dOBJECTIDENTIFIER(source, start + ret);
    dest = type.dest;
    ret += type.ret;

    // The decoded OID content is compared with each constant from the constant's third byte
    // onward. The first match sets mAlgorithmId and picks the parser for the parameters; any other
    // OID throws.
    if (der.byteCompare(dest, 0, XCOid.idPBES2, 2, dest.length) == 0) {
      // PBES2
      mAlgorithmId = 13;
      // The PBES2 parameters carry their own key-derivation and cipher identifiers, which
      // dPBES2Param reads.
      ret += dPBES2Param(source, start + ret);
    } else if (der.byteCompare(dest, 0, XCOid.pbeWithSHA1AndSEED, 2, dest.length) == 0) {
      // pbeWithSHA1AndSEED
      mAlgorithmId = 4;
      ret += dPBESParam(source, start + ret);

    } else if (der.byteCompare(dest, 0, XCOid.pbeWithSHA1AndSEED1, 2, dest.length) == 0) {
      // pbeWithSHA1AndSEED1
      mAlgorithmId = 15;
      ret += dPBESParam(source, start + ret);
    } else {
      throw new XCException("Not supported EncryptionAlgorithm");
    }
    return ret;
  }

  public int dPBESParam(byte[] source, int start) throws XCException {
    int ret = 0;
    ret += der.dSEQUENCE(source, start + ret).ret;
    // Salt and iteration count replace the fields in place, so any earlier values are lost.
    XCDerType type = der.dOCTETSTRING(source, ret + start);
    this.mSalt = type.dest;
    ret += type.ret;

    type = der.dINTEGER(source, ret + start);
    this.mIteration = type.num;
    ret += type.ret;
    return ret;
  }

  public int dPBES2Param(byte[] source, int start) throws XCException {
    int ret = 0;
    ret += der.dSEQUENCE(source, start + ret).ret;

    // The key-derivation part is read before the encryption scheme, and each parser starts at the
    // offset the previous one returned.
    ret += dKeyDerivationFunc(source, start + ret);
    ret += dEncryptionScheme(source, start + ret);
    return ret;
  }

  public int dKeyDerivationFunc(byte[] source, int start) throws XCException {
    byte[] dest = null;
    int ret = 0;
    ret += der.dSEQUENCE(source, start + ret).ret;
    XCDerType type = der.dOBJECTIDENTIFIER(source, start + ret);
    dest = type.dest;
    ret += type.ret;

    if (der.byteCompare(dest, 0, XCOid.idPBKDF2, 2, dest.length) == 0) {
      // PBKDF2
      mKdfId = 12;
    } else {
      throw new XCException("Oid is not PBKDF2");
    }
    // PBKDF2 parameters go through the same salt-then-count parser as PBES1, so they land in the
    // same mSalt and mIteration fields.
    ret += dPBESParam(source, start + ret);
    return ret;
  }

  public int dEncryptionScheme(byte[] source, int start) throws XCException {
    byte[] dest = null;
    int ret = 0;

    ret += der.dSEQUENCE(source, start + ret).ret;
    XCDerType type = der.dOBJECTIDENTIFIER(source, start + ret);
    dest = type.dest;
    ret += type.ret;

    if (der.byteCompare(dest, 0, XCOid.pbeWithSHA1AndSEED, 2, dest.length) == 0) {
      this.mEncryptionSchemeId = 4;
    } else if (der.byteCompare(dest, 0, XCOid.pbeWithSHA1AndSEED1, 2, dest.length) == 0) {
      mEncryptionSchemeId = 15;
    } else {
      throw new XCException("Not supported EncryptionAlgorithm");
    }
    // The IV is read from the OCTET STRING that directly follows the scheme OID.
    type = der.dOCTETSTRING(source, start + ret);
    mIv = type.dest;
    ret += type.ret;
    return ret;
  }

  public byte[] EncryptedData(byte[] source, byte[] password) throws XCException {
    byte[] spData = null;
    XCPkcs5 pkcs5 = new XCPkcs5();
    // Encrypts with whatever mSalt and mIteration hold at this moment.
    spData = pkcs5.Pbes1Encrypt(source, password, mSalt, mIteration);

    return der.OCTETSTRING(spData);
  }

  public byte[] dEncryptedData(byte[] source, int start, byte[] password) throws XCException {
    byte[] dest = null;
    byte[] ret = null;

    XCDerType type = der.dOCTETSTRING(source, start);
    dest = type.dest;
    // Example: an identifier of pbeWithSHA1AndSEED leaves mAlgorithmId at 4, so the data is
    // decrypted here with PBES1. An id-PBES2 identifier leaves 13 and takes the IV-based branch
    // below.
    if (mAlgorithmId == 4
        || mAlgorithmId == 15) {
      XCPkcs5 pkcs5 = new XCPkcs5();
      pkcs5.setAlgorithmId(mAlgorithmId);
      ret = pkcs5.Pbes1Decrypt(dest, password, mSalt, mIteration);
    } else if (mAlgorithmId == 13) {
      // In PBES2 the cipher comes from mEncryptionSchemeId, not mAlgorithmId, and needs the IV
      // parsed in dEncryptionScheme.
      XCPkcs5 pkcs5 = new XCPkcs5(mIv);
      pkcs5.setAlgorithmId(mEncryptionSchemeId);
      ret = pkcs5.Pbes2Decrypt(dest, password, mSalt, mIteration);
    } else {
      throw new XCException("Not supported EncryptionAlgorithm");
    }
    return ret;
  }
  
  public void setAlgorithmId(int aetId){
    mAlgorithmId = aetId;
  }
  
  public int getAlgorithmId(){
    return mAlgorithmId;
  }
}
