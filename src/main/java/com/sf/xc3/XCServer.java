package com.sf.xc3;

import java.io.Serializable;
import java.security.MessageDigest;

/**
 * The server side API between server and client.
 */
public class XCServer implements Serializable
{
    static final String SEPARATOR = System.getProperty("file.separator");

    /**
     * Set by decodeKeyInit from the RSA-decrypted key-init field. It is the HMAC key for deriving
     * the session keys in encodeKeyFinal.
     */
    byte[] secret = null;

    /**
     * The six session values below are cut from one 104-byte P_hash output. "in" values check and
     * decrypt client messages; "out" values protect server messages.
     */
    byte[] inMacKey = null;

    byte[] outMacKey = null;

    byte[] inIv = null;

    byte[] outIv = null;

    byte[] inKey = null;

    byte[] outKey = null;

    /**
     * Both counters are reset to 0 by encodeKeyFinal. encrypt increments outSeq before use, so the
     * first message after a handshake carries 1.
     */
    int inSeq = 0;

    int outSeq = 0;

    byte[] processId;

    byte[] profile;

    byte[] sessionId;

    /**
     * Default 20. The length goes on the wire in one byte of the key final and of every encrypted
     * packet.
     */
    int sidLen = 20;

    byte[] cert = null;

    /**
     * SHA-1 of the DER certificate, compared against the 20 hash bytes a client sends in key init.
     */
    byte[] certHash = null;

    XCPkcs1PrivateKey privateKey = null;

    /**
     * 1 turns on the strictly increasing sequence check in decrypt; 0 accepts any sequence number.
     */
    int seqCheck = 0;

    int longMessage = 0;

    public XCDer der = new XCDer();

    /**
     * the constructor
     * @param cert  DER Encoded cert
     * @param prikey  encrypted PKCS8 private key
     * @param pwd password
     * @throws XCException
     */
    public XCServer(byte[] cert, byte[] prikey, String pwd) throws XCException {
        if (cert == null)
            throw new XCException("Cert(input) is null");

        if (prikey == null)
            throw new XCException("Key(input) is null");

        if (pwd == null)
            throw new XCException("pwd(input) is null");

        XCPkcs8Util pkcs8util = new XCPkcs8Util();
        byte[] key = null;
        // A null result from the key decryption is reported as a wrong password.
        if ((key = pkcs8util.GetDecryptedPrivateKey(prikey, pwd)) == null)
            throw new XCException("Password is wrong");

        this.privateKey = new XCPkcs1PrivateKey(key);

        this.cert = cert;
        this.certHash = getHash(this.cert);
    }

    /**
     * constructor
     * @param cert  cert file path
     * @param prikey pri key file path (encrypted PKCS8 private key)
     * @param pwd password
     * @throws XCException
     */
    public XCServer(String cert, String prikey, String pwd) throws XCException {
        // Unlike the byte-array constructor, no null checks are made here before reading the
        // files.
        byte[] certData = XCUtil.readFile(cert);
        byte[] prikeyData = XCUtil.readFile(prikey);

        XCPkcs8Util pkcs8util = new XCPkcs8Util();
        byte[] key = null;
        if ((key = pkcs8util.GetDecryptedPrivateKey(prikeyData, pwd)) == null)
            throw new XCException("Password is wrong");

        this.privateKey = new XCPkcs1PrivateKey(key);

        this.cert = certData;
        this.certHash = getHash(this.cert);
    }

    /**
     * constructor
     * @param dir   certificate directory path
     * @param pwd   password
     * @throws XCException
     */
    public XCServer(String dir, String pwd) throws XCException {
        // The directory must hold the certificate and the encrypted key under these fixed names.
        byte[] cert = XCUtil.readFile(dir + SEPARATOR + "signCert.der");
        byte[] prikey = XCUtil.readFile(dir + SEPARATOR + "signPri.key");

        XCPkcs8Util pkcs8util = new XCPkcs8Util();
        byte[] key = null;
        if ((key = pkcs8util.GetDecryptedPrivateKey(prikey, pwd)) == null)
            throw new XCException("Password is wrong");

        this.privateKey = new XCPkcs1PrivateKey(key);

        this.cert = cert;
        this.certHash = getHash(this.cert);
    }

    /**
     * Get secret encrypted with RSAES-PKCS1-V1_5-ENCRYPT
     * @return encrypted secret
     * @throws XCException
     */
    public byte[]  EncryptedSecret() throws XCException {
        // Encrypts the current secret under the public key of this server's own certificate.
        // secret stays null until decodeKeyInit succeeds.
        XCX509Util x509util = new XCX509Util(this.cert);
        XCPkcs1PublicKey pubkey = x509util.getPkcs1PublicKey();

        XCPkcs1 pkcs1 = new XCPkcs1();
        return (pkcs1.RsaesPkcs1V15Encrypt(pubkey, this.secret));
    }

    /**
     * SHA-1 hash
     * @param input input data
     * @return hash value
     */
    public byte[] getHash(byte[] input)
    {
        XCSha1 sha = new XCSha1();
        byte[] out = new byte[20];

        sha.update(input, 0, input.length);
        sha.doFinal(out, 0);

        return out;
    }

    /**
     * HMAC_SHA1
     * @param key key data
     * @param data input data
     * @return MAC value
     */
    public byte[] getMac(byte[] key, byte[] data)
    {
        XCHmacSha shaHMAC = new XCHmacSha(key);

        shaHMAC.update(data);

        return shaHMAC.doFinal();
    }

    /**
     * TLS P_hash function
     * @param sizeNeeded  size to make data
     * @param key input key data
     * @param seed input seed data
     * @return created data
     */
    public byte[] P_hash(int sizeNeeded, byte[] key, byte[] seed)
    {
        byte[] a = null;
        byte[] newA = null;

        // A(1) = HMAC(key, seed).
        a = getMac(key, seed);

        // Rounds the output up to whole 20-byte HMAC blocks. E.g. 104 gives tail 16 and allsize
        // 120, so six rounds run and the caller uses the first 104 bytes.
        int tail = 20 - (sizeNeeded % 20);
        if (tail == 20)
            tail = 0;

        int allsize = sizeNeeded + tail;

        byte[] buf = new byte[allsize];
        byte[] input = new byte[20 + seed.length];

        int ptr = 0;
        do
        {
            // Copying a in every round is what makes each block use the updated A(i) rather than
            // A(1).
            System.arraycopy(a, 0, input, 0, 20);
            System.arraycopy(seed, 0, input, 20, seed.length);

            byte[] tmpBuf = getMac(key, input);
            System.arraycopy(tmpBuf, 0, buf, ptr, 20);
            ptr += 20;

            if (allsize <= ptr) {
                break;
            } else {
                // A(i+1) = HMAC(key, A(i)). The result is 20 bytes, so it overwrites a in place.
                newA = getMac(key, a);
                System.arraycopy(newA, 0, a, 0, newA.length);
            }
        } while (true);

        return buf;
    }

    /**
     * handshake and encrypt byte array
     * @param data byte[], key init message
     * @return byte[], key final message
     * @throws XCException
     */
    public byte[] keyFinal(byte[] data) throws XCException {
        // Must run before encodeKeyFinal, which reads processId, profile and secret as set here.
        int ret = decodeKeyInit(data);

        // A cert hash mismatch answers with the server certificate instead of key final. processId
        // is already set at that point, and buildErrorPacket needs it.
        if (ret == -100) // Wrong cert hash
            return buildErrorPacket();

        // The raw key-init bytes are passed on because their body is part of the MAC in key final.
        return encodeKeyFinal(data);
    }

    /**
     * handshake and encrypt String
     * @param data String, Base64 encoded key init message
     * @return String, Base64 encoded key final message
     * @throws XCException
     */
    public String keyFinalB64(String data) throws XCException {
        // b64decode
        byte[] keyInit = XCBase64.decode(data);

        byte[] keyFinal = null;
        keyFinal = keyFinal(keyInit);

        // b64encode
        byte[] b64keyFinal = XCBase64.encode(keyFinal);

        return new String(b64keyFinal);
    }

    /**
     * handshake and set secret
     * @param data input data
     * @return 1 on success, -100 if the certificate hash does not match
     * @throws XCException
     */
    public int decodeKeyInit(byte[] data) throws XCException {
        if (data == null)
            throw new XCException("Input is null");
        // Eight bytes cover the 5-byte header, the client version, one unchecked byte and the
        // process id length.
        if (data.length < 8)
            throw new XCException("Invalid message length : " + data.length);

        if (data[0] != 1)
            throw new XCException("Invalid type : " + data[0]);
        if (data[1] != 2)
            throw new XCException("Invalid version : " + data[1]);
        // Big-endian declared length, accepted from 1 to 1024. E.g. 0x01 0x00 is 256.
        int len = ((data[3] & 0xff) << 8) | (data[4] & 0xff);
        if (len <= 0 || len > 1024)
            throw new XCException("Invalid length : " + len);

        if (data[5] != 2)
            throw new XCException("Invalid client version : " + data[5]);

        int plen = data[7] & 0xff;
        this.processId = new byte[plen];
        if (plen > 32)
            throw new XCException("Invalid Process id length : " + plen);
        System.arraycopy(data, 8, this.processId, 0, plen);

        int pos = 8 + plen;
        // At least 25 bytes must follow the process id: 1 profile count, 3 profile, 20 cert hash
        // and 1 secret length.
        if (data.length < pos + 25)
            throw new XCException("Invalid message length : " + data.length);

        int pcount = data[pos++] & 0xff;
        if (pcount != 1)
            throw new XCException("Invalid Profile Number : " + pcount);

        // Only the single profile 1, 33, 0 is accepted, and it is echoed back in key final.
        if ((data[pos] != 1) || (data[pos + 1] != 33) || (data[pos + 2] != 0))
            throw new XCException("Invalid Profile");

        this.profile = new byte[3];

        this.profile[0] = data[pos++];
        this.profile[1] = data[pos++];
        this.profile[2] = data[pos++];

        // On a mismatch the secret is left untouched and no keys are derived.
        if (this.der.byteCompare(this.certHash, 0, data, pos, 20) != 0)
            return -100;

        pos += 20;

        // One length byte, so the encrypted secret is at most 255 bytes.
        int secretlen = data[pos++] & 0xff;
        if (data.length < pos + secretlen)
            throw new XCException("Invalid secret length : " + secretlen);
        byte[] psecret = new byte[secretlen];
        System.arraycopy(data, pos, psecret, 0, secretlen);

        XCPkcs1 pkcs1 = new XCPkcs1();
        this.secret = pkcs1.RsaesPkcs1V15Decrypt(this.privateKey, psecret);

        return 1;
    }

    /**
     * handshake and set key for encrypt and decrypt
     * @param data  input data
     * @return key final message
     * @throws XCException
     */
    public byte[] encodeKeyFinal(byte[] data) throws XCException {
        // Body layout is 2, 0, plen, processId, sidLen, sessionId, profile(3), server random(20),
        // MAC(20). A 32-byte process id and a 20-byte session id use 99 of the 200 bytes.
        byte[] keyFinal = new byte[200];
        int pos = 0;

        keyFinal[pos++] = 2;
        keyFinal[pos++] = 0;
        keyFinal[pos++] = (byte) processId.length;
        System.arraycopy(processId, 0, keyFinal, pos, processId.length);
        pos += processId.length;

        XCRand xcRand = new XCRand();
        // A fresh random session id is made per handshake. decrypt rejects packets that do not
        // carry it.
        sessionId = xcRand.getRandByte(sidLen);
        keyFinal[pos++] = (byte) sidLen;
        System.arraycopy(sessionId, 0, keyFinal, pos, sidLen);
        pos += sidLen;

        System.arraycopy(profile, 0, keyFinal, pos, 3);
        pos += 3;

        byte[] rnd = xcRand.getRandByte(20);

        System.arraycopy(rnd, 0, keyFinal, pos, 20);
        pos += 20;

        // section for Secure Socket Information
        int siSize = 0;
        // Key-derivation input is plen | processId | slen | sessionId | server random. A 10-byte
        // process id and a 20-byte session id give 52 bytes.
        byte[] si = new byte[1 + processId.length + 1 + sessionId.length + 20];

        si[siSize++] = (byte) processId.length; //processId length
        System.arraycopy(processId, 0, si, siSize, processId.length); //processId
        siSize += processId.length;
        si[siSize++] = (byte) sessionId.length; //sessionId Length
        System.arraycopy(sessionId, 0, si, siSize, sessionId.length); //sessionId
        siSize += sessionId.length;
        System.arraycopy(rnd, 0, si, siSize, 20); //RndS
        siSize += 20;

        // section for generating (in)(out) key information
        byte[] ret = getMac(this.secret, si);

        // 104 = two 20-byte MAC keys + two 16-byte IVs + two 16-byte cipher keys, in the order
        // copied below.
        byte[] km = P_hash(104, ret, si);

        // in/out mackey, in/out iv, in/out key classify
        this.inMacKey = new byte[20];
        this.outMacKey = new byte[20];
        this.inIv = new byte[16];
        this.outIv = new byte[16];
        this.inKey = new byte[16];
        this.outKey = new byte[16];

        System.arraycopy(km, 0, this.inMacKey, 0, 20);
        System.arraycopy(km, 20, this.outMacKey, 0, 20);
        System.arraycopy(km, 40, this.inIv, 0, 16);
        System.arraycopy(km, 56, this.outIv, 0, 16);
        System.arraycopy(km, 72, this.inKey, 0, 16);
        System.arraycopy(km, 88, this.outKey, 0, 16);

        // A new handshake restarts numbering in both directions, so the replay check starts again
        // from 0.
        this.inSeq = this.outSeq = 0;

        // session info, mac info
        byte[] omac = new byte[data.length - 5 + pos];
        System.arraycopy(data, 5, omac, 0, data.length - 5);
        System.arraycopy(keyFinal, 0, omac, data.length - 5, pos);

        byte[] hash = getHash(omac);
        byte[] hmac = getMac(this.outMacKey, hash);

        System.arraycopy(hmac, 0, keyFinal, pos, 20);
        pos += 20;

        // key final making
        byte[] packet = new byte[pos + 5];
        int ptr = 0;

        packet[ptr++] = 0x02; // Key Final Message Format
        packet[ptr++] = 0x02; // Version
        packet[ptr++] = 0x00; // Sub Version
        packet[ptr++] = (byte) ((pos >> 8) & 0xff); // Length 1
        packet[ptr++] = (byte) (pos & 0xff);//Length 2

        System.arraycopy(keyFinal, 0, packet, ptr, pos);

        return packet;
    }

    // Reply carrying the server certificate, sent when the client's cert hash does not match
    private byte[] buildErrorPacket() {
        int pos = 0;
        // 5 header bytes + 1 process id length + process id + 1 + 2 cert length bytes + cert.
        byte[] cmfva = new byte[6 + processId.length + 1 + 2 + cert.length];

        // The body is written at offset pos + 5 so the header can be filled once its length is
        // known.
        cmfva[pos + 5] = (byte) processId.length;
        pos++;
        System.arraycopy(processId, 0, cmfva, pos + 5, processId.length);
        pos += processId.length;
        cmfva[pos + 5] = 0x01;
        pos++;
        cmfva[pos + 5] = (byte) ((cert.length >> 8) & 0xff);
        pos++;
        cmfva[pos + 5] = (byte) (cert.length & 0xff);
        pos++;
        System.arraycopy(cert, 0, cmfva, pos + 5, cert.length);
        pos += cert.length;

        cmfva[0] = 0x0a; // Client Version Avail Format
        cmfva[1] = 0x02; // Version
        cmfva[2] = 0x00; // SubVersion 0
        // pos now equals the body length: 4 + process id length + cert length.
        cmfva[3] = (byte) ((pos >>> 8) & 0xff); // Length
        cmfva[4] = (byte) (pos & 0xff); // Length

        return cmfva;
    }

    /**
     * encrypt byte array
     * @param data data to encrypt
     * @return encrypted data
     * @throws XCException
     */
    public byte[] encrypt(byte[] data) throws XCException {
        if ((data == null) || (data.length == 0))
            throw new XCException("Invalid input");
        if (data.length >= 32768) // 32K
            throw new XCException("Input is too large (more than 32K)");

        // The payload is a 4-byte sequence, a 2-byte length, the data and then the padding.
        int tmpLen = data.length + 2 + 4;
        // tail is always 1 to 16, so a length already on a block boundary gets a full 16-byte
        // block. E.g. 10 data bytes give tmpLen 16, tail 16, payload 32. 20 data bytes give tmpLen
        // 26, tail 6, payload 32.
        int tail = 16 - (tmpLen % 16);

        byte[] payload = new byte[data.length + 6 + tail];

        payload[0] = (byte) (++this.outSeq >> 24 & 0xff);
        payload[1] = (byte) (this.outSeq >> 16 & 0xff);
        payload[2] = (byte) (this.outSeq >> 8 & 0xff);
        payload[3] = (byte) (this.outSeq & 0xff);

        payload[4] = (byte) (data.length >> 8 & 0xff);
        payload[5] = (byte) (data.length & 0xff);

        System.arraycopy(data, 0, payload, 6, data.length);

        // Every padding byte holds the padding length, which decrypt reads from the last byte.
        for (int i = 0; i < tail; i++)
            payload[data.length + 6 + i] = (byte) tail;

        // payload encrypted
        XCSeed seed = new XCSeed();
        byte[] enc = seed.CBCEncrypt(payload, this.outKey, this.outIv);

        // 8 = 5 header bytes + 1 session id length + 2 ciphertext length bytes; 20 is for the
        // trailing MAC.
        byte[] packet = new byte[8 + sessionId.length + enc.length + 20];

        int len = 0;

        packet[5 + len++] = (byte) sessionId.length;
        System.arraycopy(sessionId, 0, packet, 5 + len, sessionId.length);
        len += sessionId.length;

        packet[5 + len++] = (byte) (enc.length >> 8);
        packet[5 + len++] = (byte) enc.length;

        System.arraycopy(enc, 0, packet, 5 + len, enc.length);

        len += enc.length;

        // The MAC covers the body from the session id length byte through the ciphertext: 1 + sid
        // + 2 + ciphertext.
        byte[] mac = new byte[3 + sessionId.length + enc.length];
        System.arraycopy(packet, 5, mac, 0, mac.length);

        byte[] tmp = getMac(this.outMacKey, mac);
        System.arraycopy(tmp, 0, packet, 5 + len, 20);
        len += 20;

        packet[0] = (byte) 0x03;
        packet[1] = (byte) 0x02;
        packet[2] = (byte) 0x00;

        // The length counts the body including the MAC, matching the check in decrypt.
        packet[3] = (byte) ((len >> 8) & 0xff);
        packet[4] = (byte) (len & 0xff);

        return packet;
    }

    /**
     * encrypt byte array to String
     * @param data data to encrypt
     * @return encrypted String
     * @throws XCException
     */
    public String encryptB64(byte[] data) throws XCException {
        byte[] input = encrypt(data);

        byte[] b64output = XCBase64.encode(input);

        return new String(b64output);
    }

    /**
     * decrypt byte array
     * @param data data to decrypt
     * @return decrypted data
     * @throws XCException
     */
    public byte[] decrypt(byte[] data) throws XCException {
        if ((data == null) || (data.length == 0))
            throw new XCException("Invalid input");

        if (data[0] != 0x03)
            throw new XCException("Invalid content type");
        if (data[1] != 0x02)
            throw new XCException("Invalid version");

        int len = ((data[3] & 0xff) << 8) | (data[4] & 0xff);
        // The total must equal the 5-byte header plus the declared length exactly.
        if ((len + 5) != data.length)
            throw new XCException("Invalid message length");

        int slen = data[5];
        if (this.sessionId.length != (int) slen)
            throw new XCException("Invalid session id length");

        for (int i = 0; i < slen; i++)
            if (data[6 + i] != this.sessionId[i])
                throw new XCException("Invalid session id not matched");

        int pos = 6 + slen;
        // Everything after the header except the trailing 20-byte MAC is authenticated, and the
        // MAC is checked before any decryption.
        int tmpLen = len - 20;
        byte[] maccheck = new byte[tmpLen];
        System.arraycopy(data, 5, maccheck, 0, maccheck.length);

        // mac check
        byte[] macdata = getMac(this.inMacKey, maccheck);
        byte[] recvMac = new byte[20];
        System.arraycopy(data, 5 + maccheck.length, recvMac, 0, 20);
        // MessageDigest.isEqual compares all bytes regardless of where they first differ.
        if (!MessageDigest.isEqual(macdata, recvMac)) {
            throw new XCException("Bad mac");
        }

        int plainDataLen = ((data[pos++] & 0xff) << 8) | (data[pos++] & 0xff);
        byte[] plainData = new byte[plainDataLen];
        System.arraycopy(data, pos, plainData, 0, plainDataLen);

        XCSeed seed = new XCSeed();
        byte[] decData = seed.CBCDecrypt(plainData, this.inKey, this.inIv);

        // The last plaintext byte is the padding count written by encrypt; values above 16 are
        // rejected.
        int padLen = decData[decData.length - 1];

        if (padLen > 16)
            throw new XCException("Invalid padding. padLen = " + padLen);

        // sequence number
        int msgSeq = 0;
        for (int i = 0; i < 4; i++)
            msgSeq = (msgSeq << 8) | (decData[i] & 0xff);

        // With the check on, each sequence number must exceed the last one received. E.g. after 5,
        // a repeated 5 or a 3 is rejected.
        if (this.seqCheck == 1) {
            if (msgSeq <= this.inSeq) {
                throw new XCException("Replay dectection");
            }
        }
        // Recorded even when the check is off, so turning it on later compares against the latest
        // message.
        this.inSeq = msgSeq;

        // The declared data length drops the padding. Plaintext starts after the 4-byte sequence
        // and the 2-byte length.
        int datalen = (decData[4] & 0xff) << 8 | (decData[5] & 0xff);

        byte[] result = new byte[datalen];
        System.arraycopy(decData, 6, result, 0, datalen);

        return result;
    }

    /**
     * decrypt Base64 encoded String
     * @param data Base64 encoded data to decrypt
     * @return decrypted data
     * @throws XCException
     */
    public byte[] decryptB64(String data) throws XCException {
        byte[] input = XCBase64.decode(data);

        byte[] out = decrypt(input);

        return out;
    }

    /**
     * set the session id length
     * @param value session id length
     */
    public void setSidLen(int value)
    {
        // Takes effect at the next handshake. decrypt compares against the length of the current
        // session id, not this value.
        this.sidLen = value;
    }

    /**
     * get the session id length
     * @return session id length
     */
    public int getSidLen()
    {
        return this.sidLen;
    }

    /**
     * turn on sequence check while decryption
     */
    public void seqCheckOn(){
        this.seqCheck = 1;
    }

    /**
     * turn off sequence check while decryption
     */
    public void seqCheckOff(){
        this.seqCheck = 0;
    }

    /**
     * do not make long message
     */
    public void msgShort()
    {
        this.longMessage = 0;
    }

    /**
     * make long message
     */
    public void msgLong()
    {
        this.longMessage = 1;
    }
}
