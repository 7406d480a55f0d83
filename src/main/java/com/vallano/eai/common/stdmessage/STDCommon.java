/*
 * Holds the 80 fields of an 850-byte fixed-width common message header as strings and converts
 * them between that byte layout and several text forms. setSTDCommons slices an incoming string by
 * the widths in msgLen and stages the pieces in the stdCommons array before copying them into the
 * fields. toFixedString and toEbcdic go the other way, formatting each field to its msgLen width
 * in the same order. toString, toXMLString and toJSONString render the fields grouped into
 * sections, the JSON form carrying only a subset, while setData assigns a field by an upper-case
 * key and initNull turns null fields back into empty strings. The order in msgLen, the two
 * array-copy methods and both fixed-width writers must stay aligned, because every one of them
 * walks the fields by position.
 */
package com.vallano.eai.common.stdmessage;

import com.vallano.eai.common.util.StringUtil;
import com.vallano.eai.transformer.util.IConv;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * Every header field is a String that starts as "", so a fresh instance renders empty values in
 * every text form; the byte widths and wire order of the fields come from msgLen and the
 * array-copy methods, not from the order in which the fields are declared.
 */
public class STDCommon implements Serializable, Cloneable, STDMessageKeys  {
	private static final long serialVersionUID = 1L;

  /**
   * Equals the sum of all 80 widths in msgLen (3 + 11 + 11 + ... + 212 = 850), so it is both the
   * minimum input that setSTDCommons accepts and the exact byte span it reads; changing a width in
   * msgLen without changing this value would make the length check disagree with the layout.
   */
  public static final int COMMON_MAX_LENGTH = 850;
 
	// byte length of each field of the fixed-width common header, in field order
	public static final int msgLen[] = new int[]{

		3,
		11,
		11,
		20,
		1,
		1,
		3,
		1,
		1,
		1,
		36,
		3,
		4,
		2,
		4,
		4,
		1,
		3,
		2,
		6,
		13,
		10,
		30,
		3,
		1,
		1,
		1,
		7,
		7,
		10,
		1,
		1,
		7,
		40,
		40,
		8,
		1,
		1,
		1,
		7,
		7,
		1,
		44,
		3,
		30,
		30,
		1,
		1,
		32,
		1,
		1,
		2,
		1,
		1,
		9,
		10,
		17,
		17,
		17,
		1,
		1,
		8,
		8,
		8,
		8,
		8,
		9,
		1,
		8,
		9,
		2,
		1,
		1,
		3,
		6,
		3,
		13,
		5,
		2,
		212
	};
	
  /**
   * Staging array indexed like msgLen: setSTDCommons writes each parsed slice here before slot i
   * is copied into the field at position i. Setters and setData never touch it, so after later
   * changes it still holds the last parsed values; it stays null until setSTDCommons first runs or
   * setStdCommons supplies an array.
   */
  private String[] stdCommons;
  
  //--- Common ---
  
  /**
  * <b><그룹회사코드></b><br>
  */
  private String groupCmpCd = "";//GROUP_CMP_CD
  /**
  * <b><서비스ID></b><br>
  */
  private String srvcId = "";//SRVC_ID
  /**
  * <b><처리결과수신서비스ID></b><br>
  */
  private String procsRsltRcmsSrvcId = "";//PROCS_RSLT_RCMS_SRVC_ID
  /**
  * <b><인터페이스ID></b><br>
  */
  private String ifId = "";//IF_ID
  /**
  * <b><거래동기화구분코드></b><br>
  */
  private String txSynzDvcd = "";//TX_SYNZ_DVCD
  /**
  * <b><내외구분코드></b><br>
  */
  private String hmabDvcd = "";//HMAB_DVCD
  /**
  * <b><대외채널기관코드></b><br>
  */
  private String otsdChnlInstCd = "";//OTSD_CHNL_INST_CD
  /**
  * <b><시스템운영환경구분코드></b><br>
  */
  private String sysOprtEnvDvcd = "";//SYS_OPRT_ENV_DVCD
  /**
  * <b><거래유형구분코드></b><br>
  */
  private String txTypDvcd = "";//TX_TYP_DVCD
  /**
  * <b><원거래복원여부></b><br>
  */
  private String ortrRestrYn = "";//ORTR_RESTR_YN
  /**
  * <b><원거래GUID></b><br>
  */
  private String ortrGuid = "";//ORTR_GUID
  /**
  * <b><은행코드></b><br>
  */
  private String bankCd = "";//BANK_CD
  /**
  * <b><거래부점코드></b><br>
  */
  private String txBrcd = "";//TX_BRCD
  /**
  * <b><파출수납부점구분코드></b><br>
  */
  private String dspcRcvBrnDvcd = "";//DSPC_RCV_BRN_DVCD
  /**
  * <b><실거래부점코드></b><br>
  */
  private String rltrBrcd = "";//RLTR_BRCD
  /**
  * <b><단말설치부점코드></b><br>
  */
  private String trmnInslBrcd = "";//TRMN_INSL_BRCD
  /**
  * <b><채널유형코드></b><br>
  */
  private String chnlTycd = "";//CHNL_TYCD
  /**
  * <b><채널세부분류코드></b><br>
  */
  private String chnlDtlsClcd = "";//CHNL_DTLS_CLCD
  /**
  * <b><단말기종류구분코드></b><br>
  */
  private String tmnlKindDvcd = "";//TMNL_KIND_DVCD
  /**
  * <b><단말번호></b><br>
  */
  private String trmnNo = "";//TRMN_NO
  /**
  * <b><화면번호></b><br>
  */
  private String scnNo = "";//SCN_NO
  /**
  * <b><화면파일버전></b><br>
  */
  private String scnFileVer = "";//SCN_FILE_VER
  /**
  * <b><화면파일명></b><br>
  */
  private String scnFileNm = "";//SCN_FILE_NM
  /**
  * <b><언어구분코드></b><br>
  */
  private String langDvcd = "";//LANG_DVCD
  /**
  * <b><채널공통부문존재여부></b><br>
  */
  private String chnlComSctnExisYn = "";//CHNL_COM_SCTN_EXIS_YN

  //--- TxInfo ---
  /**
  * <b><책임자승인처리상태코드></b><br>
  */
  private String prcgAprvProcsStcd  = "";//PRCG_APRV_PROCS_STCD
  /**
  * <b><책임자승인유형코드></b><br>
  */
  private String prcgAprvTycd  = "";//PRCG_APRV_TYCD
  /**
  * <b><승인책임자직원번호></b><br>
  */
  private String aprvPrcgEmpno  = "";//APRV_PRCG_EMPNO
  /**
  * <b><차상위책임직원번호></b><br>
  */
  private String nurnRsbtEmpno  = "";//NURN_RSBT_EMPNO
  /**
  * <b><책임자승인일련번호></b><br>
  */
  private String prcgAprvSeqno  = "";//PRCG_APRV_SEQNO
  /**
  * <b><차상위대행승인여부></b><br>
  */
  private String nurnAgncyAprvYn  = "";//NURN_AGNCY_APRV_YN
  /**
  * <b><지정책임자변경여부></b><br>
  */
  private String dsgtPrcgChngYn  = "";//DSGT_PRCG_CHNG_YN
  /**
  * <b><변경지정책임자직원번호></b><br>
  */
  private String chngDsgtPrcgEmpno  = "";//CHNG_DSGT_PRCG_EMPNO
  /**
  * <b><책임자승인요청사유></b><br>
  */
  private String prcgAprvDmanRsn  = "";//PRCG_APRV_DMAN_RSN
  /**
  * <b><책임자승인사유></b><br>
  */
  private String prcgAprvRsn  = "";//PRCG_APRV_RSN

  //--- BzWkProCsInfo ---
  
  /**
  * <b><영업일자></b><br>
  */
  private String bzopDt = "";//BZOP_DT
  /**
  * <b><계정처리여부></b><br>
  */
  private String anttYn = "";////ANTT_YN
  /**
  * <b><전문조회구분코드></b><br>
  */
  private String mesgIqryDvcd = "";//MESG_IQRY_DVCD
  /**
  * <b><자동화기기마감구분코드></b><br>
  */
  private String atmcClsnDvcd = "";//ATMC_CLSN_DVCD
  /**
  * <b><텔러번호></b><br>
  */
  private String tlrno = "";//TLRNO
  /**
  * <b><보조텔러번호></b><br>
  */
  private String asstTlrno = ""; //ASST_TLRNO
  /**
  * <b><비밀번호검증여부></b><br>
  */
  private String pswdValdtnYn = "";//PSWD_VALDTN_YN
  /**
  * <b><거래텔러비밀번호></b><br>
  */
  private String txTelrPswd = ""; //TX_TELR_PSWD
  
  /**
   * <b><고객정보식별구분코드></b><br>
   */
   private String csifIdntDvcd = "";//CSIF_IDNT_DVCD
   
  /**
  * <b><고객정보ID></b><br>
  */
  private String csifId = "";//CSIF_ID
  /**
   * <b><고객정보고객명></b><br>
   */
   private String csifCustNm = "";		//CSIF_CUST_NM
  
  /**
   * <b><고객정보마스크해제여부></b><br>
   */
   private String csifMaskRevocYn = "";	//CSIF_MASK_REVOC_YN
   
  /**
   * <b><고객포틀릿마스크여부></b><br>
   */
   private String custPtletMaskYn = "";	//CUST_PTLET_MASK_YN
   
   /**
    * 신분증이미지번호
    */
    private String idcImgNo = ""; 		//IDC_IMG_NO
    
  /**
  * <b><스마트워크플레이스거래여부></b><br>
  */
  private String smtwkpTxYn = "";//SMTWKP_TX_YN
  
  /**
  * <b><보안계좌등록여부></b><br>
  */
  private String secuAccoRegYn = "";//SECU_ACCO_REG_YN
  /**
  * <b><ABC거래세부구분코드></b><br>
  */
  private String abcTxDtlsDvcd = "";//ABC_TX_DTLS_DVCD

  /**
  * <b><클라이언트텔러시재반영여부></b><br>
  */
  private String clntTelrCshnRflcYn = "";//CLNT_TELR_CSHN_RFLC_YN
  
  /**
  * <b><전표구분여부></b><br>
  */
  private String slipDivYn = "";//SLIP_DIV_YN
  /**
  * <b><전표번호></b><br>
  */
  private String slipNo = "";//SLIP_NO
  /**
  * <b><텔러전표일련번호></b><br>
  */
  private String telrSlipSeqno = "";//TELR_SLIP_SEQNO
  /**
  * <b><텔러현금금액></b><br>
  */
  private String telrCashAmt = "";//TELR_CASH_AMT
  /**
  * <b><텔러타점권금액></b><br>
  */
  private String telrCbpcAmt = "";//TELR_CBPC_AMT
  /**
  * <b><텔러대체금액></b><br>
  */
  private String telrTrfamt = "";//TELR_TRFAMT
  /**
  * <b><로그인구분코드></b><br>
  */
  private String loginDvcd = "";//LOGIN_DVCD
  /**
  * <b><거래일자연장여부></b><br>
  */
  private String txDtExtnsYn = "";//TX_DT_EXTNS_YN
  /**
  * <b><거래일자></b><br>
  */
  private String txDt = "";//TX_DT
  /**
  * <b><거래시각></b><br>
  */
  private String txTime = "";//TX_TIME
  /**
  * <b><시스템일자></b><br>
  */
  private String sysDt = "";//SYS_DT
  /**
  * <b><시스템시각></b><br>
  */
  private String sysTime = "";//SYS_TIME
  /**
  * <b><전문요청일자></b><br>
  */
  private String mesgDmanDt = "";//MESG_DMAN_DT
  /**
  * <b><전문요청시간></b><br>
  */
  private String mesgDmanTktm = "";//MESG_DMAN_TKTM
  /**
  * <b><전문연속여부></b><br>
  */
  private String mesgCntyYn = "";//MESG_CNTY_YN
  /**
  * <b><전문응답일자></b><br>
  */
  private String mesgRspnDt = "";//MESG_RSPN_DT
  /**
  * <b><전문응답시간></b><br>
  */
  private String mesgRspnTktm = "";//MESG_RSPN_TKTM
  /**
  * <b><처리결과구분코드></b><br>
  */
  private String procsRsltDvcd = "";//PROCS_RSLT_DVCD
  /**
  * <b><출력전문유형코드></b><br>
  */
  private String outputMesgTycd = "";//OUTPUT_MESG_TYCD
  /**
  * <b><대량출력중단대상여부></b><br>
  */
  private String lrqnOutputDsctTrgtYn = "";//LRQN_OUTPUT_DSCT_TRGT_YN
  /**
  * <b><전문연속일련번호></b><br>
  */
  private String mesgCntySeqno = "";//MESG_CNTY_SEQNO

  //--- ErrInfo ---
  
  /**
  * <b><오류코드></b><br>
  */
  private String errCd = "";//ERR_CD
  /**
  * <b><오류시스템코드></b><br>
  */
  private String errSysCd = "";//ERR_SYS_CD

  /**
  * <b><원거래화면ID></b><br>
  */
  private String ortrScnId = "";//ORTR_SCN_ID

  /**
  * <b><기업부서번호></b><br>
  */
  private String corpDprmNo = "";//CORP_DPRM_NO
  
  /**
   * <b><고객정보조회사유코드></b><br>
   */
   private String csifIqryRscd = "";//CSIF_IQRY_RSCD
   
  /**
  * <b><공통예비내용></b><br>
  */
  private String comSprCtnt = "";//COM_SPR_CTNT
  
  //------
  
	private void setToArrayCommons() {
		// Allocates 80 slots on first use only; an array supplied through setStdCommons is reused
		// as it is and must have at least msgLen.length entries, because the assignments below and
		// the parse loop in setSTDCommons write every index from 0 to 79.
		if (stdCommons == null) stdCommons = new String[msgLen.length]; 
		
		int i = 0;
		// Slot order here is the wire order: index 0 is groupCmpCd (3 bytes at offset 0), index 10
		// is ortrGuid (36 bytes at offset 53) and index 79 is comSprCtnt (212 bytes at offset
		// 638). Inserting or moving a line breaks the match with msgLen and with
		// setToCommonsArray, which reads the same indexes back.
		stdCommons[i++] = this.groupCmpCd;
		stdCommons[i++] = this.srvcId;
		stdCommons[i++] = this.procsRsltRcmsSrvcId;
		stdCommons[i++] = this.ifId;
		stdCommons[i++] = this.txSynzDvcd;
		stdCommons[i++] = this.hmabDvcd;
		stdCommons[i++] = this.otsdChnlInstCd;
		stdCommons[i++] = this.sysOprtEnvDvcd;
		stdCommons[i++] = this.txTypDvcd;
		stdCommons[i++] = this.ortrRestrYn;
		stdCommons[i++] = this.ortrGuid;
		stdCommons[i++] = this.bankCd;
		stdCommons[i++] = this.txBrcd;
		stdCommons[i++] = this.dspcRcvBrnDvcd;
		stdCommons[i++] = this.rltrBrcd;
		stdCommons[i++] = this.trmnInslBrcd;
		stdCommons[i++] = this.chnlTycd;
		stdCommons[i++] = this.chnlDtlsClcd;
		stdCommons[i++] = this.tmnlKindDvcd;
		stdCommons[i++] = this.trmnNo;
		stdCommons[i++] = this.scnNo;
		stdCommons[i++] = this.scnFileVer;
		stdCommons[i++] = this.scnFileNm;
		stdCommons[i++] = this.langDvcd;
		stdCommons[i++] = this.chnlComSctnExisYn;
		stdCommons[i++] = this.prcgAprvProcsStcd;
		stdCommons[i++] = this.prcgAprvTycd;
		stdCommons[i++] = this.aprvPrcgEmpno;
		stdCommons[i++] = this.nurnRsbtEmpno;
		stdCommons[i++] = this.prcgAprvSeqno;
		stdCommons[i++] = this.nurnAgncyAprvYn;
		stdCommons[i++] = this.dsgtPrcgChngYn;
		stdCommons[i++] = this.chngDsgtPrcgEmpno;
		stdCommons[i++] = this.prcgAprvDmanRsn;
		stdCommons[i++] = this.prcgAprvRsn;
		stdCommons[i++] = this.bzopDt;
		stdCommons[i++] = this.anttYn;
		stdCommons[i++] = this.mesgIqryDvcd;
		stdCommons[i++] = this.atmcClsnDvcd;
		stdCommons[i++] = this.tlrno;
		stdCommons[i++] = this.asstTlrno;
		stdCommons[i++] = this.pswdValdtnYn;
		stdCommons[i++] = this.txTelrPswd;
		stdCommons[i++] = this.csifIdntDvcd;
		stdCommons[i++] = this.csifId;	
		stdCommons[i++] = this.csifCustNm;	
		stdCommons[i++] = this.csifMaskRevocYn;	
		stdCommons[i++] = this.custPtletMaskYn;
		stdCommons[i++] = this.idcImgNo;
		stdCommons[i++] = this.smtwkpTxYn;
		stdCommons[i++] = this.secuAccoRegYn;
		stdCommons[i++] = this.abcTxDtlsDvcd;
		stdCommons[i++] = this.clntTelrCshnRflcYn;
		stdCommons[i++] = this.slipDivYn;
		stdCommons[i++] = this.slipNo;
		stdCommons[i++] = this.telrSlipSeqno;
		stdCommons[i++] = this.telrCashAmt;
		stdCommons[i++] = this.telrCbpcAmt;
		stdCommons[i++] = this.telrTrfamt;
		stdCommons[i++] = this.loginDvcd;
		stdCommons[i++] = this.txDtExtnsYn;
		stdCommons[i++] = this.txDt;
		stdCommons[i++] = this.txTime;
		stdCommons[i++] = this.sysDt;
		stdCommons[i++] = this.sysTime;
		stdCommons[i++] = this.mesgDmanDt;
		stdCommons[i++] = this.mesgDmanTktm;
		stdCommons[i++] = this.mesgCntyYn;
		stdCommons[i++] = this.mesgRspnDt;
		stdCommons[i++] = this.mesgRspnTktm;
		stdCommons[i++] = this.procsRsltDvcd;
		stdCommons[i++] = this.outputMesgTycd;
		stdCommons[i++] = this.lrqnOutputDsctTrgtYn;
		stdCommons[i++] = this.mesgCntySeqno;
		stdCommons[i++] = this.errCd;
		stdCommons[i++] = this.errSysCd;
		stdCommons[i++] = this.ortrScnId;
		stdCommons[i++] = this.corpDprmNo;
		stdCommons[i++] = this.csifIqryRscd;
		stdCommons[i++] = this.comSprCtnt;
		
	}
	
	/**
	 * Copies the 80 array slots back into the fields in the same index order that
	 * setToArrayCommons writes them; setSTDCommons calls it after slicing, so this is the step
	 * that makes the parsed values visible through the getters.
	 */
	private void setToCommonsArray() {
		// With no array there is nothing to copy, so every field keeps its current value.
		if (stdCommons == null) return;
		
		int i = 0;
		// Slices are assigned as they are, with nothing trimmed, so a parsed 3-byte groupCmpCd
		// keeps all 3 characters, padding included, and toString shows that padding inside its
		// brackets.
		this.groupCmpCd = stdCommons[i++] ;
		this.srvcId = stdCommons[i++] ;
		this.procsRsltRcmsSrvcId = stdCommons[i++] ;
		this.ifId = stdCommons[i++] ;
		this.txSynzDvcd = stdCommons[i++] ;
		this.hmabDvcd = stdCommons[i++] ;
		this.otsdChnlInstCd = stdCommons[i++] ;
		this.sysOprtEnvDvcd = stdCommons[i++] ;
		this.txTypDvcd = stdCommons[i++] ;
		this.ortrRestrYn = stdCommons[i++] ;
		this.ortrGuid = stdCommons[i++] ;
		this.bankCd = stdCommons[i++] ;
		this.txBrcd = stdCommons[i++] ;
		this.dspcRcvBrnDvcd = stdCommons[i++] ;
		this.rltrBrcd = stdCommons[i++] ;
		this.trmnInslBrcd = stdCommons[i++] ;
		this.chnlTycd = stdCommons[i++] ;
		this.chnlDtlsClcd = stdCommons[i++] ;
		this.tmnlKindDvcd = stdCommons[i++] ;
		this.trmnNo = stdCommons[i++] ;
		this.scnNo = stdCommons[i++] ;
		this.scnFileVer = stdCommons[i++] ;
		this.scnFileNm = stdCommons[i++] ;
		this.langDvcd = stdCommons[i++] ;
		this.chnlComSctnExisYn = stdCommons[i++] ;
		this.prcgAprvProcsStcd = stdCommons[i++] ;
		this.prcgAprvTycd = stdCommons[i++] ;
		this.aprvPrcgEmpno = stdCommons[i++] ;
		this.nurnRsbtEmpno = stdCommons[i++] ;
		this.prcgAprvSeqno = stdCommons[i++] ;
		this.nurnAgncyAprvYn = stdCommons[i++] ;
		this.dsgtPrcgChngYn = stdCommons[i++] ;
		this.chngDsgtPrcgEmpno = stdCommons[i++] ;
		this.prcgAprvDmanRsn = stdCommons[i++] ;
		this.prcgAprvRsn = stdCommons[i++] ;
		this.bzopDt = stdCommons[i++] ;
		this.anttYn = stdCommons[i++] ;
		this.mesgIqryDvcd = stdCommons[i++] ;
		this.atmcClsnDvcd = stdCommons[i++] ;
		this.tlrno = stdCommons[i++] ;
		this.asstTlrno = stdCommons[i++] ;
		this.pswdValdtnYn = stdCommons[i++] ;
		this.txTelrPswd = stdCommons[i++] ;
		this.csifIdntDvcd = stdCommons[i++] ;
		this.csifId = stdCommons[i++] ;	
		this.csifCustNm = stdCommons[i++] ;	
		this.csifMaskRevocYn = stdCommons[i++] ;	
		this.custPtletMaskYn = stdCommons[i++] ;	
		this.idcImgNo = stdCommons[i++] ;		
		this.smtwkpTxYn = stdCommons[i++];
		this.secuAccoRegYn = stdCommons[i++];
		this.abcTxDtlsDvcd = stdCommons[i++];
		this.clntTelrCshnRflcYn = stdCommons[i++];
		this.slipDivYn = stdCommons[i++] ;
		this.slipNo = stdCommons[i++] ;
		this.telrSlipSeqno = stdCommons[i++] ;
		this.telrCashAmt = stdCommons[i++] ;
		this.telrCbpcAmt = stdCommons[i++] ;
		this.telrTrfamt = stdCommons[i++] ;
		this.loginDvcd = stdCommons[i++] ;
		this.txDtExtnsYn = stdCommons[i++] ;
		this.txDt = stdCommons[i++] ;
		this.txTime = stdCommons[i++] ;
		this.sysDt = stdCommons[i++] ;
		this.sysTime = stdCommons[i++] ;
		this.mesgDmanDt = stdCommons[i++] ;
		this.mesgDmanTktm = stdCommons[i++] ;
		this.mesgCntyYn = stdCommons[i++] ;
		this.mesgRspnDt = stdCommons[i++] ;
		this.mesgRspnTktm = stdCommons[i++] ;
		this.procsRsltDvcd = stdCommons[i++] ;
		this.outputMesgTycd = stdCommons[i++] ;
		this.lrqnOutputDsctTrgtYn = stdCommons[i++] ;
		this.mesgCntySeqno = stdCommons[i++] ;
		this.errCd = stdCommons[i++] ;
		this.errSysCd = stdCommons[i++] ;
		this.ortrScnId = stdCommons[i++] ;
		this.corpDprmNo = stdCommons[i++] ;
		this.csifIqryRscd = stdCommons[i++] ;
		this.comSprCtnt = stdCommons[i++] ;
		
	}
	
	//COMMON_MAX_LENGTH
	public STDCommon setSTDCommons(String msg) {
		// Lengths are counted in bytes of the platform default encoding, not in characters. Input
		// shorter than 850 bytes yields null with no field changed; longer input is accepted and
		// every byte past offset 849 is ignored. A null msg throws NullPointerException at this
		// check.
		if (msg.getBytes().length < STDCommon.COMMON_MAX_LENGTH) return null;
		
		// Called first only to make sure stdCommons exists; the loop then overwrites all 80 slots,
		// so the field values copied in here do not survive the parse.
		setToArrayCommons();
		
		// offset is the first byte of the current field and end is one past its last byte; they
		// start at 0 and msgLen[0] = 3, so the first pass copies bytes 0 to 2.
		int offset = 0;
		int end = msgLen[0];
		// One pass per width in msgLen, 80 in all, each filling the slot with the same index.
		for (int idx = 0; idx < msgLen.length; idx++) {
			byte[] temp = new byte[msgLen[idx]];
			// Copies exactly msgLen[idx] bytes starting at offset; the earlier check guarantees at
			// least 850 bytes and the widths sum to 850, so the last pass copies bytes 638 to 849
			// and never runs past the end of the encoded message.
			System.arraycopy(msg.getBytes(), offset, temp, 0, msgLen[idx]);
			
			// Decodes the slice with the default charset; a slice whose edges fall inside a
			// multi-byte character decodes to whatever that charset makes of the partial byte
			// sequence.
			stdCommons[idx] = new String(temp);
			
			// Skipped on the last pass, where idx is 79 and msgLen[idx + 1] would be index 80, one
			// past the end of the array.
			if (idx < (msgLen.length-1)) {
				// Advances the window: after the first pass offset becomes 3 and end becomes 3 +
				// 11 = 14, so the second pass copies srvcId from bytes 3 to 13; after that pass
				// offset is 14 and end is 25.
				offset = end;
				end += msgLen[idx + 1];
			}
		}
		
		// Only here do the fields change, so an exception inside the loop leaves them as they
		// were, although stdCommons may already hold some of the new slices.
		setToCommonsArray();
		// Returns this so calls can be chained; because short input returns null instead, callers
		// must test the result before chaining.
		return this;
	}
			
	/**
	 * Builds a multi-line dump of all 80 fields, one per line, in five sections whose grouping
	 * follows the header layout.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		// A line starting with "> " opens the whole block and one starting with ">> " opens a
		// section, so the output can be scanned by level.
		buf.append("\n> ").append("COM");
		//--- TxSrvcInfo ---
		buf.append("\n>> ").append("TX_SRVC_INFO");
		// Each line reads NAME( label ) = [value]; the square brackets make leading or trailing
		// padding in a parsed value visible, and a null field prints as the text null because
		// StringBuffer appends null that way, which initNull prevents. This section holds slots 0
		// to 10.
		buf.append("\n").append("GROUP_CMP_CD").append("( 그룹회사코드              )").append(" = [").append(groupCmpCd).append("]");
		buf.append("\n").append("SRVC_ID").append("( 서비스ID               )").append(" = [").append(srvcId).append("]");
		buf.append("\n").append("PROCS_RSLT_RCMS_SRVC_ID").append("( 처리결과수신서비스ID    )").append(" = [").append(procsRsltRcmsSrvcId).append("]");
		buf.append("\n").append("IF_ID").append("( 인터페이스ID           )").append(" = [").append(ifId).append("]");
		buf.append("\n").append("TX_SYNZ_DVCD").append("( 거래동기화구분코드       )").append(" = [").append(txSynzDvcd).append("]");
		buf.append("\n").append("HMAB_DVCD").append("( 내외구분코드             )").append(" = [").append(hmabDvcd).append("]");
		buf.append("\n").append("OTSD_CHNL_INST_CD").append("( 대외채널기관코드         )").append(" = [").append(otsdChnlInstCd).append("]");
		buf.append("\n").append("SYS_OPRT_ENV_DVCD").append("( 시스템운영환경구분코드   )").append(" = [").append(sysOprtEnvDvcd).append("]");
		buf.append("\n").append("TX_TYP_DVCD").append("( 거래유형구분코드         )").append(" = [").append(txTypDvcd).append("]");
		buf.append("\n").append("ORTR_RESTR_YN").append("( 원거래복원여부           )").append(" = [").append(ortrRestrYn).append("]");
		buf.append("\n").append("ORTR_GUID").append("( 원거래GUID               )").append(" = [").append(ortrGuid).append("]");
		
		//--- ChnlInfo ---
		buf.append("\n>> ").append("CHNL_INFO");
		// Channel section, slots 11 to 24 of msgLen.
		buf.append("\n").append("BANK_CD").append("( 은행코드                 )").append(" = [").append(bankCd).append("]");
		buf.append("\n").append("TX_BRCD").append("( 거래부점코드             )").append(" = [").append(txBrcd).append("]");
		buf.append("\n").append("DSPC_RCV_BRN_DVCD").append("( 파출수납부점구분코드     )").append(" = [").append(dspcRcvBrnDvcd).append("]");
		buf.append("\n").append("RLTR_BRCD").append("( 실거래부점코드           )").append(" = [").append(rltrBrcd).append("]");
		buf.append("\n").append("TRMN_INSL_BRCD").append("( 단말설치부점코드         )").append(" = [").append(trmnInslBrcd).append("]");
		buf.append("\n").append("CHNL_TYCD").append("( 채널유형코드             )").append(" = [").append(chnlTycd).append("]");
		buf.append("\n").append("CHNL_DTLS_CLCD").append("( 채널세부분류코드         )").append(" = [").append(chnlDtlsClcd).append("]");
		buf.append("\n").append("TMNL_KIND_DVCD").append("( 단말기종류구분코드       )").append(" = [").append(tmnlKindDvcd).append("]");
		buf.append("\n").append("TRMN_NO").append("( 단말번호                 )").append(" = [").append(trmnNo).append("]");
		buf.append("\n").append("SCN_NO").append("( 화면번호                 )").append(" = [").append(scnNo).append("]");
		buf.append("\n").append("SCN_FILE_VER").append("( 화면파일버전             )").append(" = [").append(scnFileVer).append("]");
		buf.append("\n").append("SCN_FILE_NM").append("( 화면파일명               )").append(" = [").append(scnFileNm).append("]");
		buf.append("\n").append("LANG_DVCD").append("( 언어구분코드             )").append(" = [").append(langDvcd).append("]");
		buf.append("\n").append("CHNL_COM_SCTN_EXIS_YN").append("( 채널공통부문존재여부     )").append(" = [").append(chnlComSctnExisYn).append("]");
		
		//--- AprvInfo ---				
		buf.append("\n>> ").append("APRV_INFO");
		// Approval section, slots 25 to 34; it appears here and in toXMLString but not in
		// toJSONString.
		buf.append("\n").append("PRCG_APRV_PROCS_STCD").append("( 책임자승인처리상태코드   )").append(" = [").append(prcgAprvProcsStcd).append("]");
		buf.append("\n").append("PRCG_APRV_TYCD").append("( 책임자승인유형코드       )").append(" = [").append(prcgAprvTycd).append("]");        
		buf.append("\n").append("APRV_PRCG_EMPNO").append("( 승인책임자직원번호       )").append(" = [").append(aprvPrcgEmpno).append("]");
		buf.append("\n").append("NURN_RSBT_EMPNO").append("( 차상위책임직원번호       )").append(" = [").append(nurnRsbtEmpno).append("]");   
		buf.append("\n").append("PRCG_APRV_SEQNO").append("( 책임자승인일련번호       )").append(" = [").append(prcgAprvSeqno).append("]");
		buf.append("\n").append("NURN_AGNCY_APRV_YN").append("( 차상위대행승인여부       )").append(" = [").append(nurnAgncyAprvYn).append("]");
		buf.append("\n").append("DSGT_PRCG_CHNG_YN").append("( 지정책임자변경여부       )").append(" = [").append(dsgtPrcgChngYn).append("]");                      
		buf.append("\n").append("CHNG_DSGT_PRCG_EMPNO").append("( 변경지정책임자직원번호   )").append(" = [").append(chngDsgtPrcgEmpno).append("]");
		buf.append("\n").append("PRCG_APRV_DMAN_RSN").append("( 책임자승인요청사유       )").append(" = [").append(prcgAprvDmanRsn).append("]");
		buf.append("\n").append("PRCG_APRV_RSN").append("( 책임자승인사유           )").append(" = [").append(prcgAprvRsn).append("]");              
				
		//--- BzWkProCsInfo ---
		buf.append("\n>> ").append("BZWK_PROCS_INFO");
		// Business-processing section, slots 35 to 73, the largest group with 39 fields.
		buf.append("\n").append("BZOP_DT").append("( 영업일자                   )").append(" = [").append(bzopDt).append("]");
		buf.append("\n").append("ANTT_YN").append("( 계정처리 여부              )").append(" = [").append(anttYn).append("]");
		buf.append("\n").append("MESG_IQRY_DVCD").append("( 전문조회구분코드           )").append(" = [").append(mesgIqryDvcd).append("]");
		buf.append("\n").append("ATMC_CLSN_DVCD").append("( 자동화기기마감구분코드     )").append(" = [").append(atmcClsnDvcd).append("]");
		buf.append("\n").append("TLRNO").append("( 텔러번호                   )").append(" = [").append(tlrno).append("]");
		buf.append("\n").append("ASST_TLRNO").append("( 보조텔러번호               )").append(" = [").append(asstTlrno).append("]");
		buf.append("\n").append("PSWD_VALDTN_YN").append("( 비밀번호검증여부           )").append(" = [").append(pswdValdtnYn).append("]");       
		buf.append("\n").append("TX_TELR_PSWD").append("( 거래텔러비밀번호           )").append(" = [").append(txTelrPswd).append("]");       
		buf.append("\n").append("CSIF_IDNT_DVCD").append("( 고객정보식별구분코드       )").append(" = [").append(csifIdntDvcd).append("]");
		buf.append("\n").append("CSIF_ID").append("( 고객정보ID               )").append(" = [").append(csifId).append("]");
		buf.append("\n").append("CSIF_CUST_NM").append("( 고객정보고객명             )").append(" = [").append(csifCustNm).append("]");
		buf.append("\n").append("CSIF_MASK_REVOC_YN").append("( 고객정보마스크해제여부     )").append(" = [").append(csifMaskRevocYn).append("]");
		buf.append("\n").append("CUST_PTLET_MASK_YN").append("( 고객포틀릿마스크여부       )").append(" = [").append(custPtletMaskYn).append("]");
		buf.append("\n").append("IDC_IMG_NO").append("( 신분증이미지번호           )").append(" = [").append(idcImgNo).append("]");
		buf.append("\n").append("SMTWKP_TX_YN").append("( 스마트워크플레이스거래여부 )").append(" = [").append(smtwkpTxYn).append("]");
		buf.append("\n").append("SECU_ACCO_REG_YN").append("( 보안계좌등록여부           )").append(" = [").append(secuAccoRegYn).append("]");
		buf.append("\n").append("ABC_TX_DTLS_DVCD").append("( ABC거래세부구분코드        )").append(" = [").append(abcTxDtlsDvcd).append("]");
		buf.append("\n").append("CLNT_TELR_CSHN_RFLC_YN").append("( 클라이언트텔러시재반영여부 )").append(" = [").append(clntTelrCshnRflcYn).append("]");
		buf.append("\n").append("SLIP_DIV_YN").append("( 전표구분여부               )").append(" = [").append(slipDivYn).append("]");
		buf.append("\n").append("SLIP_NO").append("( 전표번호                   )").append(" = [").append(slipNo).append("]");
		buf.append("\n").append("TELR_SLIP_SEQNO").append("( 텔러전표일련번호           )").append(" = [").append(telrSlipSeqno).append("]");
		buf.append("\n").append("TELR_CASH_AMT").append("( 텔러현금금액               )").append(" = [").append(telrCashAmt).append("]");
		buf.append("\n").append("TELR_CBPC_AMT").append("( 텔러타점권금액             )").append(" = [").append(telrCbpcAmt).append("]");
		buf.append("\n").append("TELR_TRFAMT").append("( 텔러대체금액               )").append(" = [").append(telrTrfamt).append("]");
		buf.append("\n").append("LOGIN_DVCD").append("( 로그인구분코드             )").append(" = [").append(loginDvcd).append("]");
		buf.append("\n").append("TX_DT_EXTNS_YN").append("( 거래일자연장여부           )").append(" = [").append(txDtExtnsYn).append("]");
		buf.append("\n").append("TX_DT").append("( 거래일자                   )").append(" = [").append(txDt).append("]");
		buf.append("\n").append("TX_TIME").append("( 거래시각                   )").append(" = [").append(txTime).append("]");
		buf.append("\n").append("SYS_DT").append("( 시스템일자                 )").append(" = [").append(sysDt).append("]");
		buf.append("\n").append("SYS_TIME").append("( 시스템시각                 )").append(" = [").append(sysTime).append("]");
		buf.append("\n").append("MESG_DMAN_DT").append("( 전문요청일자               )").append(" = [").append(mesgDmanDt).append("]");
		buf.append("\n").append("MESG_DMAN_TKTM").append("( 전문요청시간               )").append(" = [").append(mesgDmanTktm).append("]");
		buf.append("\n").append("MESG_CNTY_YN").append("( 전문연속여부               )").append(" = [").append(mesgCntyYn).append("]");
		buf.append("\n").append("MESG_RSPN_DT").append("( 전문응답일자               )").append(" = [").append(mesgRspnDt).append("]");
		buf.append("\n").append("MESG_RSPN_TKTM").append("( 전문응답시간               )").append(" = [").append(mesgRspnTktm).append("]");
		buf.append("\n").append("PROCS_RSLT_DVCD").append("( 처리결과구분코드           )").append(" = [").append(procsRsltDvcd).append("]");
		buf.append("\n").append("OUTPUT_MESG_TYCD").append("( 출력전문유형코드           )").append(" = [").append(outputMesgTycd).append("]");
		buf.append("\n").append("LRQN_OUTPUT_DSCT_TRGT_YN").append("( 대량출력중단대상여부       )").append(" = [").append(lrqnOutputDsctTrgtYn).append("]");
		buf.append("\n").append("MESG_CNTY_SEQNO").append("( 전문연속일련번호           )").append(" = [").append(mesgCntySeqno).append("]");
		
		//--- ErrInfo ---
		buf.append("\n>> ").append("ERR_INFO");
		// Error section, slots 74 to 79, ending with comSprCtnt, the 212-byte last field.
		buf.append("\n").append("ERR_CD").append("( 오류코드                 )").append(" = [").append(errCd).append("]");
		buf.append("\n").append("ERR_SYS_CD").append("( 오류시스템코드           )").append(" = [").append(errSysCd).append("]");
		buf.append("\n").append("ORTR_SCN_ID").append("( 원거래화면ID           )").append(" = [").append(ortrScnId).append("]");
		buf.append("\n").append("CORP_DPRM_NO").append("( 기업부서번호           )").append(" = [").append(corpDprmNo).append("]");
		buf.append("\n").append("CSIF_IQRY_RSCD").append("( 고객정보조회사유코드           )").append(" = [").append(csifIqryRscd).append("]");
		buf.append("\n").append("COM_SPR_CTNT").append("( 공통예비내용             )").append(" = [").append(comSprCtnt).append("]");
		
		return buf.toString();
	}
	
	/**
	 * Produces one COM element holding five empty child elements, TX_SRVC_INFO, CHNL_INFO,
	 * APRV_INFO, BZWK_PROCS_INFO and ERR_INFO, with every field written as an attribute named
	 * after its header column; all 80 fields appear, in the same order as in toString.
	 */
	public String toXMLString() {
		StringBuffer buf = new StringBuffer();
		// With groupCmpCd set to "ABC" the output begins <COM><TX_SRVC_INFO GROUP_CMP_CD="ABC"
		// SRVC_ID="..." and goes on in slot order.
		buf.append("<").append("COM").append(">");
		
		//--- TxSrvcInfo ---
		buf.append("<").append("TX_SRVC_INFO");
		// Values go between the double quotes exactly as stored, padding included, with no
		// conversion of any kind.
		buf.append(" ").append("GROUP_CMP_CD").append("=\"" ).append(groupCmpCd).append("\"");
		buf.append(" ").append("SRVC_ID").append("=\"" ).append(srvcId).append("\"");
		buf.append(" ").append("PROCS_RSLT_RCMS_SRVC_ID").append("=\"" ).append(procsRsltRcmsSrvcId).append("\"");
		buf.append(" ").append("IF_ID").append("=\"" ).append(ifId).append("\"");
		buf.append(" ").append("TX_SYNZ_DVCD").append("=\"" ).append(txSynzDvcd).append("\"");
		buf.append(" ").append("HMAB_DVCD").append("=\"" ).append(hmabDvcd).append("\"");
		buf.append(" ").append("OTSD_CHNL_INST_CD").append("=\"" ).append(otsdChnlInstCd).append("\"");
		buf.append(" ").append("SYS_OPRT_ENV_DVCD").append("=\"" ).append(sysOprtEnvDvcd).append("\"");
		buf.append(" ").append("TX_TYP_DVCD").append("=\"" ).append(txTypDvcd).append("\"");
		buf.append(" ").append("ORTR_RESTR_YN").append("=\"" ).append(ortrRestrYn).append("\"");
		buf.append(" ").append("ORTR_GUID").append("=\"" ).append(ortrGuid).append("\"");
		// Closing with /> makes each section an empty element whose data lives only in its
		// attributes.
		buf.append("/>");

		//--- ChnlInfo ---
		buf.append("<").append("CHNL_INFO");
		buf.append(" ").append("BANK_CD").append("=\"" ).append(bankCd).append("\"");
		buf.append(" ").append("TX_BRCD").append("=\"" ).append(txBrcd).append("\"");
		buf.append(" ").append("DSPC_RCV_BRN_DVCD").append("=\"" ).append(dspcRcvBrnDvcd).append("\"");
		buf.append(" ").append("RLTR_BRCD").append("=\"" ).append(rltrBrcd).append("\"");
		buf.append(" ").append("TRMN_INSL_BRCD").append("=\"" ).append(trmnInslBrcd).append("\"");
		buf.append(" ").append("CHNL_TYCD").append("=\"" ).append(chnlTycd).append("\"");
		buf.append(" ").append("CHNL_DTLS_CLCD").append("=\"" ).append(chnlDtlsClcd).append("\"");
		buf.append(" ").append("TMNL_KIND_DVCD").append("=\"" ).append(tmnlKindDvcd).append("\"");
		buf.append(" ").append("TRMN_NO").append("=\"" ).append(trmnNo).append("\"");
		buf.append(" ").append("SCN_NO").append("=\"" ).append(scnNo).append("\"");
		buf.append(" ").append("SCN_FILE_VER").append("=\"" ).append(scnFileVer).append("\"");
		buf.append(" ").append("SCN_FILE_NM").append("=\"" ).append(scnFileNm).append("\"");
		buf.append(" ").append("LANG_DVCD").append("=\"" ).append(langDvcd).append("\"");
		buf.append(" ").append("CHNL_COM_SCTN_EXIS_YN").append("=\"" ).append(chnlComSctnExisYn).append("\"");
		buf.append("/>");

		//--- AprvInfo ---				
		buf.append("<").append("APRV_INFO");
		buf.append(" ").append("PRCG_APRV_PROCS_STCD").append("=\"" ).append(prcgAprvProcsStcd).append("\"");
		buf.append(" ").append("PRCG_APRV_TYCD").append("=\"" ).append(prcgAprvTycd).append("\"");              
		buf.append(" ").append("APRV_PRCG_EMPNO").append("=\"" ).append(aprvPrcgEmpno).append("\"");       
		buf.append(" ").append("NURN_RSBT_EMPNO").append("=\"" ).append(nurnRsbtEmpno).append("\"");         
		buf.append(" ").append("PRCG_APRV_SEQNO").append("=\"" ).append(prcgAprvSeqno).append("\"");      
		buf.append(" ").append("NURN_AGNCY_APRV_YN").append("=\"" ).append(nurnAgncyAprvYn).append("\"");   
		buf.append(" ").append("DSGT_PRCG_CHNG_YN").append("=\"" ).append(dsgtPrcgChngYn).append("\"");                      
		buf.append(" ").append("CHNG_DSGT_PRCG_EMPNO").append("=\"" ).append(chngDsgtPrcgEmpno).append("\"");   
		buf.append(" ").append("PRCG_APRV_DMAN_RSN").append("=\"" ).append(prcgAprvDmanRsn).append("\"");     
		buf.append(" ").append("PRCG_APRV_RSN").append("=\"" ).append(prcgAprvRsn).append("\"");              
		buf.append("/>");

		//--- BzWkProCsInfo ---
		buf.append("<").append("BZWK_PROCS_INFO");
		buf.append(" ").append("BZOP_DT").append("=\"" ).append(bzopDt).append("\"");
		buf.append(" ").append("ANTT_YN").append("=\"" ).append(anttYn).append("\"");
		buf.append(" ").append("MESG_IQRY_DVCD").append("=\"" ).append(mesgIqryDvcd).append("\"");
		buf.append(" ").append("ATMC_CLSN_DVCD").append("=\"" ).append(atmcClsnDvcd).append("\"");
		buf.append(" ").append("TLRNO").append("=\"" ).append(tlrno).append("\"");
		buf.append(" ").append("ASST_TLRNO").append("=\"" ).append(asstTlrno).append("\"");
		buf.append(" ").append("PSWD_VALDTN_YN").append("=\"" ).append(pswdValdtnYn).append("\"");
		buf.append(" ").append("TX_TELR_PSWD").append("=\"" ).append(txTelrPswd).append("\"");    
		buf.append(" ").append("CSIF_IDNT_DVCD").append("=\"" ).append(csifIdntDvcd).append("\"");    
		buf.append(" ").append("CSIF_ID").append("=\"" ).append(csifId).append("\"");
		buf.append(" ").append("CSIF_CUST_NM").append("=\"" ).append(csifCustNm).append("\"");
		buf.append(" ").append("CSIF_MASK_REVOC_YN").append("=\"" ).append(csifMaskRevocYn).append("\"");
		buf.append(" ").append("CUST_PTLET_MASK_YN").append("=\"" ).append(custPtletMaskYn).append("\"");
		buf.append(" ").append("IDC_IMG_NO").append("=\"" ).append(idcImgNo).append("\"");
		buf.append(" ").append("SMTWKP_TX_YN").append("=\"" ).append(smtwkpTxYn).append("\"");
		buf.append(" ").append("SECU_ACCO_REG_YN").append("=\"" ).append(secuAccoRegYn).append("\"");
		buf.append(" ").append("ABC_TX_DTLS_DVCD").append("=\"" ).append(abcTxDtlsDvcd).append("\"");
		buf.append(" ").append("CLNT_TELR_CSHN_RFLC_YN").append("=\"" ).append(clntTelrCshnRflcYn).append("\"");
		buf.append(" ").append("SLIP_DIV_YN").append("=\"" ).append(slipDivYn).append("\"");
		buf.append(" ").append("SLIP_NO").append("=\"" ).append(slipNo).append("\"");
		buf.append(" ").append("TELR_SLIP_SEQNO").append("=\"" ).append(telrSlipSeqno).append("\"");
		buf.append(" ").append("TELR_CASH_AMT").append("=\"" ).append(telrCashAmt).append("\"");
		buf.append(" ").append("TELR_CBPC_AMT").append("=\"" ).append(telrCbpcAmt).append("\"");
		buf.append(" ").append("TELR_TRFAMT").append("=\"" ).append(telrTrfamt).append("\"");
		buf.append(" ").append("LOGIN_DVCD").append("=\"" ).append(loginDvcd).append("\"");
		buf.append(" ").append("TX_DT_EXTNS_YN").append("=\"" ).append(txDtExtnsYn).append("\"");
		buf.append(" ").append("TX_DT").append("=\"" ).append(txDt).append("\"");
		buf.append(" ").append("TX_TIME").append("=\"" ).append(txTime).append("\"");
		buf.append(" ").append("SYS_DT").append("=\"" ).append(sysDt).append("\"");
		buf.append(" ").append("SYS_TIME").append("=\"" ).append(sysTime).append("\"");
		buf.append(" ").append("MESG_DMAN_DT").append("=\"" ).append(mesgDmanDt).append("\"");
		buf.append(" ").append("MESG_DMAN_TKTM").append("=\"" ).append(mesgDmanTktm).append("\"");
		buf.append(" ").append("MESG_CNTY_YN").append("=\"" ).append(mesgCntyYn).append("\"");
		buf.append(" ").append("MESG_RSPN_DT").append("=\"" ).append(mesgRspnDt).append("\"");
		buf.append(" ").append("MESG_RSPN_TKTM").append("=\"" ).append(mesgRspnTktm).append("\"");
		buf.append(" ").append("PROCS_RSLT_DVCD").append("=\"" ).append(procsRsltDvcd).append("\"");
		buf.append(" ").append("OUTPUT_MESG_TYCD").append("=\"" ).append(outputMesgTycd).append("\"");
		buf.append(" ").append("LRQN_OUTPUT_DSCT_TRGT_YN").append("=\"" ).append(lrqnOutputDsctTrgtYn).append("\"");
		buf.append(" ").append("MESG_CNTY_SEQNO").append("=\"" ).append(mesgCntySeqno).append("\"");
		buf.append("/>");
		
		//--- ErrInfo ---
		buf.append("<").append("ERR_INFO");
		buf.append(" ").append("ERR_CD").append("=\"" ).append(errCd).append("\"");
		buf.append(" ").append("ERR_SYS_CD").append("=\"" ).append(errSysCd).append("\"");
		buf.append(" ").append("ORTR_SCN_ID").append("=\"" ).append(ortrScnId).append("\"");
		buf.append(" ").append("CORP_DPRM_NO").append("=\"" ).append(corpDprmNo).append("\"");
		buf.append(" ").append("CSIF_IQRY_RSCD").append("=\"" ).append(csifIqryRscd).append("\"");
		buf.append(" ").append("COM_SPR_CTNT").append("=\"" ).append(comSprCtnt).append("\"");		
		buf.append("/>");
		// The closing tag is written once after all five sections, so the result is a single root
		// element.
		buf.append("</").append("COM").append(">");
		return buf.toString();
	}
	
	/**
	 * Same as toJSONString(false): neither the section keys nor the field keys carry a prefix.
	 */
	public String toJSONString() {
		return toJSONString(false);
	}	
			
	/**
	 * Renders 47 of the 80 fields as nested JSON objects: all of TX_SRVC_INFO and ERR_INFO, 6 of
	 * the 14 channel fields and 24 of the 39 business-processing fields, with no approval section
	 * at all. When isAttr is true each field key, but no section key, gets a leading "-".
	 */
	public String toJSONString(boolean isAttr) {
		StringBuffer buf = new StringBuffer();
		
		// The result is a member, "COM":{...}, not a complete object, so a caller must place it
		// inside enclosing braces, adding a comma if other members follow, to get valid JSON.
		buf.append("\"").append("COM").append("\":{");
		
		//--- TxSrvcInfo ---
		buf.append("\"").append("TX_SRVC_INFO").append("\":{");
		// With isAttr true and groupCmpCd "ABC" this writes "-GROUP_CMP_CD":"ABC", and every entry
		// but the last in a section ends with a comma in the same way.
		buf.append("\"").append(isAttr?"-":"").append("GROUP_CMP_CD").append("\":\"" ).append(groupCmpCd).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("SRVC_ID").append("\":\"" ).append(srvcId).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("PROCS_RSLT_RCMS_SRVC_ID").append("\":\"" ).append(procsRsltRcmsSrvcId).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("IF_ID").append("\":\"" ).append(ifId).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("TX_SYNZ_DVCD").append("\":\"" ).append(txSynzDvcd).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("HMAB_DVCD").append("\":\"" ).append(hmabDvcd).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("OTSD_CHNL_INST_CD").append("\":\"" ).append(otsdChnlInstCd).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("SYS_OPRT_ENV_DVCD").append("\":\"" ).append(sysOprtEnvDvcd).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("TX_TYP_DVCD").append("\":\"" ).append(txTypDvcd).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("ORTR_RESTR_YN").append("\":\"" ).append(ortrRestrYn).append("\",");
		// Last member of its section, so it has no trailing comma; adding a field after it means
		// moving the comma onto this entry.
		buf.append("\"").append(isAttr?"-":"").append("ORTR_GUID").append("\":\"" ).append(ortrGuid).append("\"");
		// Sections are separated by "}," and only the error section closes with a bare "}",
		// keeping the object syntax valid.
		buf.append("},");

		//--- ChnlInfo ---
		buf.append("\"").append("CHNL_INFO").append("\":{");
		// Only txBrcd, rltrBrcd, chnlTycd, chnlDtlsClcd, scnNo and langDvcd are written; bankCd,
		// dspcRcvBrnDvcd, trmnInslBrcd, tmnlKindDvcd, trmnNo, scnFileVer, scnFileNm and
		// chnlComSctnExisYn are left out.
		buf.append("\"").append(isAttr?"-":"").append("TX_BRCD").append("\":\"" ).append(txBrcd).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("RLTR_BRCD").append("\":\"" ).append(rltrBrcd).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("CHNL_TYCD").append("\":\"" ).append(chnlTycd).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("CHNL_DTLS_CLCD").append("\":\"" ).append(chnlDtlsClcd).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("SCN_NO").append("\":\"" ).append(scnNo).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("LANG_DVCD").append("\":\"" ).append(langDvcd).append("\"");
		buf.append("},");

		//--- BzWkProCsInfo ---
		buf.append("\"").append("BZWK_PROCS_INFO").append("\":{");
		// Fields such as atmcClsnDvcd, asstTlrno, pswdValdtnYn, txTelrPswd, smtwkpTxYn,
		// secuAccoRegYn, abcTxDtlsDvcd, the slip and teller-amount fields and lrqnOutputDsctTrgtYn
		// are not written in this section.
		buf.append("\"").append(isAttr?"-":"").append("BZOP_DT").append("\":\"" ).append(bzopDt).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("ANTT_YN").append("\":\"" ).append(anttYn).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("MESG_IQRY_DVCD").append("\":\"" ).append(mesgIqryDvcd).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("TLRNO").append("\":\"" ).append(tlrno).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("CSIF_IDNT_DVCD").append("\":\"" ).append(csifIdntDvcd).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("CSIF_ID").append("\":\"" ).append(csifId).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("CSIF_CUST_NM").append("\":\"" ).append(csifCustNm).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("CSIF_MASK_REVOC_YN").append("\":\"" ).append(csifMaskRevocYn).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("CUST_PTLET_MASK_YN").append("\":\"" ).append(custPtletMaskYn).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("IDC_IMG_NO").append("\":\"" ).append(idcImgNo).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("LOGIN_DVCD").append("\":\"" ).append(loginDvcd).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("TX_DT_EXTNS_YN").append("\":\"" ).append(txDtExtnsYn).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("TX_DT").append("\":\"" ).append(txDt).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("TX_TIME").append("\":\"" ).append(txTime).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("SYS_DT").append("\":\"" ).append(sysDt).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("SYS_TIME").append("\":\"" ).append(sysTime).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("MESG_DMAN_DT").append("\":\"" ).append(mesgDmanDt).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("MESG_DMAN_TKTM").append("\":\"" ).append(mesgDmanTktm).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("MESG_CNTY_YN").append("\":\"" ).append(mesgCntyYn).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("MESG_RSPN_DT").append("\":\"" ).append(mesgRspnDt).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("MESG_RSPN_TKTM").append("\":\"" ).append(mesgRspnTktm).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("PROCS_RSLT_DVCD").append("\":\"" ).append(procsRsltDvcd).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("OUTPUT_MESG_TYCD").append("\":\"" ).append(outputMesgTycd).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("MESG_CNTY_SEQNO").append("\":\"" ).append(mesgCntySeqno).append("\"");
		buf.append("},");
		
		//--- ErrInfo ---
		buf.append("\"").append("ERR_INFO").append("\":{");
		// The error section is complete here, carrying the same six fields as toString and
		// toXMLString.
		buf.append("\"").append(isAttr?"-":"").append("ERR_CD").append("\":\"" ).append(errCd).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("ERR_SYS_CD").append("\":\"" ).append(errSysCd).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("ORTR_SCN_ID").append("\":\"" ).append(ortrScnId).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("CORP_DPRM_NO").append("\":\"" ).append(corpDprmNo).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("CSIF_IQRY_RSCD").append("\":\"" ).append(csifIqryRscd).append("\",");
		buf.append("\"").append(isAttr?"-":"").append("COM_SPR_CTNT").append("\":\"" ).append(comSprCtnt).append("\"");
		buf.append("}");
		
		// Closes the COM object opened at the start.
		buf.append("}");
		return buf.toString();
	}

	/**
	 * Serializes all 80 fields back into the fixed-width layout that setSTDCommons reads, passing
	 * each to StringUtil.stringFormat with its width from msgLen and appending the results in slot
	 * order.
	 */
	public String toFixedString() {
		StringBuffer buf = new StringBuffer();
		// i walks msgLen in step with the appends; each call post-increments it, so the nth append
		// uses the nth width and i ends at 80.
		int i = 0;

		// Most fields pass false with a space as the fill character; the seven passing true with
		// '0' are tmnlKindDvcd, scnFileVer, prcgAprvSeqno, telrSlipSeqno, telrCashAmt, telrCbpcAmt
		// and telrTrfamt.
		buf.append(StringUtil.stringFormat(this.groupCmpCd, false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.srvcId,  false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.procsRsltRcmsSrvcId,    false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.ifId,   false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.txSynzDvcd, false,' ',msgLen[i++]));		
		buf.append(StringUtil.stringFormat(this.hmabDvcd, false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.otsdChnlInstCd, false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.sysOprtEnvDvcd, false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.txTypDvcd,   false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.ortrRestrYn,  false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.ortrGuid,    false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.bankCd,   false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.txBrcd, false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.dspcRcvBrnDvcd, false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.rltrBrcd, false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.trmnInslBrcd, false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.chnlTycd, false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.chnlDtlsClcd,  false,' ',msgLen[i++]));
		// First of the '0'-filled fields, 2 bytes wide at offset 110.
		buf.append(StringUtil.stringFormat(this.tmnlKindDvcd,   true,'0',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.trmnNo,   false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.scnNo,    false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.scnFileVer,   true,'0',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.scnFileNm,   false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.langDvcd,   false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.chnlComSctnExisYn,false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.prcgAprvProcsStcd,false,' ',msgLen[i++]));		
		buf.append(StringUtil.stringFormat(this.prcgAprvTycd,  false,' ',msgLen[i++]));         
		buf.append(StringUtil.stringFormat(this.aprvPrcgEmpno,  false,' ',msgLen[i++]));		
		buf.append(StringUtil.stringFormat(this.nurnRsbtEmpno,  false,' ',msgLen[i++]));     
		buf.append(StringUtil.stringFormat(this.prcgAprvSeqno,   true,'0',msgLen[i++]));  
		buf.append(StringUtil.stringFormat(this.nurnAgncyAprvYn, false,' ',msgLen[i++]));   
		buf.append(StringUtil.stringFormat(this.dsgtPrcgChngYn, false,' ',msgLen[i++]));           
		buf.append(StringUtil.stringFormat(this.chngDsgtPrcgEmpno, false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.prcgAprvDmanRsn,  false,' ',msgLen[i++]));     
		buf.append(StringUtil.stringFormat(this.prcgAprvRsn,   false,' ',msgLen[i++]));   
		buf.append(StringUtil.stringFormat(this.bzopDt,   false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.anttYn,   false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.mesgIqryDvcd,   false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.atmcClsnDvcd,   false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.tlrno,    false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.asstTlrno,    false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.pswdValdtnYn,    false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.txTelrPswd,    false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.csifIdntDvcd,  false,' ',msgLen[i++]));		
		buf.append(StringUtil.stringFormat(this.csifId,  false,' ',msgLen[i++]));		
		buf.append(StringUtil.stringFormat(this.csifCustNm,  false,' ',msgLen[i++]));		
		buf.append(StringUtil.stringFormat(this.csifMaskRevocYn,  false,' ',msgLen[i++]));		
		buf.append(StringUtil.stringFormat(this.custPtletMaskYn,  false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.idcImgNo,  false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.smtwkpTxYn,  false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.secuAccoRegYn,  false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.abcTxDtlsDvcd,  false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.clntTelrCshnRflcYn,  false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.slipDivYn,  false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.slipNo,        false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.telrSlipSeqno,  true,'0',msgLen[i++]));
		// The three teller amounts take 17 bytes each, at offsets 482, 499 and 516, all with '0'
		// fill.
		buf.append(StringUtil.stringFormat(this.telrCashAmt,    true,'0',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.telrCbpcAmt,    true,'0',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.telrTrfamt,     true,'0',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.loginDvcd,  false,' ',msgLen[i++]));		
		buf.append(StringUtil.stringFormat(this.txDtExtnsYn,  false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.txDt,  false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.txTime,  false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.sysDt,   false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.sysTime,  false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.mesgDmanDt,    false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.mesgDmanTktm,  false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.mesgCntyYn,  false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.mesgRspnDt,  false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.mesgRspnTktm,  false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.procsRsltDvcd,   false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.outputMesgTycd,  false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.lrqnOutputDsctTrgtYn,  false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.mesgCntySeqno,  false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.errCd,    false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.errSysCd,  false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.ortrScnId,  false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.corpDprmNo,  false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.csifIqryRscd,  false,' ',msgLen[i++]));
		buf.append(StringUtil.stringFormat(this.comSprCtnt,  false,' ',msgLen[i++]));
		
		// For this text to be read back by setSTDCommons, each formatted piece must come out at
		// exactly its msgLen width in bytes, 850 in total.
		return buf.toString();
	}

	/**
	 * Builds the same field sequence as toFixedString, with the same widths and fill choices, but
	 * passes each formatted field through IConv.asciiToEBCDIC and concatenates the resulting
	 * bytes.
	 */
	public byte[] toEbcdic() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		try {
			// Same position counter as in toFixedString; fields must be written in msgLen order
			// for each width to land on the right value.
			int i = 0;
			
			// Each field is padded to its width before conversion, so the byte stream follows the
			// 850-byte layout field by field.
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.groupCmpCd,false,' ',msgLen[i++])));
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.srvcId,false,' ',msgLen[i++])));
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.procsRsltRcmsSrvcId,false,' ',msgLen[i++])));        
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.ifId,false,' ',msgLen[i++])));       
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.txSynzDvcd,false,' ',msgLen[i++])));     
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.hmabDvcd,false,' ',msgLen[i++])));         
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.otsdChnlInstCd,false,' ',msgLen[i++])));    
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.sysOprtEnvDvcd,false,' ',msgLen[i++])));   
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.txTypDvcd,false,' ',msgLen[i++])));         
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.ortrRestrYn,false,' ',msgLen[i++])));        
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.ortrGuid,false,' ',msgLen[i++])));            

			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.bankCd,false,' ',msgLen[i++])));        
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.txBrcd,false,' ',msgLen[i++])));           
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.dspcRcvBrnDvcd,false,' ',msgLen[i++])));       
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.rltrBrcd,false,' ',msgLen[i++])));        
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.trmnInslBrcd,false,' ',msgLen[i++])));    
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.chnlTycd,false,' ',msgLen[i++])));         
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.chnlDtlsClcd,false,' ',msgLen[i++])));     
			// As in toFixedString, this and the other six '0'-filled fields pass true to
			// stringFormat.
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.tmnlKindDvcd,true,'0',msgLen[i++])));    
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.trmnNo,false,' ',msgLen[i++])));             
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.scnNo,false,' ',msgLen[i++])));              
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.scnFileVer,true,'0',msgLen[i++])));       
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.scnFileNm,false,' ',msgLen[i++])));        
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.langDvcd,false,' ',msgLen[i++])));         
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.chnlComSctnExisYn,false,' ',msgLen[i++])));
				
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.prcgAprvProcsStcd,false,' ',msgLen[i++]))); 
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.prcgAprvTycd,false,' ',msgLen[i++])));               
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.aprvPrcgEmpno,false,' ',msgLen[i++])));         
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.nurnRsbtEmpno,false,' ',msgLen[i++])));       
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.prcgAprvSeqno,true,'0',msgLen[i++])));      
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.nurnAgncyAprvYn,false,' ',msgLen[i++])));    
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.dsgtPrcgChngYn,false,' ',msgLen[i++])));               
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.chngDsgtPrcgEmpno,false,' ',msgLen[i++])));    
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.prcgAprvDmanRsn,false,' ',msgLen[i++])));      
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.prcgAprvRsn,false,' ',msgLen[i++])));        

			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.bzopDt,false,' ',msgLen[i++])));    
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.anttYn,false,' ',msgLen[i++])));    
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.mesgIqryDvcd,false,' ',msgLen[i++])));    
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.atmcClsnDvcd,false,' ',msgLen[i++])));    
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.tlrno,false,' ',msgLen[i++])));     
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.asstTlrno,false,' ',msgLen[i++])));     
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.pswdValdtnYn,false,' ',msgLen[i++])));     
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.txTelrPswd,false,' ',msgLen[i++])));     
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.csifIdntDvcd,false,' ',msgLen[i++])));    
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.csifId,false,' ',msgLen[i++])));    
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.csifCustNm,false,' ',msgLen[i++])));    
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.csifMaskRevocYn,false,' ',msgLen[i++])));    
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.custPtletMaskYn,false,' ',msgLen[i++])));    
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.idcImgNo,false,' ',msgLen[i++])));    
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.smtwkpTxYn,false,' ',msgLen[i++])));    
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.secuAccoRegYn,false,' ',msgLen[i++])));    
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.abcTxDtlsDvcd,false,' ',msgLen[i++])));    
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.clntTelrCshnRflcYn,false,' ',msgLen[i++])));    
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.slipDivYn,false,' ',msgLen[i++])));       
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.slipNo,false,' ',msgLen[i++])));           
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.telrSlipSeqno,true,'0',msgLen[i++])));     
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.telrCashAmt,true,'0',msgLen[i++])));                
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.telrCbpcAmt,true,'0',msgLen[i++])));                 
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.telrTrfamt,true,'0',msgLen[i++])));                  
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.loginDvcd,false,' ',msgLen[i++])));          

			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.txDtExtnsYn,false,' ',msgLen[i++])));   
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.txDt,false,' ',msgLen[i++])));  
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.txTime,false,' ',msgLen[i++])));  
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.sysDt,false,' ',msgLen[i++])));       
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.sysTime,false,' ',msgLen[i++])));      
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.mesgDmanDt,false,' ',msgLen[i++])));        
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.mesgDmanTktm,false,' ',msgLen[i++])));      
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.mesgCntyYn,false,' ',msgLen[i++])));        
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.mesgRspnDt,false,' ',msgLen[i++])));        
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.mesgRspnTktm,false,' ',msgLen[i++])));      
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.procsRsltDvcd,false,' ',msgLen[i++])));       
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.outputMesgTycd,false,' ',msgLen[i++])));      
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.lrqnOutputDsctTrgtYn,false,' ',msgLen[i++]))); 
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.mesgCntySeqno,false,' ',msgLen[i++])));      
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.errCd,false,' ',msgLen[i++])));        
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.errSysCd,false,' ',msgLen[i++])));      
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.ortrScnId,false,' ',msgLen[i++])));     
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.corpDprmNo,false,' ',msgLen[i++])));     
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.csifIqryRscd,false,' ',msgLen[i++])));     
			out.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.comSprCtnt,false,' ',msgLen[i++])));     
			
			// The byte array is taken before the finally block runs, so closing the stream cannot
			// change the result.
			return out.toByteArray();			
		} catch(Exception e) {
			// Any exception from formatting, conversion or writing reaches the caller unchanged,
			// which the declared throws Exception allows.
			throw e;
		} finally {
			try {
				// Closing a ByteArrayOutputStream has no effect on its data, and any exception
				// from close is discarded so it cannot replace the result or an exception already
				// thrown.
				if (out != null) out.close();
			} catch(Exception e) {
			}
		}
	}
//--- Set Common ---
	public void setData(String xpath, String value) {
	
		//--- TxSrvcInfo ---
		if(xpath.equals("GROUPCMPCD"))    this.groupCmpCd = value;
		else if(xpath.equals("PROCSRSLTRCMSSRVCID"))    this.procsRsltRcmsSrvcId = value;
		else if(xpath.equals("SRVCID"))    this.srvcId = value;
		else if(xpath.equals("IFID"))      this.ifId = value;
		else if(xpath.equals("TXSYNZDVCD"))      this.txSynzDvcd = value;
		else if(xpath.equals("HMABDVCD"))      this.hmabDvcd = value;
		else if(xpath.equals("OTSDCHNLINSTCD"))      this.otsdChnlInstCd = value;
		else if(xpath.equals("SYSOPRTENVDVCD"))      this.sysOprtEnvDvcd = value;
		else if(xpath.equals("TXTYPDVCD"))      this.txTypDvcd = value;
		else if(xpath.equals("ORTRRESTRYN"))      this.ortrRestrYn = value;
		else if(xpath.equals("ORTRGUID"))      this.ortrGuid = value;

		//--- ChnlInfo ---
		else if(xpath.equals("BANKCD"))      this.bankCd = value;
		else if(xpath.equals("TXBRCD"))      this.txBrcd = value;
		else if(xpath.equals("DSPCRCVBRNDVCD"))      this.dspcRcvBrnDvcd = value;
		else if(xpath.equals("RLTRBRCD"))      this.rltrBrcd = value;
		else if(xpath.equals("TRMNINSLBRCD"))      this.trmnInslBrcd = value;
		else if(xpath.equals("CHNLTYCD"))      this.chnlTycd = value;
		else if(xpath.equals("CHNLDTLSCLCD"))      this.chnlDtlsClcd = value;
		else if(xpath.equals("TMNLKINDDVCD"))      this.tmnlKindDvcd = value;
		else if(xpath.equals("TRMNNO"))      this.trmnNo = value;
		else if(xpath.equals("SCNNO"))      this.scnNo = value;
		else if(xpath.equals("SCNFILEVER"))      this.scnFileVer = value;
		else if(xpath.equals("SCNFILENM"))      this.scnFileNm = value;
		else if(xpath.equals("LANGDVCD"))      this.langDvcd = value;
		else if(xpath.equals("CHNLCOMSCTNEXISYN"))      this.chnlComSctnExisYn = value;

		//--- AprvInfo ---
	    else if(xpath.equals("PRCGAPRVPROCSSTCD"))      this.prcgAprvProcsStcd = value;
	    else if(xpath.equals("PRCGAPRVTYCD"))      this.prcgAprvTycd = value;
	    else if(xpath.equals("APRVPRCGEMPNO"))      this.aprvPrcgEmpno = value;
	    else if(xpath.equals("NURNRSBTEMPNO"))      this.nurnRsbtEmpno = value;
	    else if(xpath.equals("PRCGAPRVSEQNO"))      this.prcgAprvSeqno = value;
	    else if(xpath.equals("NURNAGNCYAPRVYN"))      this.nurnAgncyAprvYn = value;
	    else if(xpath.equals("DSGTPRCGCHNGYN"))      this.dsgtPrcgChngYn = value;
	    else if(xpath.equals("CHNGDSGTPRCGEMPNO"))      this.chngDsgtPrcgEmpno = value;
	    else if(xpath.equals("PRCGAPRVDMANRSN"))      this.prcgAprvDmanRsn = value;
	    else if(xpath.equals("PRCGAPRVRSN"))      this.prcgAprvRsn = value;

	    //--- BzWkProCsInfo ---
	    else if(xpath.equals("BZOPDT"))      this.bzopDt= value;
	    else if(xpath.equals("ANTTYN"))      this.anttYn= value;
	    else if(xpath.equals("MESGIQRYDVCD"))      this.mesgIqryDvcd = value;
	    else if(xpath.equals("ATMCCLSNDVCD"))      this.atmcClsnDvcd = value;
	    else if(xpath.equals("TLRNO"))      this.tlrno = value;
	    else if(xpath.equals("ASSTTLRNO"))      this.asstTlrno = value;
	    else if(xpath.equals("PSWDVALDTNYN"))      this.pswdValdtnYn = value;
	    else if(xpath.equals("TXTELRPSWD"))      this.txTelrPswd = value;
       	else if(xpath.equals("CSIFIDNTDVCD"))      this.csifIdntDvcd = value;
	    else if(xpath.equals("CSIFID"))      this.csifId = value;
	    else if(xpath.equals("CSIFCUSTNM"))      this.csifCustNm = value;
	    else if(xpath.equals("CSIFMASKREVOCYN"))      this.csifMaskRevocYn = value;	
	    else if(xpath.equals("CUSTPTLETMASKYN"))      this.custPtletMaskYn = value;	
	    else if(xpath.equals("IDCIMGNO"))      this.idcImgNo = value;	    
	    else if(xpath.equals("SMTWKPTXYN"))      this.smtwkpTxYn = value;
	    else if(xpath.equals("SECUACCOREGYN"))      this.secuAccoRegYn = value;
	    else if(xpath.equals("ABCTXDTLSDVCD"))      this.abcTxDtlsDvcd = value;
	    else if(xpath.equals("CLNTTELRCSHNRFLCYN"))      this.clntTelrCshnRflcYn = value;	
	    else if(xpath.equals("SLIPDIVYN"))      this.slipDivYn = value;
	    else if(xpath.equals("SLIPNO"))      this.slipNo = value;
	    else if(xpath.equals("TELRSLIPSEQNO"))      this.telrSlipSeqno = value;
	    else if(xpath.equals("TELRCASHAMT"))      this.telrCashAmt = value;
	    else if(xpath.equals("TELRCBPCAMT"))      this.telrCbpcAmt = value;
	    else if(xpath.equals("TELRTRFAMT"))      this.telrTrfamt = value;
	    else if(xpath.equals("LOGINDVCD")) this.loginDvcd = value;
	    else if(xpath.equals("TXDTEXTNSYN"))      this.txDtExtnsYn = value;
	    else if(xpath.equals("TXDT"))      this.txDt = value;
	    else if(xpath.equals("TXTIME"))      this.txTime = value;
	    else if(xpath.equals("SYSDT")) this.sysDt= value;
	    else if(xpath.equals("SYSTIME")) this.sysTime= value;
	    else if(xpath.equals("MESGDMANDT"))      this.mesgDmanDt= value;
	    else if(xpath.equals("MESGDMANTKTM"))      this.mesgDmanTktm = value;
	    else if(xpath.equals("MESGCNTYYN"))      this.mesgCntyYn= value;
	    else if(xpath.equals("MESGRSPNDT"))      this.mesgRspnDt= value;
	    else if(xpath.equals("MESGRSPNTKTM"))      this.mesgRspnTktm= value;
	    else if(xpath.equals("PROCSRSLTDVCD"))      this.procsRsltDvcd= value;
	    else if(xpath.equals("OUTPUTMESGTYCD"))      this.outputMesgTycd = value;
	    else if(xpath.equals("LRQNOUTPUTDSCTTRGTYN"))      this.lrqnOutputDsctTrgtYn = value;
	    else if(xpath.equals("MESGCNTYSEQNO"))      this.mesgCntySeqno= value;

	    //--- ErrInfo ---
	    else if(xpath.equals("ERRCD"))       this.errCd= value;
	    else if(xpath.equals("ERRSYSCD"))    this.errSysCd= value;
	    else if(xpath.equals("ORTR_SCN_ID"))    this.ortrScnId = value;
	    else if(xpath.equals("CORP_DPRM_NO"))    this.corpDprmNo = value;
	    else if(xpath.equals("CSIF_IQRY_RSCD"))    this.csifIqryRscd = value;
	    else if(xpath.equals("COMSPRCTNT")) 	this.comSprCtnt = value;	   
	}

	 /**
	  * Replaces every null field, all 80, with an empty string and leaves non-null values alone.
	  * Fields start as "", so nulls come only from setters or setData; calling this before the
	  * text renderers keeps the word null out of their output and gives stringFormat an empty
	  * string instead of null in the fixed-width writers.
	  */
	 public void initNull() {
			if(this.groupCmpCd==null)      		 	this.groupCmpCd = "";	
			if(this.procsRsltRcmsSrvcId== null)     this.procsRsltRcmsSrvcId ="";
			if(this.srvcId== null)  			    this.srvcId = "";

			if(this.ifId== null)		  	 		this.ifId = "";
			if(this.txSynzDvcd== null) 		 		this.txSynzDvcd = "";
			if(this.hmabDvcd== null) 		 		this.hmabDvcd = "";
			if(this.otsdChnlInstCd== null) 		 	this.otsdChnlInstCd = "";
			if(this.sysOprtEnvDvcd== null) 		 	this.sysOprtEnvDvcd = "";
			if(this.txTypDvcd== null) 		 		this.txTypDvcd = "";
			if(this.ortrRestrYn== null) 		 	this.ortrRestrYn = "";
			if(this.ortrGuid== null) 		 	    this.ortrGuid = "";
			
			if(this.bankCd==null)      	 	   		this.bankCd = "";	
      	    if(this.txBrcd==null)       	    	this.txBrcd ="";
			if(this.dspcRcvBrnDvcd== null)  	   	this.dspcRcvBrnDvcd = "";

			if(this.rltrBrcd== null) 		 	    this.rltrBrcd = "";
			if(this.trmnInslBrcd== null) 		 	this.trmnInslBrcd = "";
			if(this.chnlTycd== null) 		 		this.chnlTycd = "";
			if(this.chnlDtlsClcd== null) 		 	this.chnlDtlsClcd = "";
			if(this.tmnlKindDvcd== null) 		 	this.tmnlKindDvcd = "";
			if(this.trmnNo== null) 		 		    this.trmnNo = "";
			if(this.scnNo== null) 		 		    this.scnNo = "";
			if(this.scnFileVer== null) 		 	    this.scnFileVer = "";
			if(this.scnFileNm== null) 		 	    this.scnFileNm = "";
			if(this.langDvcd== null) 		 	    this.langDvcd = "";
			if(this.chnlComSctnExisYn== null)       this.chnlComSctnExisYn = "";

			if(this.prcgAprvProcsStcd== null) 	    this.prcgAprvProcsStcd = "";
			if(this.prcgAprvTycd== null)  		    this.prcgAprvTycd = "";
			if(this.aprvPrcgEmpno== null) 		 	this.aprvPrcgEmpno = "";
			if(this.nurnRsbtEmpno== null) 		 	this.nurnRsbtEmpno = "";
			if(this.prcgAprvSeqno== null) 		 	this.prcgAprvSeqno = "";
			if(this.nurnAgncyAprvYn== null) 	    this.nurnAgncyAprvYn = "";
			if(this.dsgtPrcgChngYn== null)  		this.dsgtPrcgChngYn = "";	
			if(this.chngDsgtPrcgEmpno== null)     	this.chngDsgtPrcgEmpno = "";
			if(this.prcgAprvDmanRsn== null)      	this.prcgAprvDmanRsn = "";
      	    if(this.prcgAprvRsn==null)       	    this.prcgAprvRsn ="";

			if(this.bzopDt== null) 		 			this.bzopDt = "";
			if(this.anttYn== null) 		 			this.anttYn= "";
			if(this.mesgIqryDvcd== null) 		 	this.mesgIqryDvcd = "";
			if(this.atmcClsnDvcd== null) 		 	this.atmcClsnDvcd = "";
			if(this.tlrno== null) 		 			this.tlrno = "";
			if(this.asstTlrno== null) 		 		this.asstTlrno = "";
			if(this.pswdValdtnYn== null) 		 	this.pswdValdtnYn = "";
			if(this.txTelrPswd== null) 		 	    this.txTelrPswd = "";
			if(this.csifIdntDvcd== null) 		 	this.csifIdntDvcd = "";
			if(this.csifId== null) 		 			this.csifId = "";		
			if(this.csifCustNm== null) 		 		this.csifCustNm = "";		
			if(this.csifMaskRevocYn== null) 		this.csifMaskRevocYn = "";		
			if(this.custPtletMaskYn== null) 		this.custPtletMaskYn = "";		
			if(this.idcImgNo== null) 		 		this.idcImgNo = "";
			if(this.smtwkpTxYn== null) 		 		this.smtwkpTxYn = "";
			if(this.secuAccoRegYn== null) 		 	this.secuAccoRegYn = "";
			if(this.abcTxDtlsDvcd== null) 		 	this.abcTxDtlsDvcd = "";
			if(this.clntTelrCshnRflcYn== null) 		this.clntTelrCshnRflcYn = "";
			if(this.slipDivYn== null) 		 		this.slipDivYn = "";
			if(this.slipNo== null) 		 		    this.slipNo = "";
			if(this.telrSlipSeqno== null) 		 	this.telrSlipSeqno = "";
			if(this.telrCashAmt== null) 		 	this.telrCashAmt = "";
			if(this.telrCbpcAmt== null) 		 	this.telrCbpcAmt = "";
			if(this.telrTrfamt== null) 		 	    this.telrTrfamt = "";	
			if(this.loginDvcd== null) 		 	    this.loginDvcd = "";

			if(this.txDtExtnsYn== null) 		 	this.txDtExtnsYn = "";
			if(this.txDt== null) 		 			this.txDt = "";
			if(this.txTime== null) 		 			this.txTime = "";
			if(this.sysDt== null) 		 			this.sysDt = "";
			if(this.sysTime== null) 		 		this.sysTime = "";
			if(this.mesgDmanDt== null) 		 		this.mesgDmanDt = "";
			if(this.mesgDmanTktm== null) 		 	this.mesgDmanTktm = "";
			if(this.mesgCntyYn== null) 		 		this.mesgCntyYn = "";
			if(this.mesgRspnDt== null) 		 		this.mesgRspnDt = "";
			if(this.mesgRspnTktm== null) 		 	this.mesgRspnTktm = "";
			if(this.procsRsltDvcd== null) 		 	this.procsRsltDvcd = "";
			if(this.outputMesgTycd== null) 		 	this.outputMesgTycd = "";
			if(this.lrqnOutputDsctTrgtYn== null) 	this.lrqnOutputDsctTrgtYn = "";
			if(this.mesgCntySeqno== null) 		 	this.mesgCntySeqno = "";

			if(this.errCd== null) 		 	        this.errCd = "";
			if(this.errSysCd== null) 		 	    this.errSysCd = "";		
			if(this.ortrScnId== null) 		 	    this.ortrScnId = "";	
			if(this.corpDprmNo== null) 		 	    this.corpDprmNo = "";	
			if(this.csifIqryRscd== null) 		 	this.csifIqryRscd = "";	
			if(this.comSprCtnt== null) 		 	    this.comSprCtnt = "";	
	  }
	 
	 /**
	  * Returns the array itself, not a copy; it holds the slices from the last setSTDCommons call,
	  * or is null if none ran, and does not reflect later setter or setData changes.
	  */
	 public String[] getStdCommons() {
		return stdCommons;
	}
	 /**
	  * Stores the caller's array by reference without copying its slots into the fields; the next
	  * setSTDCommons writes its 80 slices into this same array, so it needs at least 80 entries.
	  */
	 public void setStdCommons(String[] stdCommons) {
		this.stdCommons = stdCommons;
	}
	 /**
	  * Slot 0, 3 bytes at offsets 0 to 2; setData key GROUPCMPCD.
	  */
	 public String getGroupCmpCd() {
		return groupCmpCd;
	}
	/**
	 * Stores the value as given, with no trimming, null check or length check; the same holds for
	 * every setter in this class.
	 */
	public void setGroupCmpCd(String groupCmpCd) {
		this.groupCmpCd = groupCmpCd;
	}
	/**
	 * Slot 1, 11 bytes at offsets 3 to 13; setData key SRVCID.
	 */
	public String getSrvcId() {
		return srvcId;
	}
	public void setSrvcId(String srvcId) {
		this.srvcId = srvcId;
	}
	/**
	 * Slot 2, 11 bytes at offsets 14 to 24; setData key PROCSRSLTRCMSSRVCID.
	 */
	public String getProcsRsltRcmsSrvcId() {
		return procsRsltRcmsSrvcId;
	}
	public void setProcsRsltRcmsSrvcId(String procsRsltRcmsSrvcId) {
		this.procsRsltRcmsSrvcId = procsRsltRcmsSrvcId;
	}
	/**
	 * Slot 3, 20 bytes at offsets 25 to 44; setData key IFID.
	 */
	public String getIfId() {
		return ifId;
	}
	public void setIfId(String ifId) {
		this.ifId = ifId;
	}
	/**
	 * Slot 4, 1 byte at offset 45; setData key TXSYNZDVCD.
	 */
	public String getTxSynzDvcd() {
		return txSynzDvcd;
	}
	public void setTxSynzDvcd(String txSynzDvcd) {
		this.txSynzDvcd = txSynzDvcd;
	}
	/**
	 * Slot 5, 1 byte at offset 46; setData key HMABDVCD.
	 */
	public String getHmabDvcd() {
		return hmabDvcd;
	}
	public void setHmabDvcd(String hmabDvcd) {
		this.hmabDvcd = hmabDvcd;
	}
	/**
	 * Slot 6, 3 bytes at offsets 47 to 49; setData key OTSDCHNLINSTCD.
	 */
	public String getOtsdChnlInstCd() {
		return otsdChnlInstCd;
	}
	public void setOtsdChnlInstCd(String otsdChnlInstCd) {
		this.otsdChnlInstCd = otsdChnlInstCd;
	}
	/**
	 * Slot 7, 1 byte at offset 50; setData key SYSOPRTENVDVCD.
	 */
	public String getSysOprtEnvDvcd() {
		return sysOprtEnvDvcd;
	}
	public void setSysOprtEnvDvcd(String sysOprtEnvDvcd) {
		this.sysOprtEnvDvcd = sysOprtEnvDvcd;
	}
	/**
	 * Slot 8, 1 byte at offset 51; setData key TXTYPDVCD.
	 */
	public String getTxTypDvcd() {
		return txTypDvcd;
	}
	public void setTxTypDvcd(String txTypDvcd) {
		this.txTypDvcd = txTypDvcd;
	}
	/**
	 * Slot 9, 1 byte at offset 52; setData key ORTRRESTRYN.
	 */
	public String getOrtrRestrYn() {
		return ortrRestrYn;
	}
	public void setOrtrRestrYn(String ortrRestrYn) {
		this.ortrRestrYn = ortrRestrYn;
	}
	/**
	 * Slot 10, 36 bytes at offsets 53 to 88, the widest field of the service section; setData key
	 * ORTRGUID.
	 */
	public String getOrtrGuid() {
		return ortrGuid;
	}
	public void setOrtrGuid(String ortrGuid) {
		this.ortrGuid = ortrGuid;
	}
	/**
	 * Slot 11, 3 bytes at offsets 89 to 91; setData key BANKCD; not written by toJSONString.
	 */
	public String getBankCd() {
		return bankCd;
	}
	public void setBankCd(String bankCd) {
		this.bankCd = bankCd;
	}
	/**
	 * Slot 12, 4 bytes at offsets 92 to 95; setData key TXBRCD.
	 */
	public String getTxBrcd() {
		return txBrcd;
	}
	public void setTxBrcd(String txBrcd) {
		this.txBrcd = txBrcd;
	}
	/**
	 * Slot 13, 2 bytes at offsets 96 to 97; setData key DSPCRCVBRNDVCD; not written by
	 * toJSONString.
	 */
	public String getDspcRcvBrnDvcd() {
		return dspcRcvBrnDvcd;
	}
	public void setDspcRcvBrnDvcd(String dspcRcvBrnDvcd) {
		this.dspcRcvBrnDvcd = dspcRcvBrnDvcd;
	}
	/**
	 * Slot 14, 4 bytes at offsets 98 to 101; setData key RLTRBRCD.
	 */
	public String getRltrBrcd() {
		return rltrBrcd;
	}
	public void setRltrBrcd(String rltrBrcd) {
		this.rltrBrcd = rltrBrcd;
	}
	/**
	 * Slot 15, 4 bytes at offsets 102 to 105; setData key TRMNINSLBRCD; not written by
	 * toJSONString.
	 */
	public String getTrmnInslBrcd() {
		return trmnInslBrcd;
	}
	public void setTrmnInslBrcd(String trmnInslBrcd) {
		this.trmnInslBrcd = trmnInslBrcd;
	}
	/**
	 * Slot 16, 1 byte at offset 106; setData key CHNLTYCD.
	 */
	public String getChnlTycd() {
		return chnlTycd;
	}
	public void setChnlTycd(String chnlTycd) {
		this.chnlTycd = chnlTycd;
	}
	/**
	 * Slot 17, 3 bytes at offsets 107 to 109; setData key CHNLDTLSCLCD.
	 */
	public String getChnlDtlsClcd() {
		return chnlDtlsClcd;
	}
	public void setChnlDtlsClcd(String chnlDtlsClcd) {
		this.chnlDtlsClcd = chnlDtlsClcd;
	}
	/**
	 * Slot 18, 2 bytes at offsets 110 to 111, formatted with '0' fill; setData key TMNLKINDDVCD;
	 * not written by toJSONString.
	 */
	public String getTmnlKindDvcd() {
		return tmnlKindDvcd;
	}
	public void setTmnlKindDvcd(String tmnlKindDvcd) {
		this.tmnlKindDvcd = tmnlKindDvcd;
	}
	/**
	 * Slot 19, 6 bytes at offsets 112 to 117; setData key TRMNNO; not written by toJSONString.
	 */
	public String getTrmnNo() {
		return trmnNo;
	}
	public void setTrmnNo(String trmnNo) {
		this.trmnNo = trmnNo;
	}
	/**
	 * Slot 20, 13 bytes at offsets 118 to 130; setData key SCNNO.
	 */
	public String getScnNo() {
		return scnNo;
	}
	public void setScnNo(String scnNo) {
		this.scnNo = scnNo;
	}
	/**
	 * Slot 21, 10 bytes at offsets 131 to 140, formatted with '0' fill; setData key SCNFILEVER;
	 * not written by toJSONString.
	 */
	public String getScnFileVer() {
		return scnFileVer;
	}
	public void setScnFileVer(String scnFileVer) {
		this.scnFileVer = scnFileVer;
	}
	/**
	 * Slot 22, 30 bytes at offsets 141 to 170; setData key SCNFILENM; not written by toJSONString.
	 */
	public String getScnFileNm() {
		return scnFileNm;
	}
	public void setScnFileNm(String scnFileNm) {
		this.scnFileNm = scnFileNm;
	}
	/**
	 * Slot 23, 3 bytes at offsets 171 to 173; setData key LANGDVCD.
	 */
	public String getLangDvcd() {
		return langDvcd;
	}
	public void setLangDvcd(String langDvcd) {
		this.langDvcd = langDvcd;
	}
	/**
	 * Slot 25, 1 byte at offset 175, first of the approval fields, none of which appear in
	 * toJSONString; setData key PRCGAPRVPROCSSTCD.
	 */
	public String getPrcgAprvProcsStcd() {
		return prcgAprvProcsStcd;
	}
	public void setPrcgAprvProcsStcd(String prcgAprvProcsStcd) {
		this.prcgAprvProcsStcd = prcgAprvProcsStcd;
	}
	/**
	 * Slot 26, 1 byte at offset 176; setData key PRCGAPRVTYCD.
	 */
	public String getPrcgAprvTycd() {
		return prcgAprvTycd;
	}
	public void setPrcgAprvTycd(String prcgAprvTycd) {
		this.prcgAprvTycd = prcgAprvTycd;
	}
	/**
	 * Slot 27, 7 bytes at offsets 177 to 183; setData key APRVPRCGEMPNO.
	 */
	public String getAprvPrcgEmpno() {
		return aprvPrcgEmpno;
	}
	public void setAprvPrcgEmpno(String aprvPrcgEmpno) {
		this.aprvPrcgEmpno = aprvPrcgEmpno;
	}
	/**
	 * Slot 28, 7 bytes at offsets 184 to 190; setData key NURNRSBTEMPNO.
	 */
	public String getNurnRsbtEmpno() {
		return nurnRsbtEmpno;
	}
	public void setNurnRsbtEmpno(String nurnRsbtEmpno) {
		this.nurnRsbtEmpno = nurnRsbtEmpno;
	}
	/**
	 * Slot 29, 10 bytes at offsets 191 to 200, formatted with '0' fill; setData key PRCGAPRVSEQNO.
	 */
	public String getPrcgAprvSeqno() {
		return prcgAprvSeqno;
	}
	public void setPrcgAprvSeqno(String prcgAprvSeqno) {
		this.prcgAprvSeqno = prcgAprvSeqno;
	}
	/**
	 * Slot 30, 1 byte at offset 201; setData key NURNAGNCYAPRVYN.
	 */
	public String getNurnAgncyAprvYn() {
		return nurnAgncyAprvYn;
	}
	public void setNurnAgncyAprvYn(String nurnAgncyAprvYn) {
		this.nurnAgncyAprvYn = nurnAgncyAprvYn;
	}
	/**
	 * Slot 31, 1 byte at offset 202; setData key DSGTPRCGCHNGYN.
	 */
	public String getDsgtPrcgChngYn() {
		return dsgtPrcgChngYn;
	}
	public void setDsgtPrcgChngYn(String dsgtPrcgChngYn) {
		this.dsgtPrcgChngYn = dsgtPrcgChngYn;
	}
	/**
	 * Slot 32, 7 bytes at offsets 203 to 209; setData key CHNGDSGTPRCGEMPNO.
	 */
	public String getChngDsgtPrcgEmpno() {
		return chngDsgtPrcgEmpno;
	}
	public void setChngDsgtPrcgEmpno(String chngDsgtPrcgEmpno) {
		this.chngDsgtPrcgEmpno = chngDsgtPrcgEmpno;
	}
	/**
	 * Slot 33, 40 bytes at offsets 210 to 249; setData key PRCGAPRVDMANRSN.
	 */
	public String getPrcgAprvDmanRsn() {
		return prcgAprvDmanRsn;
	}
	public void setPrcgAprvDmanRsn(String prcgAprvDmanRsn) {
		this.prcgAprvDmanRsn = prcgAprvDmanRsn;
	}
	/**
	 * Slot 34, 40 bytes at offsets 250 to 289, last of the approval fields; setData key
	 * PRCGAPRVRSN.
	 */
	public String getPrcgAprvRsn() {
		return prcgAprvRsn;
	}
	public void setPrcgAprvRsn(String prcgAprvRsn) {
		this.prcgAprvRsn = prcgAprvRsn;
	}
	/**
	 * Slot 35, 8 bytes at offsets 290 to 297, first of the business-processing fields; setData key
	 * BZOPDT.
	 */
	public String getBzopDt() {
		return bzopDt;
	}
	public void setBzopDt(String bzopDt) {
		this.bzopDt = bzopDt;
	}
	/**
	 * Slot 36, 1 byte at offset 298; setData key ANTTYN.
	 */
	public String getAnttYn() {
		return anttYn;
	}
	public void setAnttYn(String anttYn) {
		this.anttYn = anttYn;
	}
	/**
	 * Slot 37, 1 byte at offset 299; setData key MESGIQRYDVCD.
	 */
	public String getMesgIqryDvcd() {
		return mesgIqryDvcd;
	}
	public void setMesgIqryDvcd(String mesgIqryDvcd) {
		this.mesgIqryDvcd = mesgIqryDvcd;
	}
	/**
	 * Slot 38, 1 byte at offset 300; setData key ATMCCLSNDVCD; not written by toJSONString.
	 */
	public String getAtmcClsnDvcd() {
		return atmcClsnDvcd;
	}
	public void setAtmcClsnDvcd(String atmcClsnDvcd) {
		this.atmcClsnDvcd = atmcClsnDvcd;
	}
	/**
	 * Slot 39, 7 bytes at offsets 301 to 307; setData key TLRNO.
	 */
	public String getTlrno() {
		return tlrno;
	}
	public void setTlrno(String tlrno) {
		this.tlrno = tlrno;
	}
	/**
	 * Slot 40, 7 bytes at offsets 308 to 314; setData key ASSTTLRNO; not written by toJSONString.
	 */
	public String getAsstTlrno() {
		return asstTlrno;
	}
	public void setAsstTlrno(String asstTlrno) {
		this.asstTlrno = asstTlrno;
	}
	/**
	 * Slot 41, 1 byte at offset 315; setData key PSWDVALDTNYN; not written by toJSONString.
	 */
	public String getPswdValdtnYn() {
		return pswdValdtnYn;
	}
	public void setPswdValdtnYn(String pswdValdtnYn) {
		this.pswdValdtnYn = pswdValdtnYn;
	}
	/**
	 * Slot 42, 44 bytes at offsets 316 to 359; setData key TXTELRPSWD; not written by
	 * toJSONString.
	 */
	public String getTxTelrPswd() {
		return txTelrPswd;
	}
	public void setTxTelrPswd(String txTelrPswd) {
		this.txTelrPswd = txTelrPswd;
	}
	/**
	 * Slot 43, 3 bytes at offsets 360 to 362; setData key CSIFIDNTDVCD.
	 */
	public String getCsifIdntDvcd() {
		return csifIdntDvcd;
	}
	public void setCsifIdntDvcd(String csifIdntDvcd) {
		this.csifIdntDvcd = csifIdntDvcd;
	}
	/**
	 * Slot 44, 30 bytes at offsets 363 to 392; setData key CSIFID.
	 */
	public String getCsifId() {
		return csifId;
	}
	public void setCsifId(String csifId) {
		this.csifId = csifId;
	}
	/**
	 * Slot 51, 2 bytes at offsets 459 to 460; setData key ABCTXDTLSDVCD; not written by
	 * toJSONString.
	 */
	public String getAbcTxDtlsDvcd() {
		return abcTxDtlsDvcd;
	}
	public void setAbcTxDtlsDvcd(String abcTxDtlsDvcd) {
		this.abcTxDtlsDvcd = abcTxDtlsDvcd;
	}
	/**
	 * Slot 52, 1 byte at offset 461; setData key CLNTTELRCSHNRFLCYN; not written by toJSONString.
	 */
	public String getClntTelrCshnRflcYn() {
		return clntTelrCshnRflcYn;
	}
	public void setClntTelrCshnRflcYn(String clntTelrCshnRflcYn) {
		this.clntTelrCshnRflcYn = clntTelrCshnRflcYn;
	}
	/**
	 * Slot 53, 1 byte at offset 462; setData key SLIPDIVYN; not written by toJSONString.
	 */
	public String getSlipDivYn() {
		return slipDivYn;
	}
	public void setSlipDivYn(String slipDivYn) {
		this.slipDivYn = slipDivYn;
	}
	/**
	 * Slot 54, 9 bytes at offsets 463 to 471; setData key SLIPNO; not written by toJSONString.
	 */
	public String getSlipNo() {
		return slipNo;
	}
	public void setSlipNo(String slipNo) {
		this.slipNo = slipNo;
	}
	/**
	 * Slot 55, 10 bytes at offsets 472 to 481, formatted with '0' fill; setData key TELRSLIPSEQNO;
	 * not written by toJSONString.
	 */
	public String getTelrSlipSeqno() {
		return telrSlipSeqno;
	}
	public void setTelrSlipSeqno(String telrSlipSeqno) {
		this.telrSlipSeqno = telrSlipSeqno;
	}
	/**
	 * Slot 56, 17 bytes at offsets 482 to 498, formatted with '0' fill; setData key TELRCASHAMT;
	 * the value is a String and is never parsed as a number here.
	 */
	public String getTelrCashAmt() {
		return telrCashAmt;
	}
	public void setTelrCashAmt(String telrCashAmt) {
		this.telrCashAmt = telrCashAmt;
	}
	/**
	 * Slot 57, 17 bytes at offsets 499 to 515, formatted with '0' fill; setData key TELRCBPCAMT.
	 */
	public String getTelrCbpcAmt() {
		return telrCbpcAmt;
	}
	public void setTelrCbpcAmt(String telrCbpcAmt) {
		this.telrCbpcAmt = telrCbpcAmt;
	}
	/**
	 * Slot 58, 17 bytes at offsets 516 to 532, formatted with '0' fill; setData key TELRTRFAMT.
	 */
	public String getTelrTrfamt() {
		return telrTrfamt;
	}
	public void setTelrTrfamt(String telrTrfamt) {
		this.telrTrfamt = telrTrfamt;
	}
	/**
	 * Slot 65, 8 bytes at offsets 567 to 574; setData key MESGDMANDT.
	 */
	public String getMesgDmanDt() {
		return mesgDmanDt;
	}
	public void setMesgDmanDt(String mesgDmanDt) {
		this.mesgDmanDt = mesgDmanDt;
	}
	/**
	 * Slot 66, 9 bytes at offsets 575 to 583; setData key MESGDMANTKTM.
	 */
	public String getMesgDmanTktm() {
		return mesgDmanTktm;
	}
	public void setMesgDmanTktm(String mesgDmanTktm) {
		this.mesgDmanTktm = mesgDmanTktm;
	}
	/**
	 * Slot 67, 1 byte at offset 584; setData key MESGCNTYYN.
	 */
	public String getMesgCntyYn() {
		return mesgCntyYn;
	}
	public void setMesgCntyYn(String mesgCntyYn) {
		this.mesgCntyYn = mesgCntyYn;
	}
	/**
	 * Slot 68, 8 bytes at offsets 585 to 592; setData key MESGRSPNDT.
	 */
	public String getMesgRspnDt() {
		return mesgRspnDt;
	}
	public void setMesgRspnDt(String mesgRspnDt) {
		this.mesgRspnDt = mesgRspnDt;
	}
	/**
	 * Slot 69, 9 bytes at offsets 593 to 601; setData key MESGRSPNTKTM.
	 */
	public String getMesgRspnTktm() {
		return mesgRspnTktm;
	}
	public void setMesgRspnTktm(String mesgRspnTktm) {
		this.mesgRspnTktm = mesgRspnTktm;
	}
	/**
	 * Slot 70, 2 bytes at offsets 602 to 603; setData key PROCSRSLTDVCD.
	 */
	public String getProcsRsltDvcd() {
		return procsRsltDvcd;
	}
	public void setProcsRsltDvcd(String procsRsltDvcd) {
		this.procsRsltDvcd = procsRsltDvcd;
	}
	/**
	 * Slot 71, 1 byte at offset 604; setData key OUTPUTMESGTYCD.
	 */
	public String getOutputMesgTycd() {
		return outputMesgTycd;
	}
	public void setOutputMesgTycd(String outputMesgTycd) {
		this.outputMesgTycd = outputMesgTycd;
	}
	/**
	 * Slot 72, 1 byte at offset 605; setData key LRQNOUTPUTDSCTTRGTYN; not written by
	 * toJSONString.
	 */
	public String getLrqnOutputDsctTrgtYn() {
		return lrqnOutputDsctTrgtYn;
	}
	public void setLrqnOutputDsctTrgtYn(String lrqnOutputDsctTrgtYn) {
		this.lrqnOutputDsctTrgtYn = lrqnOutputDsctTrgtYn;
	}
	/**
	 * Slot 73, 3 bytes at offsets 606 to 608; unlike the '0'-filled sequence fields it is
	 * formatted with a space fill; setData key MESGCNTYSEQNO.
	 */
	public String getMesgCntySeqno() {
		return mesgCntySeqno;
	}
	public void setMesgCntySeqno(String mesgCntySeqno) {
		this.mesgCntySeqno = mesgCntySeqno;
	}
	/**
	 * Slot 74, 6 bytes at offsets 609 to 614, first of the error fields; setData key ERRCD.
	 */
	public String getErrCd() {
		return errCd;
	}
	public void setErrCd(String errCd) {
		this.errCd = errCd;
	}
	/**
	 * Slot 75, 3 bytes at offsets 615 to 617; setData key ERRSYSCD.
	 */
	public String getErrSysCd() {
		return errSysCd;
	}
	public void setErrSysCd(String errSysCd) {
		this.errSysCd = errSysCd;
	}
	/**
	 * Slot 79, the last and widest field, 212 bytes at offsets 638 to 849; setData key COMSPRCTNT.
	 */
	public String getComSprCtnt() {
		return comSprCtnt;
	}
	public void setComSprCtnt(String comSprCtnt) {
		this.comSprCtnt = comSprCtnt;
	}
	/**
	 * Slot 50, 1 byte at offset 458; setData key SECUACCOREGYN; not written by toJSONString.
	 */
	public String getSecuAccoRegYn() {
		return secuAccoRegYn;
	}
	public void setSecuAccoRegYn(String secuAccoRegYn) {
		this.secuAccoRegYn = secuAccoRegYn;
	}
	/**
	 * Slot 59, 1 byte at offset 533; setData key LOGINDVCD.
	 */
	public String getLoginDvcd() {
		return loginDvcd;
	}
	public void setLoginDvcd(String loginDvcd) {
		this.loginDvcd = loginDvcd;
	}
	/**
	 * Slot 63, 8 bytes at offsets 551 to 558; setData key SYSDT.
	 */
	public String getSysDt() {
		return sysDt;
	}
	public void setSysDt(String sysDt) {
		this.sysDt = sysDt;
	}
	/**
	 * Slot 64, 8 bytes at offsets 559 to 566; setData key SYSTIME.
	 */
	public String getSysTime() {
		return sysTime;
	}
	public void setSysTime(String sysTime) {
		this.sysTime = sysTime;
	}
	/**
	 * Slot 61, 8 bytes at offsets 535 to 542; setData key TXDT.
	 */
	public String getTxDt() {
		return txDt;
	}
	public void setTxDt(String txDt) {
		this.txDt = txDt;
	}
	/**
	 * Slot 24, 1 byte at offset 174, last of the channel fields; setData key CHNLCOMSCTNEXISYN;
	 * not written by toJSONString.
	 */
	public String getChnlComSctnExisYn() {
		return chnlComSctnExisYn;
	}
	public void setChnlComSctnExisYn(String chnlComSctnExisYn) {
		this.chnlComSctnExisYn = chnlComSctnExisYn;
	}
	/**
	 * Slot 45, 30 bytes at offsets 393 to 422; setData key CSIFCUSTNM.
	 */
	public String getCsifCustNm() {
		return csifCustNm;
	}
	public void setCsifCustNm(String csifCustNm) {
		this.csifCustNm = csifCustNm;
	}
	/**
	 * Slot 60, 1 byte at offset 534; setData key TXDTEXTNSYN.
	 */
	public String getTxDtExtnsYn() {
		return txDtExtnsYn;
	}
	public void setTxDtExtnsYn(String txDtExtnsYn) {
		this.txDtExtnsYn = txDtExtnsYn;
	}
	/**
	 * Slot 62, 8 bytes at offsets 543 to 550; setData key TXTIME.
	 */
	public String getTxTime() {
		return txTime;
	}
	public void setTxTime(String txTime) {
		this.txTime = txTime;
	}
	/**
	 * Slot 46, 1 byte at offset 423; setData key CSIFMASKREVOCYN.
	 */
	public String getCsifMaskRevocYn() {
		return csifMaskRevocYn;
	}
	public void setCsifMaskRevocYn(String csifMaskRevocYn) {
		this.csifMaskRevocYn = csifMaskRevocYn;
	}
	/**
	 * Slot 47, 1 byte at offset 424; setData key CUSTPTLETMASKYN.
	 */
	public String getCustPtletMaskYn() {
		return custPtletMaskYn;
	}
	public void setCustPtletMaskYn(String custPtletMaskYn) {
		this.custPtletMaskYn = custPtletMaskYn;
	}
	/**
	 * Slot 48, 32 bytes at offsets 425 to 456; setData key IDCIMGNO.
	 */
	public String getIdcImgNo() {
		return idcImgNo;
	}
	public void setIdcImgNo(String idcImgNo) {
		this.idcImgNo = idcImgNo;
	}
	/**
	 * Slot 49, 1 byte at offset 457; setData key SMTWKPTXYN; not written by toJSONString.
	 */
	public String getSmtwkpTxYn() {
		return smtwkpTxYn;
	}
	public void setSmtwkpTxYn(String smtwkpTxYn) {
		this.smtwkpTxYn = smtwkpTxYn;
	}
	/**
	 * Slot 76, 13 bytes at offsets 618 to 630; its setData key is ORTR_SCN_ID, keeping the
	 * underscores that most other keys drop.
	 */
	public String getOrtrScnId() {
		return ortrScnId;
	}
	public void setOrtrScnId(String ortrScnId) {
		this.ortrScnId = ortrScnId;
	}
	/**
	 * Slot 77, 5 bytes at offsets 631 to 635; setData key CORP_DPRM_NO, again with underscores.
	 */
	public String getCorpDprmNo() {
		return corpDprmNo;
	}
	public void setCorpDprmNo(String corpDprmNo) {
		this.corpDprmNo = corpDprmNo;
	}
	/**
	 * Slot 78, 2 bytes at offsets 636 to 637; setData key CSIF_IQRY_RSCD, the third key that keeps
	 * its underscores.
	 */
	public String getCsifIqryRscd() {
		return csifIqryRscd;
	}
	public void setCsifIqryRscd(String csifIqryRscd) {
		this.csifIqryRscd = csifIqryRscd;
	}
	
}
