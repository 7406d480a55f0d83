package com.vallano.eai.adapter.wca.data;

/**
 * queue 에 쌓이는 수신 데이터 한 건 (헤더 포함 버퍼와 그 길이)
 */
public class WCAQueueData {

   public int nLen = 0;
   public byte[] pBuff = null;

   public WCAQueueData() {
      nLen = 0;
      pBuff = null;
   }

   /**
    * The length is stored as given; getDataFromQueue uses the array length, not nLen.
    */
   public WCAQueueData(int nLen, byte[] pBuff) {
      this.nLen = nLen;
      this.pBuff = pBuff;

   }

}
