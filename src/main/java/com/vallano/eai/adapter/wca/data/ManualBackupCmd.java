package com.vallano.eai.adapter.wca.data;

import com.vallano.eai.adapter.wca.exception.WCAException;
import com.vallano.eai.adapter.wca.util.MyUtil;

public class ManualBackupCmd extends WCAHeader{

   public static final int LEN_ADAPTER_GRP_NAME = 50;
   public static final int LEN_LU_GRP_NAME = 55;
   public static final int OFFSET_ADAPTER_GRP_NAME = WCA_HEADER_LEN;
   public static final int OFFSET_LU_GRP_NAME = WCA_HEADER_LEN + LEN_ADAPTER_GRP_NAME; 
   public static final int BACKUP_CMD_LEN = WCA_HEADER_LEN + LEN_ADAPTER_GRP_NAME + LEN_LU_GRP_NAME;
  
   public String toString() {
      StringBuffer sbTmp = new StringBuffer();
      sbTmp.append(getKey() + ", " + getLUName() + ", " + getMode() + ", " + getDataType());
      return sbTmp.toString();
   }

   public ManualBackupCmd(int nLen, byte[] pBuff) {
     super(nLen, pBuff);
   }

   public ManualBackupCmd() {
      super();
      nLen = BACKUP_CMD_LEN;
      pHeaderBuff = new byte[nLen];
   }

   public byte[] getData() {
      return this.pHeaderBuff;
   }
   
   // 어댑터 그룹명  (50)
   public String getAdapterGrpName() {
      byte[] pBuff = new byte[LEN_ADAPTER_GRP_NAME];

      System.arraycopy(pHeaderBuff, OFFSET_ADAPTER_GRP_NAME, pBuff, 0, LEN_ADAPTER_GRP_NAME);
      String sAdapterGrpName = new String(pBuff);
      sAdapterGrpName = MyUtil.replaceString(sAdapterGrpName, String.valueOf('\u0000'), "");
      
      return sAdapterGrpName;
   }

   public void setAdapterGrpName(String adapterGrpName) throws WCAException {
      if (adapterGrpName == null) {
         throw new WCAException("RECEAIOWA007", "어댑터 그룹명");
      }      
      
      adapterGrpName = MyUtil.rightPadString(adapterGrpName, LEN_ADAPTER_GRP_NAME, " ");

       byte[] pBuff = adapterGrpName.getBytes();
       System.arraycopy(pBuff, 0, pHeaderBuff, OFFSET_ADAPTER_GRP_NAME, LEN_ADAPTER_GRP_NAME);
   }

   // LU 그룹명     (55)
   public String getLUGrpName() {
      byte[] pBuff = new byte[LEN_LU_GRP_NAME];

      System.arraycopy(pHeaderBuff, OFFSET_LU_GRP_NAME, pBuff, 0, LEN_LU_GRP_NAME);
      String sLUGrpName = new String(pBuff);
      sLUGrpName = MyUtil.replaceString(sLUGrpName, String.valueOf('\u0000'), "");
      
      return sLUGrpName;
   }
   
   public void setLUGrpName(String luGrpName) throws WCAException {
      if (luGrpName == null) {
         throw new WCAException("RECEAIOWA007", "LU 그룹명");
      }      
      
      luGrpName = MyUtil.rightPadString(luGrpName, LEN_LU_GRP_NAME, " ");

       byte[] pBuff = luGrpName.getBytes();
       System.arraycopy(pBuff, 0, pHeaderBuff, OFFSET_LU_GRP_NAME, LEN_LU_GRP_NAME);
   }
}
