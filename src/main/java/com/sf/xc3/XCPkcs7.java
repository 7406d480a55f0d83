/*
 * Builds and parses PKCS#7 structures as raw DER byte arrays: signedData carrying an RSA PKCS#1
 * v1.5 signature over the content, and envelopedData whose content is padded and encrypted in CBC
 * mode by XCSeed under a random 16-byte key, with that key RSA-encrypted for one recipient
 * certificate. Encoders build each child element first, join the pieces with System.arraycopy and
 * then wrap them through XCDer. Each decoder whose name starts with d takes a buffer and an offset
 * and returns the number of bytes it consumed, so callers chain decoders by adding each result to
 * a running offset. The fields key and iv carry the content key and IV between steps, so the steps
 * must run in the order that EnvelopedData and dEnvelopedData call them.
 */
package com.sf.xc3;

import java.io.Serializable;

/**
 * PKCS7
 * <br>
 * PKCS#1(private key)를 설정하고
 * <br>
 * ContentInfo(signed data)<br>
 *            (envelopeData)<br>
 * <br>
 * Version
 * 버전 번호
 * <br>
 * digestAlgorithm
 * 다이제스트 알고리즘 : SHA1
 * <br>
 * certificates
 * 서명자의 공개키 인증서
 * <br>
 * encryptedDigest
 * 서명한 결과값
 * <br>
 */

public class XCPkcs7 implements Serializable {
    
    /**
     * DER helper shared by every encode and decode step.
     */
    public XCDer der = new XCDer();

    /**
     * When nonzero, SignedData puts the signer certificate in a [0] block; the constructor and
     * AddCert set it to 1, and OmitCert sets it to 0.
     */
    int certIncluded;
    /**
     * 16-byte content key, set at random by EncryptedKey when enveloping or recovered by
     * dEncryptedKey when opening; EncryptedContent and dEncryptedContent read it.
     */
    private byte[] key = null;
    /**
     * 16-byte CBC IV, set at random by ContentEncryptionAlgorithmIdentifier or read back from the
     * message by dContentEncryptionAlgorithmIdentifier.
     */
    private byte[] iv = null;
    /**
     * Plaintext with its padding removed, written by dEncryptedContent and returned by
     * dEncodeEnvelopedData.
     */
    public byte[] mDecrypted;
    
    /**
     * Filled only by the password overload of EncodeSingedData; GetPrivateKeyInfo throws while it
     * is null.
     */
    XCPrivateKeyInfo privateKeyInfo;
    
    /**
     * private key
     */
    private XCPkcs1PrivateKey privateKey = null;
 
    /**
     * generator
     */
    public XCPkcs7() {
        // Certificates are included in signedData unless OmitCert is called.
        certIncluded = 1;
    }

    /**
     * Set private key
     * PKCS#1 (private key)
     */    
    public void setPrivateKey(byte[] pkcs1) throws XCException {
        // Must be called before an envelope is opened: dEncryptedKey uses this key to decrypt the
        // content key and throws if it was never set.
        privateKey = new XCPkcs1PrivateKey(pkcs1);
    }
    
    /**
     * Sign PKCS#7
     */
    public byte[] EncodeSingedData(byte[] src,byte[] SignerCert,byte[] SignerKey, String password) throws XCException {

        // The password becomes bytes in the platform default charset before the null checks, so a
        // null password fails here rather than with an XCException.
        byte[] passwd = password.getBytes();
        
        byte[] pkcs7Form;
        
        if (src == null) throw new XCException("src is null");
        if (SignerCert == null) throw new XCException("cert is null");
        if (SignerKey == null) throw new XCException("key is null");

        XCPkcs8Util pkcs8 = new XCPkcs8Util();
        // Decrypts the PKCS#8-protected SignerKey with the password; the result is the raw key
        // that the three-argument overload signs with.
        byte[] privateKeyDer = pkcs8.GetDecryptedPrivateKey(SignerKey, passwd);
        
        // Kept after decryption so that GetPrivateKeyInfo can return it once signing has finished.
        privateKeyInfo = pkcs8.GetPrivateKeyInfo();
        
        pkcs7Form = EncodeSingedData(src, SignerCert, privateKeyDer);  
        return pkcs7Form;
    }


    /**
     * Sign PKCS7
     */
    public byte[] EncodeSingedData(byte[] src,byte[] SignerCert,byte[] SignerKey) throws XCException {
        int l0;
        
        byte[] contentType;
        byte[] signedData;
        byte[] signedData1;
        byte[] signedData2;

        // m_sContentType = oid(pkcs7-signedData)
    	contentType = XCOid.pkcs7SignedData;
        
    	signedData = SignedData(src,SignerCert,SignerKey);
    	// The signedData SEQUENCE becomes the [0] content of the outer ContentInfo.
    	signedData1 = der.CONTEXTSPECIFIC(signedData,(byte)(0));
    	
    	// The OID constant is copied in as bytes that are already encoded, followed by the [0]
    	// block; the outer SEQUENCE is added at the return.
    	signedData2 = new byte[contentType.length+signedData1.length];
    	l0 = 0;
    	System.arraycopy(contentType,0,signedData2,l0,contentType.length);
    	l0+=contentType.length;
    	System.arraycopy(signedData1,0,signedData2,l0,signedData1.length);
    	
    	return der.SEQUENCE(signedData2);
    }

    /**
     * enveloped data encode
     */
    public byte[] EncodeEnvelopedData(byte[] src, byte[] ReceiverCert) throws XCException {
        byte[] contentType;
        byte[] envelopedData;
        
        if(src==null) throw new XCException("src is null");
        if(ReceiverCert==null) throw new XCException("cert is null");
        
        int l0;
        byte[] signedData1;
        byte[] signedData2;
        
        // m_sContentType = oid(pkcs7-envelopedData)
        contentType = XCOid.pkcs7EnvelopedData;
    
        // Inside EnvelopedData the recipient step creates key first, and then the content step
        // creates iv and encrypts with both.
        envelopedData = EnvelopedData(src,ReceiverCert);
    
        signedData1 = der.CONTEXTSPECIFIC(envelopedData,(byte)(0));
    
        signedData2 = new byte[contentType.length + signedData1.length];
        l0 = 0;
        System.arraycopy(contentType,0,signedData2,l0,contentType.length);
        l0+=contentType.length;
        System.arraycopy(signedData1,0,signedData2,l0,signedData1.length);
    
        return der.SEQUENCE(signedData2);
    }

    public byte[] dEncodeEnvelopedData(byte[] pkcs7Form) throws XCException {
        
        int l0;
        
        XCDerType cs;
        
        l0 = 0;
        // Only the outer SEQUENCE header is skipped, because ret is the header size, so decoding
        // continues inside its content.
        cs = der.dSEQUENCE(pkcs7Form, l0);
        l0 += cs.ret;
        
        // Throws unless the next bytes equal the encoded envelopedData OID.
        l0 += dContentType(pkcs7Form, l0);
        // A nonzero spec on the [0] wrapper is rejected before its content is decoded.
        cs = der.dCONTEXTSPECIFIC(pkcs7Form, l0);
        if (cs.spec != 0) {
            throw new XCException("Tag is not constructed type");
        }
        l0 += cs.ret;
        // As a side effect, decoding fills key, then iv, then mDecrypted; the consumed length it
        // returns is not needed afterwards.
        l0 += dEnvelopedData(pkcs7Form, l0);
        
        // Holds the plaintext from this call, since any earlier mismatch throws first.
        return mDecrypted;
    }

    /**
     * Check content type
     * 
     * OID(Protocol)
     * <code>
     * oid(pkcs7-envelopedData)
     * </code>
     */
    public int dContentType(byte[] buf, int offset) throws XCException {

        int i0;
        int l0;
        
        l0 = offset;
        
        // Compares byte for byte against the full OID encoding, tag and length included, starting
        // at offset.
        i0 = der.byteCompare(buf,l0,XCOid.pkcs7EnvelopedData,0,XCOid.pkcs7EnvelopedData.length);
        if (i0 != 0) {
            throw new XCException("Content type is not match");
        }
        l0 += XCOid.pkcs7EnvelopedData.length;
        
        // The consumed length is just the length of the OID encoding.
        return l0 - offset;
    }

    /**
     * Enveloped data decode
     */
    public int dEnvelopedData(byte[] buf, int offset) throws XCException {

        int l0;
        
        l0 = offset;
        // Enters the EnvelopedData SEQUENCE, whose children follow in encode order: version 0,
        // recipientInfos, encryptedContentInfo.
        l0 += der.dSEQUENCE(buf, l0).ret;
        l0 += dVersion(buf, l0,0);
        l0 += dRecipientInfos(buf, l0);
        // Must run after dRecipientInfos, because content decryption needs the key that step
        // recovers.
        l0 += dEncryptedContentInfo(buf, l0);

        return l0 - offset;
    }

    /**
     * Sign PKCS#7 : RSA
     */
     public byte[] SignedData(byte[] src,byte[] SignerCert,byte[] SignerKey) throws XCException
     {
        byte[] version;
        byte[] digestAlgorithms;
        byte[] contentInfo;
        byte[] xcertificates=null;
        int l0;
        byte[] signerInfos;
        byte[] sequenceData;
        byte[] returnData;
        
        int xcertificatesLen =0;
        
        /*
         * Version ::= INTEGER
         * reference : XCPkcs7.Version()
         */
        version = Version();

        
        /*
         * DigestAlgorithms : SET { sha-1 }
         */        
        digestAlgorithms = DigestAlgorithmIdentifiers();

        xcertificates = null;
        
        // Wraps the whole source as pkcs7-data, so the signedData carries the content itself.
        contentInfo = ContentInfo(src);

        // The certificate bytes go in unchanged inside [0]; when certIncluded is 0, the block and
        // its length are left out entirely.
        if (certIncluded != 0) {
            xcertificates = der.CONTEXTSPECIFIC(SignerCert, (byte) 0);
            xcertificatesLen = xcertificates.length;
        }
                
        // Signs src separately from the copy stored in contentInfo.
        signerInfos = SignerInfos(src,SignerCert,SignerKey);

        // The total length is computed first; xcertificatesLen stays 0 when certificates are
        // omitted, so the array has no gap.
        sequenceData = new byte[version.length + digestAlgorithms.length + contentInfo.length + xcertificatesLen + signerInfos.length];
        l0 = 0;
        System.arraycopy(version,0,sequenceData,l0,version.length);
        l0+=version.length;
        System.arraycopy(digestAlgorithms,0,sequenceData,l0,digestAlgorithms.length);
        l0+=digestAlgorithms.length;
        System.arraycopy(contentInfo,0,sequenceData,l0,contentInfo.length);
        l0+=contentInfo.length;

        if (xcertificatesLen != 0) {
            System.arraycopy(xcertificates,0,sequenceData,l0,xcertificates.length);
            l0+=xcertificates.length;
        }
        System.arraycopy(signerInfos,0,sequenceData,l0,signerInfos.length);
        
        returnData = der.SEQUENCE(sequenceData);
        return returnData;
    }

    /**
     * Version
     */
    public byte[] Version() {
        
        // Version 1 is used for signedData and SignerInfo, while EnvelopedData and RecipientInfo
        // pass 0.
        int version = 1;
        return Version(version);
    }
    
    /**
     * Version
     */    
    public byte[] Version(int version) {
        // DER INTEGER with tag 0x02 and a one-byte length; only the low eight bits of version are
        // kept, so values 0 to 127 encode as themselves.
        byte[] returnValue = new byte[3];
        returnValue[0] = (byte) 0x02;
        returnValue[1] = (byte) 0x01;
        returnValue[2] = (byte) version;
        
        return returnValue;
    }

    /**
     * Decode version
     *
     */
    public int dVersion(byte[] buf, int offset, int version) throws XCException {
        int l0;
        XCDerType cs;
        
        l0 = offset;
        // Reads the INTEGER at offset; any value other than the expected version stops decoding.
        cs = der.dINTEGER(buf, l0);
        if (cs.num != version) {
            throw new XCException("Invalid version");
        }
        
        l0 += cs.ret;
        return l0 - offset;
    }

    /**
     * Version decode
     */
    public int dVersion(byte[] buf, int offset) throws XCException {
        int l0;
        
        l0 = offset;
        // Skips the INTEGER without checking its value.
        l0 += der.dINTEGER(buf, l0).ret;
        return l0 - offset;
    }

    /**
     * Return 
     * @param buf PKCS#7
     * @param offset
     * @return version
     */    
    public int getVersion(byte[] buf, int offset) throws XCException {
        
        XCDerType cs;
        
        // Reads the value without advancing any offset, so the caller must know where the INTEGER
        // starts.
        cs =  der.dINTEGER(buf, offset);
        return cs.num;
    }
    
    /**
     * Digest Algorithm Identifier
     */    
    public byte[] DigestAlgorithmIdentifiers() {
        /**
         * OID
         * oid(sha-1)
         */
        byte[] digestAlgorithms;
        byte[] returnValue;
        int l0;
        
        digestAlgorithms = XCOid.digestAlgorithmSha1;
        returnValue = new byte[2 + digestAlgorithms.length];
        // SET tag with a fixed length byte, so the header matches only when
        // XCOid.digestAlgorithmSha1 is 0x0B bytes long.
        returnValue[0] = (byte) 0x31;
        returnValue[1] = (byte) 0x0B;
        l0 = 2;
        System.arraycopy(digestAlgorithms,0,returnValue,l0,digestAlgorithms.length);
        
        return returnValue;
    }


    /**
     * ContentInfo
     */
    public byte[] ContentInfo(byte[] src) {
        byte[] contentType;
        byte[] contentData;
        byte[] contentData2;
        byte[] contentInfo;
        int l0;
        // m_sContentType = oid(pkcs7-data)
        contentType = XCOid.pkcs7Data;
    
        // The content is an OCTET STRING inside [0], placed after the pkcs7-data OID.
        contentData = der.OCTETSTRING(src);
        
        contentData2 = der.CONTEXTSPECIFIC(contentData,(byte)(0));
    
        contentInfo = new byte[contentType.length+contentData2.length];
        
        l0 = 0;
        System.arraycopy(contentType,0,contentInfo,l0,contentType.length);
        l0+=contentType.length;
        System.arraycopy(contentData2,0,contentInfo,l0,contentData2.length);
        
        return der.SEQUENCE(contentInfo);
    }

    /**
     * SignerInfos<br>
     * SignerInfo 를 생성한다.
     * @param src
     * @param SignerCert
     * @param SignerKey
     * @return DER encoded signerInfo
     * @throws XCException
     */
    public byte[] SignerInfos(byte[] src,byte[] SignerCert,byte[] SignerKey) throws XCException {

        byte[] SignerInfo_value;
        byte[] SignerInfo_der;

        // Exactly one SignerInfo goes into the SET.
        SignerInfo_value = SignerInfo(src,SignerCert,SignerKey);
        SignerInfo_der = der.SET(SignerInfo_value);
    
        return SignerInfo_der;
    }


    /**
     * Signer Info
     */
    public byte[] SignerInfo(byte[] src,byte[] SignerCert,byte[] SignerKey) throws XCException {
        byte[] version;
        byte[] issuerAndSerialNumber;
        byte[] digestAlgorithm;
        byte[] encryptionAlgorithm;
        byte[] encryptedDigest;
        
        int l0;
        byte[] signerInfo;
        
        version = Version(); //version
        issuerAndSerialNumber = IssuerAndSerialNumber(SignerCert); //signCert
        // Both algorithm identifiers are copied as ready-encoded constants with no extra wrapping.
        digestAlgorithm = XCOid.digestAlgorithmSha1;
        encryptionAlgorithm = XCOid.RSAEncryption;
        
        // The signature covers src directly; no authenticated attributes are built, so nothing
        // else is signed.
        encryptedDigest = EncryptedDigest(src,SignerKey);
    
        // Fields are joined in SignerInfo order: version, issuerAndSerialNumber, digest algorithm,
        // encryption algorithm, encrypted digest.
        signerInfo = new byte[version.length+issuerAndSerialNumber.length + digestAlgorithm.length+encryptionAlgorithm.length+encryptedDigest.length];
        l0 = 0;
        System.arraycopy(version, 0, signerInfo, l0, version.length);
         l0+=version.length;
         System.arraycopy(issuerAndSerialNumber, 0, signerInfo, l0, issuerAndSerialNumber.length);
         l0+=issuerAndSerialNumber.length;
         System.arraycopy(digestAlgorithm, 0, signerInfo, l0, digestAlgorithm.length);
         l0+=digestAlgorithm.length;
         System.arraycopy(encryptionAlgorithm, 0, signerInfo, l0, encryptionAlgorithm.length);
         l0+=encryptionAlgorithm.length;
         System.arraycopy(encryptedDigest, 0, signerInfo, l0, encryptedDigest.length);
    
         return der.SEQUENCE(signerInfo);
    }


    /**
     * Issuer and Serial Number
     */
     public byte[] IssuerAndSerialNumber(byte[] SignerCert) throws XCException {

        XCX509Util x509;
        byte[] issuerName;
        byte[] serialNumber;
        byte[] rp;
        int l0;


        x509 = new XCX509Util(SignerCert);

        // The issuer name and serial number are taken from the certificate already in DER, so they
        // match the certificate byte for byte.
        issuerName = x509.getIssuerDer();
        serialNumber = x509.getSerialNumberDer(); //x509.tbsCertificate.serialNumber

        rp = new byte[issuerName.length+serialNumber.length];
        l0 = 0;
        System.arraycopy(issuerName, 0, rp, l0, issuerName.length);
        l0+=issuerName.length;
        System.arraycopy(serialNumber, 0, rp, l0, serialNumber.length);
        return der.SEQUENCE(rp);
    }

    public int dIssuerAndSerialNumber(byte[] buf, int offset) throws XCException {
        
        XCDerType seq;

        int l0;

        byte[] rp;
        
        l0 = offset;
               
        // Skips the whole element, consuming the header size ret plus the content length len; for
        // example, 4 plus 120 gives 124 bytes consumed.
        seq = der.dSEQUENCE(buf, l0);
        l0 += seq.ret;

        rp = new byte[seq.len];
        System.arraycopy(buf,l0,rp,0,seq.len);
        l0+=seq.len;
        
        return l0-offset;
    }

    /**
     * Encrypted Digest
     */
    public byte[] EncryptedDigest(byte[] src, byte[] SignerKey) throws XCException {
        byte[] sign;
        XCPkcs1 pkcs1 = new XCPkcs1();
        XCPkcs1PrivateKey pkcs1Key = null;

        pkcs1Key = new XCPkcs1PrivateKey(SignerKey);
        // The raw key bytes are parsed as a PKCS#1 private key here, so a malformed key fails in
        // this constructor.
        sign = pkcs1.RsassaPkcs1V15Sign(pkcs1Key, src);

        // The signature bytes are stored as an OCTET STRING, the last SignerInfo field.
        return der.OCTETSTRING(sign);
    }


    /**
     * Enveloped data
     * @throws XCException
     */
    public byte[] EnvelopedData(byte[] src, byte[] ReceiverCert) throws XCException {
        
        byte[] version = null;
        byte[] recipientInfos = null;
        byte[] encryptedContentInfo = null;
        byte[] envelopedData = null;
        int l0;
        version = Version(0);
        // Must come before EncryptedContentInfo, because RecipientInfos calls EncryptedKey, which
        // sets the key field that the encryption reads.
        recipientInfos = RecipientInfos(ReceiverCert);
        encryptedContentInfo = EncryptedContentInfo(src);
        
        envelopedData = new byte[version.length+recipientInfos.length+encryptedContentInfo.length];
        l0 = 0;
        System.arraycopy(version,0,envelopedData,l0,version.length);l0+=version.length;
        System.arraycopy(recipientInfos,0,envelopedData,l0,recipientInfos.length);l0+=recipientInfos.length;
        System.arraycopy(encryptedContentInfo,0,envelopedData,l0,encryptedContentInfo.length);l0+=encryptedContentInfo.length;
        
        return der.SEQUENCE(envelopedData);
    }

    /**
     * Recipient Infos (Encode)
     */
    public byte[] RecipientInfos(byte[] ReceiverCert) throws XCException {
        byte[] recipientInfo;
        recipientInfo = RecipientInfo(ReceiverCert);
        
        return der.SET(recipientInfo);
    }

    /**
     * Recipient Infos (Decode)
     */
    public int dRecipientInfos(byte[] buf, int offset) throws XCException {

        int l0;

        l0 = offset;
        l0 += der.dSET(buf, l0).ret;

        // Reads exactly one RecipientInfo from the SET, matching what RecipientInfos writes.
        l0 += dRecipientInfo(buf, l0);

        return l0 - offset;
    }

    /**
     * Recipient Info (Encode)
     */
    public byte[] RecipientInfo(byte[] ReceiverCert) throws XCException {
        
        byte[] version = null;
        byte[] issuerAndSerialNumber = null;
        byte[] keyEncryptionAlgorithm = null;
        byte[] encryptionKey = null;
        byte[] RecipientInfo = null;
        int l0;

        version = Version(0);
        issuerAndSerialNumber = IssuerAndSerialNumber(ReceiverCert);
        keyEncryptionAlgorithm = XCOid.RSAEncryption;
        // Generates the content key as a side effect and returns it RSA-encrypted for this
        // certificate.
        encryptionKey = EncryptedKey(ReceiverCert);

        RecipientInfo = new byte[version.length+issuerAndSerialNumber.length+keyEncryptionAlgorithm.length+encryptionKey.length];
        l0 = 0;
        System.arraycopy(version,0,RecipientInfo,l0,version.length);l0+=version.length;
        System.arraycopy(issuerAndSerialNumber,0,RecipientInfo,l0,issuerAndSerialNumber.length);l0+=issuerAndSerialNumber.length;
        System.arraycopy(keyEncryptionAlgorithm,0,RecipientInfo,l0,keyEncryptionAlgorithm.length);l0+=keyEncryptionAlgorithm.length;
        System.arraycopy(encryptionKey,0,RecipientInfo,l0,encryptionKey.length);l0+=encryptionKey.length;

        RecipientInfo = der.SEQUENCE(RecipientInfo);

        return RecipientInfo;
    }

    /**
     * Recipient Info (Decode)
     */    
    public int dRecipientInfo(byte[] buf, int offset) throws XCException {
        
        int l0;
        int i0;
        
        l0 = offset;
        l0 += der.dSEQUENCE(buf, l0).ret;
        // The RecipientInfo version must be 0, as RecipientInfo writes it.
        l0 += dVersion(buf, l0, 0);
        l0 += dIssuerAndSerialNumber(buf, l0);

        // Only the RSAEncryption identifier is accepted, and its encoding must appear right after
        // the issuer and serial number.
        i0 = der.byteCompare(buf,l0,XCOid.RSAEncryption,0,XCOid.RSAEncryption.length);
        if(i0 != 0) {
            throw new XCException("Invalid KeyEncryptionAlgorithm");
        }
        l0+=XCOid.RSAEncryption.length;

        l0 += dEncryptedKey(buf, l0);

        return l0 - offset;
    }
        
    /**
     * Encrypted key
     */
    public byte[] EncryptedKey(byte[] ReceiverCert) throws XCException {
        
        XCRand rand = new XCRand();
        XCPkcs1 pkcs1 = new XCPkcs1();

        byte[] encryptedKey = null;
    
        // Each call makes a fresh 16-byte key that overwrites any earlier one, so each envelope
        // gets its own content key.
        key = rand.getRandByte(16);

        XCX509Util x509 = new XCX509Util(ReceiverCert);

        XCPkcs1PublicKey publicKey = x509.getPkcs1PublicKey();
    
        // PKCS#1 v1.5 encryption with the public key taken from the receiver certificate.
        encryptedKey = pkcs1.RsaesPkcs1V15Encrypt(publicKey,key);

        encryptedKey = der.OCTETSTRING(encryptedKey);
        return encryptedKey;
    }

    public int dEncryptedKey(byte[] buf, int offset) throws XCException {
        
        int l0;
        
        XCDerType encryptedKey;
        XCPkcs1 pkcs1 = new XCPkcs1();

        l0 = offset;
        encryptedKey = der.dOCTETSTRING(buf, l0);
        l0 += encryptedKey.ret;

        
        // Blocks decryption before setPrivateKey has been called; otherwise the recovered bytes
        // replace key.
        if (privateKey == null) {
            throw new XCException("mPrivaetKey is null");
        }
        key = pkcs1.RsaesPkcs1V15Decrypt(privateKey, encryptedKey.dest);
        
        return l0 - offset;
    }

    /**
     * Encrypted content info (Encode)
     */
    public byte[] EncryptedContentInfo(byte[] src) throws XCException {

        int l0;

        byte[] contentType = null;
        byte[] contentEncryptionAlgorithmIdentifier = null;
        byte[] encryptedContent = null;
        byte[] encryptedContentInfo = null;

        // m_sContentType = oid(pkcs7-data)
        contentType = XCOid.pkcs7Data;

        // Sets iv as a side effect, so it must run before EncryptedContent, which encrypts with
        // that iv.
        contentEncryptionAlgorithmIdentifier = ContentEncryptionAlgorithmIdentifier();

        encryptedContent = EncryptedContent(src);

        encryptedContentInfo = new byte[contentType.length+contentEncryptionAlgorithmIdentifier.length+encryptedContent.length];

        l0 = 0;
        System.arraycopy(contentType,0,encryptedContentInfo,l0,contentType.length);
        l0+=contentType.length;
        System.arraycopy(contentEncryptionAlgorithmIdentifier,0,encryptedContentInfo,l0,contentEncryptionAlgorithmIdentifier.length);
        l0+=contentEncryptionAlgorithmIdentifier.length;
        System.arraycopy(encryptedContent,0,encryptedContentInfo,l0,encryptedContent.length);
        l0+=encryptedContent.length;

        return der.SEQUENCE(encryptedContentInfo);
    }
    
    /**
     * Encrypted content info (Decode)
     */
    public int dEncryptedContentInfo(byte[] buf, int offset) throws XCException {
        int l0;
        int i0;
        
        l0 = offset;
        l0+=der.dSEQUENCE(buf,l0).ret;
        
        // The inner content type must be pkcs7-data, as EncryptedContentInfo writes it.
        i0=der.byteCompare(buf,l0,XCOid.pkcs7Data,0,XCOid.pkcs7Data.length);
        if (i0 != 0) {
            throw new XCException("contentType mismatch");
        }
        l0+=XCOid.pkcs7Data.length;    
        l0+= dContentEncryptionAlgorithmIdentifier(buf, l0);
        l0+= dEncryptedContent(buf, l0);
        
        return l0 - offset;
    }
    
    /**
     * Content encrypt algorithm identifier (Encode)
     */
     public byte[] ContentEncryptionAlgorithmIdentifier() {
        byte[] rp = null;
        byte[] oid = null;
        int l0 = 0;
        
        byte[] parameter = null;
        XCRand rand = new XCRand();

        oid = XCOid.pbeWithSHA1AndSEED;
    
        // A new random IV for each envelope, placed in the identifier's parameter so the receiver
        // can read it back.
        iv = rand.getRandByte(16);
    
        parameter = der.OCTETSTRING(iv);
    
        rp = new byte[oid.length + parameter.length];
        System.arraycopy(oid,0,rp,l0,oid.length); l0+=oid.length;
        System.arraycopy(parameter,0,rp,l0,parameter.length);
    
        return der.SEQUENCE(rp);
    }


    /**
     * content encrypt alogorithm identifier (Decode)
     */
    public int dContentEncryptionAlgorithmIdentifier(byte[] buf, int offset) throws XCException {

        int i0 = 0;
        int l0 = offset;
        XCDerType parameter;
        
        l0+=der.dSEQUENCE(buf,l0).ret;
        // Only the one algorithm identifier that this class writes is accepted.
        i0 = der.byteCompare(buf,l0,XCOid.pbeWithSHA1AndSEED,0,XCOid.pbeWithSHA1AndSEED.length);
        if (i0 != 0) {
            throw new XCException("Not supported alogrithm");
        }
    
        l0+=XCOid.pbeWithSHA1AndSEED.length;
        parameter = der.dOCTETSTRING(buf,l0);
        
        l0+=parameter.ret;
        // Copies the IV out of the OCTET STRING; its length comes from the message and is not
        // fixed at 16.
        iv = new byte[parameter.len];
        System.arraycopy(parameter.dest,0,iv,0,parameter.len);
    
        return l0 - offset;
    }


    /**
     * Encrypted content(Encode)
     */
    public byte[] EncryptedContent(byte[] src) throws XCException {
        byte[] wrappedSrc;
        byte[] encryptedWrappedSrc;
        int i;
        int wrappedLen;
        byte[] rp;
        XCSeed seed = new XCSeed();

        // padding
        wrappedLen = 16 - (src.length % 16);
        // The pad count is 16 - (length mod 16), from 1 to 16, and every pad byte holds that
        // count: 20 bytes get 12 bytes of value 12 for a total of 32, and 32 bytes get a full
        // block of sixteen 16s for a total of 48.
        wrappedSrc = new byte[src.length + wrappedLen];
        System.arraycopy(src,0,wrappedSrc,0,src.length);
        for (i = src.length; i < wrappedSrc.length; i++) {
            wrappedSrc[i] = (byte) wrappedLen;
        }
        // CBC encryption under the current iv and key fields, both set earlier in the same
        // EnvelopedData call.
        encryptedWrappedSrc = seed.CBCEncrypt(wrappedSrc, iv, key);

        // Wrapped by CONTEXTSPECIFIC0 rather than CONTEXTSPECIFIC; dEncryptedContent reads it back
        // with dCONTEXTSPECIFIC and takes len bytes of content.
        rp = der.CONTEXTSPECIFIC0(encryptedWrappedSrc,(byte)(0));

        return rp;
    }
    
    /**
     * Encrypted content(Decode)
     */
    public int dEncryptedContent(byte[] buf, int offset) throws XCException {

        byte[] wrappedSrc;
        byte[] wrappedSrc2;
        int l0;
        
        int padLen;

        l0 = offset;
        
        // ret is the size of the tag header, and len is the ciphertext length copied out next.
        XCDerType tag = der.dCONTEXTSPECIFIC(buf,l0);
        l0 += tag.ret;

        XCSeed seed = new XCSeed();
        
        wrappedSrc = new byte[tag.len];
        System.arraycopy(buf,l0,wrappedSrc,0,tag.len);
        // Decrypts with key from dEncryptedKey and iv from dContentEncryptionAlgorithmIdentifier,
        // so both must already have run.
        wrappedSrc2 = seed.CBCDecrypt(wrappedSrc,iv,key);

        // The last plaintext byte gives the pad count, from 0 to 255; counts over 16 are rejected,
        // otherwise that many trailing bytes are dropped, so a 32-byte result ending in 12 leaves
        // 20 bytes.
        padLen = wrappedSrc2[wrappedSrc2.length-1] & 0x00FF;
        if( padLen > 16 ) {
            throw new XCException("Invalid padding length" + " : "+ "len = " + padLen);
        }

        mDecrypted = new byte[wrappedSrc2.length - padLen];
        System.arraycopy(wrappedSrc2, 0, mDecrypted, 0, wrappedSrc2.length-padLen);

        return l0 - offset;
    }

    /**
     * include certificate when signing
     */
    public void AddCert() {
        // Restores the constructor default.
        certIncluded = 1;
    }
    
    /**
     * Exclude certificate
     */
    public void OmitCert() {
        // Later SignedData calls leave out the certificates block.
        certIncluded = 0;
    }
    
    public XCPrivateKeyInfo GetPrivateKeyInfo() throws XCException {
    	// Still null until the password overload of EncodeSingedData has run on this instance.
    	if (privateKeyInfo == null) throw new XCException("XCPrivateKeyInfo is null");
    	return privateKeyInfo;
    }    
}
