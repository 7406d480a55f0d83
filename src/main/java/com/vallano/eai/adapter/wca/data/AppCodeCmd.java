/*
 * Builds a code command message: a 51-byte header with data type "CD", followed directly by the
 * code string's bytes, all returned by getData.
 */
package com.vallano.eai.adapter.wca.data;

public class AppCodeCmd extends WCAHeader {

   // 헤더 뒤에 코드값을 붙인 전문을 만든다.
   public AppCodeCmd(String sDataCode) {
      super();
      nLen = WCA_HEADER_LEN + sDataCode.length();
      pHeaderBuff = new byte[nLen];

      // 데이터 타입 : CD
      setDataType("CD");
      // 코드값
      System.arraycopy(sDataCode.getBytes(), 0, pHeaderBuff, OFFSET_DATA_TYPE + LEN_DATA_TYPE, sDataCode.getBytes().length);
   }

   public String toString() {
      StringBuffer sbTmp = new StringBuffer();
      sbTmp.append(getKey() + ", " + getLUName() + ", " + getMode() + ", " + getDataType());
      return sbTmp.toString();
   }

   /**
    * Shadows WCAHeader's nLen, which keeps the 51-byte header length set by super().
    */
   public int nLen = 0;

   public byte[] getData() {
      return this.pHeaderBuff;
   }
}
