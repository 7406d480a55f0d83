package com.sf.xc3;

import java.io.Serializable;

/**
 * XC PKCS7
 */
public class XCPkcs7Util extends XCPkcs7 implements Serializable{

    /**
     * Joins a directory with the fixed file names signCert.der and signPri.key.
     */
    static final String fileSeparator;
    	
    /**
     * This flag is static and shared by every instance. Once any constructor loads a key, the two
     * String constructors return at once without setting a key on the new instance.
     */
    static boolean loaded = false;
    
    static {
        fileSeparator = System.getProperty("file.separator");
    }  
    
    public XCPkcs7Util() {
    }
  
    /**
     * @param certValue
     * @param privateKeyValue
     * @param password
     * @throws XCException
     */    
    public XCPkcs7Util(byte[] certValue, byte[] privateKeyValue, String password) throws XCException {

        byte[] privateKeyDer = null;
        XCPkcs8Util pkcs8 = new XCPkcs8Util();
        // A null result is reported as a wrong password.
        privateKeyDer = pkcs8.GetDecryptedPrivateKey(privateKeyValue, password);
        
        if (privateKeyDer == null)
            throw new XCException("Password is wrong");
        // Gives envelopeVerify the key it needs to unwrap content keys.
        setPrivateKey(privateKeyDer);
        loaded = true;
    }   
    
    /**
     * @param SignCert
     * @param SignPri
     * @param SignPassword
     * @throws XCException
     */    
    public XCPkcs7Util(String SignCert, String SignPri, String SignPassword) throws XCException {
        if (loaded)
            return;
        
        XCUtil.readFile(SignCert);
        byte[] privateKeyValue = XCUtil.readFile(SignPri);

        // private key
        byte[] privateKeyDer = null;
        // The private key file is decrypted with the given password. A null result is reported as
        // a wrong password.
        XCPkcs8Util pkcs8 = new XCPkcs8Util();
        privateKeyDer = pkcs8.GetDecryptedPrivateKey(privateKeyValue, SignPassword);
        
        if (privateKeyDer == null)
            throw new XCException("Password is wrong");
        setPrivateKey(privateKeyDer);
        loaded = true;
    }   

    /**
     * @param Dir
     * @param Password
     * @throws XCException
     */    
    public XCPkcs7Util(String Dir, String Password) throws XCException {
        if (loaded)
            return;
        
        // The directory must hold signCert.der and signPri.key.
        XCUtil.readFile(Dir + fileSeparator + "signCert.der");
        byte[] privateKeyValue = XCUtil.readFile(Dir + fileSeparator + "signPri.key");

        // private key
        byte[] privateKeyDer = null;

        XCPkcs8Util pkcs8 = new XCPkcs8Util();
        privateKeyDer = pkcs8.GetDecryptedPrivateKey(privateKeyValue, Password);
        
        if (privateKeyDer == null)
            throw new XCException("Password is wrong");
        setPrivateKey(privateKeyDer);
        loaded = true;
    }   
    
    /**
     * PKCS#7 전자서명(signedData)
     */
    public byte[] sign(byte[] source, byte[] SignCertVid, byte[] SignPriVid, String SignPassword) throws XCException {
        // Every sign variant ends here, and this call also sets privateKeyInfo.
        byte[] Form = EncodeSingedData(source, SignCertVid, SignPriVid, SignPassword);
        return Form;

    }

    /**
     * sign(signedData)
     * @return PKCS#7 : signedData form
     */
    
    public byte[] sign(byte[] source, String SignCertPath, String SignPriPath, String SignPassword) throws XCException {
        
        byte[] SignCertVid = XCUtil.readFile(SignCertPath);
        byte[] SignPriVid = XCUtil.readFile(SignPriPath);
        
        return EncodeSingedData(source, SignCertVid, SignPriVid, SignPassword);
    }

    /**
     * 공인인증서 위치를 경로로 설정.
     * <br>
     * 경로에 signCert.der, signPri.key 파일이 존재해야 함.
     * @param source ..
     * @param Dir  ..
     * @param Password ..
     * @return PKCS#7 : signedData form
     */    
    public byte[] sign(byte[] source, String Dir, String Password) throws XCException {
        byte[] SignCertVid = XCUtil.readFile(Dir + fileSeparator + "signCert.der");
        byte[] SignPriVid = XCUtil.readFile(Dir + fileSeparator + "signPri.key");
        
        return EncodeSingedData(source, SignCertVid, SignPriVid, Password);
    }

    /**
     * 전자서명(signedData)
     * @param source
     * @param SignCertVid
     * @param SignPriVid
     * @param SignPassword
     * @return PKCS#7(signedData) Base64
     * @throws XCException
     */    
    public String signB64(byte[] source, byte[] SignCertVid, byte[] SignPriVid, String SignPassword) throws XCException {
        // The Base64 bytes become a String in the platform default charset.
        return new String(XCBase64.encode(sign(source, SignCertVid, SignPriVid, SignPassword)));
    }
    
    /**
     * 전자서명(signedData) Base64
     * @return PKCS#7(signedData) Base64
     */
    public String signB64(byte[] source, String SignCertPath, String SignPriPath, String SignPassword) throws XCException {
        return new String(XCBase64.encode(sign(source, SignCertPath, SignPriPath, SignPassword)));
    }
    
    /**
     *  전자서명(signedData) Base64 
     *  @return PKCS#7(signedData) Base64
     */
    public String signB64(byte[] source, String Dir, String Password) throws XCException {
        return new String(XCBase64.encode(sign(source, Dir, Password)));
    }

    /**
     * 전자서명(signedData) Hex
     * @return PKCS#7(signedData) Hex
     */
    public String signHex(byte[] source, byte[] SignCertVid, byte[] SignPriVid, String SignPassword) throws XCException {
        // Produces lowercase hex of the same DER as sign.
        return XCHex.encodeLower(sign(source, SignCertVid, SignPriVid, SignPassword));
    }

    /**
     * 전자서명(signedData) Hex
     * @return PKCS#7(signedData) Hex
     */
    public String signHex(byte[] source, String SignCertPath, String SignPriPath, String SignPassword) throws XCException {
        return XCHex.encodeLower(sign(source, SignCertPath, SignPriPath, SignPassword));
    }

    /**
     * 전자서명(signedData) Hex
     * @return PKCS#7(signedData) Hex
     */
    public String signHex(byte[] source, String Dir, String Password) throws XCException {
        return XCHex.encodeLower(sign(source, Dir, Password));
    }

    
    
    /**
     * 봉투화(envelopedData)
     * @See {@link #EncodeEnvelopedData(byte[], byte[])} 
     * @return PKCS#7 : envelopedData form
     */
    public byte[] envelope(byte[] source, String KmCertPath) throws XCException {
            byte KmCertVid[] = XCUtil.readFile(KmCertPath);
        return EncodeEnvelopedData(source, KmCertVid);
    }
    
    /**
     * 봉투화(envelopedData)
     * @See {@link #EncodeEnvelopedData(byte[], byte[])} 
     * @return PKCS#7 : envelopedData form
     */    
    public byte[] envelope(byte[] source, byte[] KmVidCert) throws XCException {
        return EncodeEnvelopedData(source, KmVidCert);
    }

    /**
     * 봉투화(envelopedData) Base64 
     * @see {@link #EncodeEnvelopedData(byte[],byte[])}
     * @return PKCS#7 Base64
     */    
    public String envelopeB64(byte[] source, byte[] KmCertVid) throws XCException {
        return new String(XCBase64.encode(EncodeEnvelopedData(source, KmCertVid)));
    }

    /**
     * 봉투화(envelopedData) Hex
     * @see {@link #EncodeEnvelopedData(byte[],byte[])}
     * @return PKCS#7 Hex
     */    
    public String envelopeHex(byte[] source, byte[] KmCertVid) throws XCException {
        return XCHex.encodeLower(EncodeEnvelopedData(source, KmCertVid));
    }
    
    
    /**
     * 복화(envelopedData 복원)
     * @see {@link #dEncodeEnvelopedData(byte[])}
     * @see {@link #setPrivateKey(byte[])}
     * @throws XCException
     */    
    public byte[] envelopeVerify(byte[] source) throws XCException {
        // Rejected here, before any parsing. Decryption needs a private key set beforehand.
        if (source == null)
            throw new XCException("input is null");
        return dEncodeEnvelopedData(source);
    }
    
    /**
     * 복화(envelopedData 복원)
     *
     * @see {@link #dEncodeEnvelopedData(byte[])}
     * @see {@link #setPrivateKey(byte[])}
     * @throws XCException
     */    
    public byte[] envelopeHexVerify(byte[] source) throws XCException {
        byte[] binary = XCHex.decode(source);
        return envelopeVerify(binary);
    }

    /**
     * 복화(envelopedData 복원)
     *
     * @see {@link #dEncodeEnvelopedData(byte[])}
     * @see {@link #setPrivateKey(byte[])}
     * @throws XCException
     */    
    public byte[] envelopeHexVerify(String source) throws XCException {
        // Hex is decoded to DER first, then the input goes through the same null check and parse.
        byte[] binary = XCHex.decode(source);
        return envelopeVerify(binary);
    }

    /**
     * 보안토큰번호와 함께 전자서명한다.
     *  
     * @See {@link #signIdv(byte[], String, String, String)}
     * @return PKCS#7 Blob(전자서명 + 보안토큰번호)
     */    
    public byte[] signIdv(byte[] source, String Dir, String Password) throws XCException {
    	// Passes a null IdvNo through to getIdvMsg.
    	return signIdv( source, Dir, Password, null );
    }
        
    /**
     * @see {@link #sign(byte[], byte[], byte[], String)}
     * @see {@link XCIdv#getIdvMsg(byte[], XCPrivateKeyInfo, String)}
     * @return PKCS#7 Blob(전자서명 + 보안토큰번호)  
     */
    public byte[] signIdv(byte[] source, String Dir, String Password, String IdvNo) throws XCException {
        byte[] SignCertVid = XCUtil.readFile(Dir + fileSeparator + "signCert.der");
        byte[] SignPriVid = XCUtil.readFile(Dir + fileSeparator + "signPri.key");       
       return signIdv(source, SignCertVid, SignPriVid, Password, IdvNo);
    }    

    /**
     * 결과 형식 : 0x01, 서명 길이(2 byte), 서명, idv 길이(2 byte), idv 메시지
     * 
     * @see {@link #sign(byte[], byte[], byte[], String)}
     * @see {@link XCIdv#getIdvMsg(byte[], XCPrivateKeyInfo, String)}
     * @return PKCS#7 Blob(전자서명 + 보안토큰번호)  
     */
    public byte[] signIdv(byte[] source, byte[] SignCertVid, byte[] SignPri, String SignPassword, String IdvNo) throws XCException {
        // Signing must come first, because it assigns privateKeyInfo, which getIdvMsg receives.
        byte[] pkcs7 = sign( source, SignCertVid, SignPri, SignPassword);
        
        XCIdv idv = new XCIdv();    
        byte[] idvMsg = idv.getIdvMsg(SignCertVid, privateKeyInfo, IdvNo);
                        
        // Layout is 0x01, a 2-byte big-endian signature length, the signature, a 2-byte idv
        // length, then the idv message. For example, a 1200-byte signature is written as 0x04
        // 0xB0. Each part must be under 65536 bytes, because only the low 16 bits are kept.
        byte[] rp = new byte[1 + 2 + pkcs7.length + 2 + idvMsg.length];
        int pos =0;
        rp[pos++] = (byte)0x01;
        rp[pos++] = (byte)((pkcs7.length >>> 8) & 0x00FF);
        rp[pos++] = (byte)((pkcs7.length) & 0x00FF);
        System.arraycopy(pkcs7,0,rp,pos,pkcs7.length);pos+=pkcs7.length;
        rp[pos++] = (byte)((idvMsg.length >>> 8) & 0x00FF);
        rp[pos++] = (byte)((idvMsg.length) & 0x00FF);
        System.arraycopy(idvMsg,0,rp,pos,idvMsg.length);
        
        return rp;
    }
    
}
