/*
 * Holds a fixed 51-byte message header in one byte array: a 40-byte transaction key at offset 0,
 * an 8-byte LU name at 40, a 1-byte mode at 48 and a 2-byte data type at 49. Each setter encodes a
 * string with the platform charset and copies it into its slot. Each getter copies its slot out
 * and decodes it. Subclasses reuse pHeaderBuff and these offsets and place their own fields right
 * after the header.
 */
package com.vallano.eai.adapter.wca.data;

import com.vallano.eai.adapter.wca.SNAProperties;
import com.vallano.eai.adapter.wca.exception.WCAException;
import com.vallano.eai.adapter.wca.util.MyUtil;

public class WCAHeader implements SNAProperties {

   public static final int LEN_TRAN_KEY = 40;
   public static final int LEN_LUNAME = 8;
   public static final int LEN_MODE = 1;
   public static final int LEN_DATA_TYPE = 2;
   public static final int OFFSET_TRAN_KEY = 0;
   public static final int OFFSET_LUNAME = OFFSET_TRAN_KEY + LEN_TRAN_KEY;
   public static final int OFFSET_MODE = OFFSET_LUNAME + LEN_LUNAME;
   public static final int OFFSET_DATA_TYPE = OFFSET_MODE + LEN_MODE;

   public static final int WCA_HEADER_LEN = LEN_TRAN_KEY + LEN_LUNAME + LEN_MODE + LEN_DATA_TYPE;
   public static final byte[] NULL_TRANKEY = new byte[LEN_TRAN_KEY];
   public static final byte[] NULL_TSNAME = new byte[LEN_LUNAME];

   public String toString() {
      StringBuffer sbTmp = new StringBuffer();
      sbTmp.append(getKey() + ", " + getLUName() + ", " + getMode() + ", " + getDataType());
      return sbTmp.toString();
   }

   int nLen = 0;
   byte[] pHeaderBuff = null;

   /**
    * Wraps a received buffer without copying it, and the getters then read it in place. pBuff must
    * hold at least 51 bytes, or arraycopy throws.
    */
   public WCAHeader(int nLen, byte[] pBuff) {
      this.nLen = nLen;
      this.pHeaderBuff = pBuff;
   }

   public WCAHeader() {
      nLen = WCA_HEADER_LEN;
      pHeaderBuff = new byte[nLen];
      // New Java arrays already start at zero, so fields left unset read back as NUL characters,
      // not spaces.
      for (int i = 0; i < nLen; i++) {
         pHeaderBuff[i] = 0x00; // NULL 초기화
      }
   }

   public byte[] getHeader() {
      return pHeaderBuff;
   }

   // 거래키
   public String getKey() {
      byte[] pBuff = new byte[LEN_TRAN_KEY];
      System.arraycopy(pHeaderBuff, OFFSET_TRAN_KEY, pBuff, 0, LEN_TRAN_KEY);
      // Decoded with the platform charset and returned with its padding intact; nothing is
      // trimmed.
      String sHeaderField = new String(pBuff);

      return sHeaderField;
   }

   public void setKey(String key) throws WCAException {
      if (key == null) {
         throw new WCAException("RECEAIOWA007", "Transaction Key");
      }
      
      // Only the first 40 encoded bytes are copied, so a longer key is cut at the slot boundary.
      key = MyUtil.rightPadString(key, LEN_TRAN_KEY, " ");
      
      byte[] pBuff = key.getBytes();
      System.arraycopy(pBuff, 0, pHeaderBuff, OFFSET_TRAN_KEY, LEN_TRAN_KEY);
   }

   // LU 명
   public String getLUName() {
      byte[] pBuff = new byte[LEN_LUNAME];

      System.arraycopy(pHeaderBuff, OFFSET_LUNAME, pBuff, 0, LEN_LUNAME);
      String sHeaderField = new String(pBuff);

      return sHeaderField;
   }

   public void setLUName(String tsname) throws WCAException {
      
      try{
         if (tsname == null) {
            tsname = "";
         } 
   
          byte[] pBuff = tsname.getBytes();
          
          // 최대 LU 명 길이까지만 복사
          int nLen = pBuff.length;
          if(nLen > LEN_LUNAME){
             nLen = LEN_LUNAME;
          }
          System.arraycopy(pBuff, 0, pHeaderBuff, OFFSET_LUNAME, nLen);
      } catch(Exception e){
         // Any failure, such as a buffer too short for the LU slot, is reported with the same
         // error code the other setters use for a null argument.
         throw new WCAException("RECEAIOWA007", "LU NAME");
      }
   }

   // 모드
   public char getMode() {
      // Reads the single mode byte directly as a char, without decoding it through a String.
      return (char) pHeaderBuff[OFFSET_MODE];
   }

   public void setMode(String mode) throws WCAException {
      if (mode == null) {
         throw new WCAException("RECEAIOWA007", "호출모드");
      }
      
      mode = MyUtil.rightPadString(mode, LEN_MODE, " ");
      
       byte[] pBuff = mode.getBytes();
       System.arraycopy(pBuff, 0, pHeaderBuff, OFFSET_MODE, LEN_MODE);
   }

   // 데이터 타입 (2)
   public String getDataType() {
      byte[] pBuff = new byte[LEN_DATA_TYPE];

      System.arraycopy(pHeaderBuff, OFFSET_DATA_TYPE, pBuff, 0, LEN_DATA_TYPE);
      String sHeaderField = new String(pBuff);

      return sHeaderField;
   }
   
   public void setDataType(String status) {
      // A null type becomes blanks instead of throwing, unlike setKey and setMode.
      if (status == null) {
         status = "";
      }      
      status = MyUtil.rightPadString(status, LEN_DATA_TYPE, " ");
      
       byte[] pBuff = status.getBytes();
       System.arraycopy(pBuff, 0, pHeaderBuff, OFFSET_DATA_TYPE, LEN_DATA_TYPE);
   }

}
