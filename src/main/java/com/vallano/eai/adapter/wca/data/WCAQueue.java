package com.vallano.eai.adapter.wca.data;

import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * 수신시 데이터를 queueing 하기 위해 호출key 를 기준으로 queue 를 생성하고 수신 쓰레드의 데이터를 쌓는다.
 */
public class WCAQueue {

   int nAccQueueCnt = 0; // 총 큐 데이터 누적 건수
   int nCurrQueueCnt = 0; // 현재 큐 데이터 건수

   public long lCreateTime = 0L; // 큐 생성 시간

   private long lTimeout = 0L; // 호출 타임 아웃(초 -> 밀리초 변환)
   private long lDefaultTimeout = 0L; // 호출 타임 아웃(초 -> 밀리초 변환)

   // queue 선언
   LinkedList<WCAQueueData> listQueue = null;

   // 전송시에 사용할 변수
   byte[] pSendBuff = null;
   int nSendLen = 0;

   // Queue 식별 변수
   private String sKey = null;
   private String sGroupCode = null;

   // 세부 상태
   boolean bResendFlag = false; // 재전송 여부
   boolean bDFSFlag = false;
   boolean bResTimeoutFlag = false; // 응답타임 아웃

   boolean isRecvSendOK = false;

   public WCAQueue() {
      lCreateTime = System.currentTimeMillis();
      nAccQueueCnt = 0;
      nCurrQueueCnt = 0;
      listQueue = new LinkedList<WCAQueueData>();
   }

   public WCAQueue(int nLen, byte[] pBuff) {
      lCreateTime = System.currentTimeMillis();
      nAccQueueCnt = 0;
      nCurrQueueCnt = 0;
      listQueue = new LinkedList<WCAQueueData>();

      this.nSendLen = nLen;
      this.pSendBuff = pBuff;
   }

   // 송신 데이터 구하기
   public byte[] getSendData() {
      return pSendBuff;
   }

   // 송신 데이터의 헤더 구하기
   public byte[] getSendHeaderData() {
      byte[] pBuff = new byte[WCAHeader.WCA_HEADER_LEN ];
      // Queues built with the no-argument constructor have no send buffer.
      if (pSendBuff == null) {
         return null;
      }else{
         System.arraycopy(pSendBuff, 0, pBuff, 0, WCAHeader.WCA_HEADER_LEN);
         return pBuff;
      }
   }

   // Queue Key 셋팅
   public void setKey(String key) {
      sKey = key;
   }

   // Queue Key 구하기
   public String getKey() {
      return sKey;
   }

   // GroupCode 셋팅
   public void setGroupCode(String groupCode) {
      sGroupCode = groupCode;
   }

   // GroupCode 구하기
   public String getGroupCode() {
      return sGroupCode;
   }
   
   // Mode 구하기
   public char getMode() {
      if (pSendBuff == null) {
         // Without a send buffer the mode reads as 'N'.
         return ("N").charAt(0);
      }else{
         return (char) pSendBuff[WCAHeader.OFFSET_MODE];
      }
   }
   
   // 재전송 여부 셋팅
   public void setResendFlag(boolean flag) {
      bResendFlag = flag;
   }

   // 재전송여부 구하기
   public boolean getResendFlag() {
      // A resend is only reported while time remains, so an expired or zero timeout disables it.
      if(bResendFlag){ 
         if (getRemainedTime() > 0) {
            return true;
         }
      }
      
      return false;
      
   }

   // 응답타임아웃 여부 셋팅
   public void setResTimeoutFlag(boolean flag) {
      bResTimeoutFlag = flag;
   }

   // 응답타임아웃 여부 구하기
   public boolean getResTimeoutFlag() {
      return bResTimeoutFlag;
   }
   
   // 수신 송신완료 여부 구하기
   public boolean getRecvSendOKFlag() {
      return isRecvSendOK;
   }

   // 수신 송신완료 여부 셋팅
   public void setRecvSendOKFlag(boolean isRecvSendOK) {
      this.isRecvSendOK = isRecvSendOK;
   }
   
   // 타임아웃 셋팅 (-1은 디폴트 타임아웃 사용 표시로 그대로 둔다)
   public void setTimeout(int timeout) {
      // Seconds to milliseconds; -1 stays as the marker for the default timeout, e.g. 30 becomes
      // 30000.
      this.lTimeout = (timeout == -1) ? -1L : timeout*1000;
   }

   // 디폴트 타임아웃 셋팅
   public void setDefaultTimeout(int timeout) {
      this.lDefaultTimeout = timeout*1000;
   }
   
   // 타임아웃 구하기
   public int getTimeout() {
      // 타임아웃이 -1이면 디폴트 타임아웃을 사용한다.
      // 그렇지 않으면 해당 타임아웃을 사용한다.
      if(lTimeout == -1){
         // The default is only used when -1 was set, so setDefaultTimeout must come before reading
         // it.
         return (int) lDefaultTimeout;
      } else {
         return (int) lTimeout;
      }
      
   }

   // 남은시간 구하기 (-1 반환: Timeout상태임)
   public long getRemainedTime() {
      long lCurrentTime = 0L;
      long lRemainTime = 0L;

      // 타임 아웃이 0일수 있다..(-1 타임아웃인경우, 0 타임 아웃인경우 -> timeout 변수 설정시에 사용)
      if (getTimeout() == 0) {
         return 0L; // 남은시간 없음..
      } else {

         // 현재 시간 구하기 
         lCurrentTime = System.currentTimeMillis();
         // Remaining time counts from construction, not from the send; e.g. a 30000 ms timeout
         // created 12000 ms ago leaves 18000.
         lRemainTime = getTimeout() - (lCurrentTime - lCreateTime);
         // A timeout of -1 counts with the default timeout, as in getTimeout; a negative
         // effective timeout reads as expired.
         return (getTimeout() < 0) ? -1L : ((lRemainTime > 0) ? lRemainTime : -1L);
      }
   }

   /**
    * queue 에 데이터 추가
    */
   synchronized public int addDataToQueue(WCAQueueData queueData) {
      listQueue.addLast(queueData);
      return 0;
   }

   /**
    * queue 에서 데이터 삭제
    */
   synchronized public void initRecvData() {
      // Only the list is cleared; the count fields are not reset.
      listQueue.clear();
   }

   /**
    * queue 의 데이터를 전부 얻어서 한개의 Block 데이터로 반환
    */
   synchronized public byte[] getDataFromQueue() {
      try {
         WCAQueueData queuedata = null;

         // 데이터 길이 구하기
         int nTempBuffLen = WCAHeader.WCA_HEADER_LEN; // 기본 51
         // Each queued block adds only its body beyond the 51-byte header; every block must be at
         // least 51 bytes long or the copy below throws and null is returned.
         for (int i = 0; i < listQueue.size(); i++) {
            queuedata = listQueue.get(i);
            nTempBuffLen += (queuedata.pBuff.length - WCAHeader.WCA_HEADER_LEN);
         }

         // 데이터 옮기기 (헤더는 마지막 데이터의 헤더가 남는다)
         byte[] pDataBuff = new byte[nTempBuffLen];
         int nBuffPos = WCAHeader.WCA_HEADER_LEN;
         for (int i = 0; i < listQueue.size(); i++) {
            queuedata = listQueue.get(i);
            // Each block's header overwrites the previous one, so the result carries the last
            // block's header.
            System.arraycopy(queuedata.pBuff, 0, pDataBuff, 0, WCAHeader.WCA_HEADER_LEN);
            System.arraycopy(queuedata.pBuff, WCAHeader.WCA_HEADER_LEN, pDataBuff, nBuffPos, queuedata.pBuff.length - WCAHeader.WCA_HEADER_LEN);
            nBuffPos += queuedata.pBuff.length - WCAHeader.WCA_HEADER_LEN;
         }

         // With an empty queue this is a 51-byte all-zero header.
         return pDataBuff;

      } catch (NoSuchElementException ex) {
         ex.printStackTrace();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }

   /**
    * queue의 현재 데이터 카운트 반환
    */
   synchronized public int getCurrQueueDataCnt() {
      return listQueue.size();
   }

   // DFS전문 여부 구하기
   public boolean getDFSFlag() {
      return bDFSFlag;
   }

}
