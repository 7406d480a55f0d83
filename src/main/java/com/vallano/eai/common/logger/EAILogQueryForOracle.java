package com.vallano.eai.common.logger;

import com.vallano.eai.common.dao.Keys;

/**
 * Transaction log statements of EAILogDAO (Oracle). The table name placeholders are replaced by
 * the DAO with the table of the message's day of month: #{LOG_MASTER_TABLE} by TSEAILM01..31,
 * #{LOG_SLAVE_TABLE} by TSEAILD01..31 (business data past the first 4000 characters) or
 * TSEAILE01..31 (error rows). The columns follow the order in which the DAO binds its values.
 */
public interface EAILogQueryForOracle {

	/** 거래 로그 마스터 등록 */
	String ADD_EAI_SVC_LOG =
		new StringBuilder(" INSERT INTO ").append(Keys.TABLE_OWNER).append("#{LOG_MASTER_TABLE} ( \n")
		.append("     BWKCLS, MSGRCVTM, SVCOGNO, LOGPSSSNO, SEVRNAME, EAISVCCD, SVCTMEN, SVCTSMTUSGTP, \n")
		.append("     SVCPSSTP, FLWCNTLRTNNM, UNIFTP, SNGSVCCLS, SVCPSSSEQ, SVCWLCOLLOGYN, STDMSGUSGCLS, SNGSYSITFTP, \n")
		.append("     LYDMSGID, RSPERRCD, MSGPSSTM, SVRLOGLVL, SVCLOGLVL, ERREAISVCNAME, DMNDERRCHNGIDNAME, DMNDERRFLDNAME, \n")
		.append("     RSPNSERRCHNGIDNAME, RSPNSERRFLDNAME, PSVITFTP, PSVBWKSYSNM, PSVSYSID, PSVSYSSVCCD, PSVSYSITFTP, FLOVRCLS, \n")
		.append("     CNVEN, CNVMSGID, REFMSGID, BSRSPMSGCPRVL, BSRSPCNVEN, BSRSPCNVMSGID, ERRRSPMSGCPRVL, ERRRSPCNVEN, \n")
		.append("     ERRRSPCNVMSGID, NXTSVCPSSSEQ, OUTBRTNNM, TMOVL, CPNSSVCPSSCD, APNDBWKDATAYN, KEYMGTMSGVL, LOGALTKEY1, \n")
		.append("     LOGALTKEY2, EAIERRCD, EAIERRCTNT, LOGSEVRNAME, BWKDATA1, BWKDATA2, BWKDATA3, BWKDATA4, \n")
		.append("     GUID, STDHEADER, STDCOMMON, STDDATAHEADER, SIMYN, CRCTTRNSFRMYN, STDMSG \n")
		.append(" ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) ")
		.toString();

	/** 부가원장 데이터 등록 */
	String ADD_BWK_DATA_SUB =
		new StringBuilder(" INSERT INTO ").append(Keys.TABLE_OWNER).append("#{LOG_SLAVE_TABLE} ( \n")
		.append("     BWKCLS, MSGRCVTM, SVCOGNO, BWKPSSSEQ, LOGPSSSNO, BWKDATA \n")
		.append(" ) VALUES ( ?, ?, ?, ?, ?, ? ) ")
		.toString();

	/** 에러 로그 등록 */
	String ERROR_LOG =
		new StringBuilder(" INSERT INTO ").append(Keys.TABLE_OWNER).append("#{LOG_SLAVE_TABLE} ( \n")
		.append("     BWKCLS, MSGRCVTM, SVCOGNO, LOGPSSSNO, EAISVCCD, RSPERRCD, SNGSYSITFTP, PSVSYSITFTP, \n")
		.append("     EAIERRCD, EAIERRCTNT, SEVRNAME, HOSTNAME, MSGPSSTM \n")
		.append(" ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) ")
		.toString();
}
