/*
 * Encodes and decodes a private-key info SEQUENCE: a zero version INTEGER, an algorithm identifier
 * and the DER private key as an OCTET STRING. When random bytes are given, an attribute constant
 * followed by those bytes is appended. Encoding returns the bytes without storing anything in the
 * fields. Decoding fills the version, algorithm identifier, key and random fields that the getters
 * return.
 */
package com.sf.xc3;

import java.io.Serializable;

public class XCPrivateKeyInfo implements Serializable {

  private int version;
  private byte[] privateKeyAlgorithmId;
  private byte[] derPrivateKey;
  private byte[] random;

  public XCDer der = new XCDer();

  public XCPrivateKeyInfo() {
  }

  public XCPrivateKeyInfo(byte[] encodePrivateKeyInfo) throws XCException {
    DecodePrivateKeyInfo(encodePrivateKeyInfo);
  }

  public XCPrivateKeyInfo(byte[] derPrivateKey, byte[] random) throws XCException {
    EncodePrivateKeyInfo(derPrivateKey, random);
  }

  public byte[] EncodePrivateKeyInfo(byte[] derPrivateKey, byte[] random) {
    byte destin2[] = null;
    int length = 0;

    byte source0[]  = der.INTEGER(0);
    // Copied as is into the SEQUENCE content, so the constant must already be encoded. Decoding
    // reads a SEQUENCE at this position.
    byte source1[]  = XCOid.RSAEncryption;
    byte source2[]  = der.OCTETSTRING(derPrivateKey);

    // With null random the attribute part is left out and length stays 0, which also skips the
    // copy below.
    if (random != null) {
      destin2 = XCOid.vidAttribute;
      length = destin2.length + random.length;
    }

    byte source[] = new byte[source0.length + source1.length + source2.length + length];
    int ret = 0;
    System.arraycopy(source0, 0, source, ret, source0.length);
    ret += source0.length;

    System.arraycopy(source1, 0, source, ret, source1.length);
    ret += source1.length;

    System.arraycopy(source2, 0, source, ret, source2.length);
    ret += source2.length;

    if (length != 0) {
      System.arraycopy(destin2, 0, source, ret, destin2.length);
      ret += destin2.length;
      // random is appended raw, with no tag or length of its own, straight after the attribute
      // constant.
      System.arraycopy(random, 0, source, ret, random.length);
    }

    return der.SEQUENCE(source);
  }

  public void DecodePrivateKeyInfo(byte[] _source) throws XCException {
    int ret = 0;
    int len = 0;

    ret += der.dSEQUENCE(_source, ret).ret;

    XCDerType type;
    type = der.dINTEGER(_source, ret);
    this.version = type.num;
    ret += type.ret;

    type = der.dSEQUENCE(_source, ret);
    // The whole algorithm identifier is kept, header included. With a 2-byte header and 13 content
    // bytes, 15 bytes are copied and the offset moves past all of them.
    len = type.ret + type.len;
    this.privateKeyAlgorithmId = new byte[len];
    System.arraycopy(_source, ret, this.privateKeyAlgorithmId, 0, len);
    ret += len;

    type = der.dOCTETSTRING(_source, ret);
    this.derPrivateKey = type.dest;
    ret += type.ret;

    // the trailing 20 bytes hold the random value
    this.random = new byte[20];
    System.arraycopy(_source, _source.length - 20, this.random, 0, 20);

  }

  public int getVersion() {
    return version;
  }

  public byte[] getPrivateKeyAlgorithmId() {
    return privateKeyAlgorithmId;
  }

  public byte[] getDerPrivateKey() {
    return derPrivateKey;
  }

  public byte[] getRandom() {
    return random;
  }

}
