/*
 * Adds password tasks on top of XCPkcs8: checking a password, re-encrypting a key under a new one
 * (in memory or into a signPri.key file in a given directory) and decrypting the key. Each task
 * first decodes with the given password and treats a null decode as failure. Only a successful
 * GetDecryptedPrivateKey caches the decoded info for GetPrivateKeyInfo. The other methods use
 * locals that shadow that field, so they leave the cache unchanged.
 */
package com.sf.xc3;

import java.io.File;
import java.io.Serializable;

public class XCPkcs8Util extends XCPkcs8 implements Serializable {

  static final String fileSeparator = System.getProperty("file.separator");
  XCPrivateKeyInfo privateKeyInfo = null;

  public int CheckPassword(byte[] derEncryptedKey, String password) throws XCException {
    // getBytes() uses the platform default charset, so the same password string can give different
    // key bytes on systems with different defaults.
    XCPrivateKeyInfo privateKeyInfo = dEncryptedPrivateKeyInfo(derEncryptedKey, password.getBytes());
    if (privateKeyInfo == null) {
      return -1;
    }
    return 1;
  }
  
  public byte[] ChangePassword(byte[] derEncryptedKey,
                              String oldPassword,
                              String newPassword) throws XCException {
    XCPrivateKeyInfo privateKeyInfo = dEncryptedPrivateKeyInfo(derEncryptedKey, oldPassword.getBytes());
    if (privateKeyInfo == null) {
      return null;
    }
    // The new encoding keeps the random bytes from the old key info. It gets a fresh salt but
    // reuses the iteration count the decode just stored.
    byte[] derNewEncPrivateKey = EncryptedPrivateKeyInfo(privateKeyInfo.getDerPrivateKey(), newPassword.getBytes(), privateKeyInfo.getRandom());
    return derNewEncPrivateKey;
  }
  
  public boolean ChangePassword(String keyDir, String oldPassword, String newPassword) throws XCException {
    String path = keyDir + fileSeparator + "signPri.key";

    byte[] encKey = XCUtil.readFile(path);
    byte[] newEncKey = ChangePassword(encKey, oldPassword, newPassword);
    if (newEncKey != null) {
      // The old file is deleted only after re-encryption succeeded, so a wrong old password leaves
      // it untouched.
      File file = new File(path);
      if (file.isFile()) {
        file.delete();
      }
      XCUtil.saveFile(path, newEncKey);
      return true;
    }
    return false;
  }
  
  public boolean ChangePassword(byte[] derEncPrivateKey, String keyDir, String oldPassword, String newPassword) throws XCException {
     // A null key returns false at once, before any decoding or file access.
     if(derEncPrivateKey == null)
       return false;
     
     byte[] derNewEncPrivateKey = null;               
     if( (derNewEncPrivateKey = ChangePassword(derEncPrivateKey, oldPassword, newPassword)) != null ) {      
       String path = keyDir + fileSeparator + "signPri.key";
       File file = new File(path);
       if (file.isFile())
       file.delete();
       
       XCUtil.saveFile(path, derNewEncPrivateKey); 
     } else {  
       return false;
     }          
     return true;
  }
  
  public byte[] GetDecryptedPrivateKey(byte[] encPrivateKey, String password) throws XCException {
    return GetDecryptedPrivateKey(encPrivateKey, password.getBytes());
  }

  public byte[] GetDecryptedPrivateKey(byte[] encPrivateKey, byte[] pin) throws XCException {
    XCPrivateKeyInfo privateKeyInfo = dEncryptedPrivateKeyInfo(encPrivateKey, pin);
    if (privateKeyInfo == null) {
      return null;
    }
    this.privateKeyInfo = privateKeyInfo;
    return privateKeyInfo.getDerPrivateKey();
  }

  public XCPrivateKeyInfo GetPrivateKeyInfo() throws XCException {
    // This field is set only by a successful GetDecryptedPrivateKey call on this instance.
    if (privateKeyInfo == null) {
      throw new XCException("XCPrivateKeyInfo is null");
    }
    return privateKeyInfo;
  }
}
