/*
 * Holds the header items of one message as strings and renders part of them as XML text in
 * toString. Each header item has a plain getter and setter. toString writes the first nineteen
 * items (tVerInfo through tFund) in a fixed order as child elements of an INDIVIDUAL element.
 * bwkSvcKey and header items 19 to 28 are kept on the object but never written out.
 */
package com.vallano.eai.common.kesa;

import com.vallano.eai.transformer.util.XmlUtil;

import java.io.Serializable;

/**
 * Every field is a String, so an instance can go through standard Java serialization with no
 * custom handling.
 */
public class KESATUXEDOMessage implements Serializable, KESAMessageKeys {
	
	/**
	 * Service key kept apart from the numbered header items; toString does not output it.
	 */
	private String bwkSvcKey;
	/**
	 * The numbers in the field comments give the header order; toString follows this order for
	 * items 0 to 18.
	 */
	private String tVerInfo;    			/* 0.HEADER 전문버전정보 */
	private String tBrno;				    /* 1.HEADER 사용자지점번호 */
    private String tTranDate;    			/* 2.HEADER 거래일자 */
    private String tTranTime;    			/* 3.HEADER 거래시간 */
    private String tEmpNo;       			/* 4.HEADER 사용자사번 */
    private String tTermNo;      			/* 5.HEADER 사용자단말번호 */
    private String tIPAddress;   			/* 6.HEADER IP ADDRESS */
    private String tScreenNo;    			/* 7.HEADER 거래화면번호 */
    private String tService;     			/* 8.HEADER 거래서비스번호 */
    private String tLogText;     			/* 9.HEADER 로그텍스트 */
    private String tCustNo;      			/* 10.HEADER 고객번호 */
    private String tBizNo;       			/* 11.HEADER 사업자번호 */
    private String tCustCode;    			/* 12.HEADER 고객구분코드 */
    private String tUserNo;      			/* 13.HEADER 사용자일련번호 */
    private String tSbjCode;     			/* 14.HEADER 과목코드 */
    private String tCSTran;      			/* 15.HEADER 고객서비스거래구분 */
    private String tCSAst;       			/* 16.HEADER 고객서비스자문 */
    private String tCTerm;       			/* 17.HEADER 통신미디어입력계좌 */
    private String tFund;        			/* 18.HEADER 자금구분 */
    /**
     * Items from here to 28 (tMortgage onward) are only reachable through their accessors; they
     * never appear in the toString output.
     */
    private String tMortgage;    			/* 19.HEADER 담보구분 */
    private String tArbit;       			/* 20.HEADER 중재구분 */
    private String tCanvassing;  			/* 21.HEADER 권유거래여부 */
    private String tLogFlag;     			/* 22.HEADER 로그기능구분 */
    private String tCLogAcct;    			/* 23.HEADER 통신미디어로그계좌 */
    private String tTranState;   			/* 24.HEADER 거래상태구분 */
    private String tTAcct;       			/* 25.HEADER 거래계좌 */
    private String tTSubAcct;    			/* 26.HEADER 거래계좌부계정 */
    private String tBranch;      			/* 27.HEADER 송신지점간자금이체시 입금점번호 */
    private String tBizCode;     			/* 28.HEADER 송신지점간자금이체시 사업장번호 */

 	public String getBwkSvcKey() {
		return bwkSvcKey;
	}

    public void setBwkSvcKey(String bwkSvcKey){
    	this.bwkSvcKey = bwkSvcKey;
    }

	/**
	 * Setters store the argument unchanged, including null; toString turns null into an empty
	 * element instead of failing.
	 */
	public String getTArbit() {
		return tArbit;
	}
	
	public void setTArbit(String arbit){ tArbit = arbit;}
	
	public String getTBizCode() {
		return tBizCode;
	}
	
	public void setTBizCode(String bizCode){ tBizCode = bizCode;}	
	
	public String getTBizNo() {
		return tBizNo;
	}

	public void setTBizNo(String bizNo){ tBizNo = bizNo;}
	
	public String getTBranch() {
		return tBranch;
	}

	public void setTBranch(String branch){tBranch = branch;}
	
	public String getTBrno() {
		return tBrno;
	}

	public void setTBrno(String brno){tBrno = brno;}
	
	public String getTCanvassing() {
		return tCanvassing;
	}

	public void setTCanvassing(String canvassing){ tCanvassing = canvassing;}
	
	public String getTCLogAcct() {
		return tCLogAcct;
	}

	public void setTCLogAcct(String logAcct){ tCLogAcct = logAcct;}
	
	public String getTCSAst() {
		return tCSAst;
	}
	
	public void setTCSAst(String ast){ tCSAst = ast;}
	
	public String getTCSTran() {
		return tCSTran;
	}
	
	public void setTCSTran(String tran){ tCSTran = tran;}
	
	public String getTCTerm() {
		return tCTerm;
	}
	
	public void setTCTerm(String term){ tCTerm = term;}
	
	public String getTCustCode() {
		return tCustCode;
	}
	
	public void setTCustCode(String custCode){ tCustCode = custCode;}
	
	public String getTCustNo() {
		return tCustNo;
	}

	public void setTCustNo(String custNo) { tCustNo = custNo;}
	
	public String getTEmpNo() {
		return tEmpNo;
	}

	public void setTEmpNo(String empNo) { tEmpNo = empNo;}
	
	public String getTFund() {
		return tFund;
	}
	
	public void setTFund(String tFund) { this.tFund = tFund; }

	public String getTIPAddress() {
		return tIPAddress;
	}
	
	public void setTIPAddress(String address){ tIPAddress = address;}
	
	public String getTLogFlag() {
		return tLogFlag;
	}

	public void setTLogFlag(String logFlag) { tLogFlag = logFlag; }
	
	public String getTLogText() {
		return tLogText;
	}

	public void setTLogText(String logText) { tLogText = logText; }

	public String getTMortgage() {
		return tMortgage;
	}
	
	public void setTMortgage(String mortgage) { tMortgage = mortgage; }
	
	public String getTSbjCode() {
		return tSbjCode;
	}
	
	public void setTSbjCode(String sbjCode) { tSbjCode = sbjCode; }

	public String getTScreenNo() {
		return tScreenNo;
	}

	public void setTScreenNo(String screenNo) { tScreenNo = screenNo; }

	public String getTService() {
		return tService;
	}

	public void setTService(String service) { tService = service; }
	
	public String getTTAcct() {
		return tTAcct;
	}

	public void setTTAcct(String acct) { tTAcct = acct; }

	public String getTTermNo() {
		return tTermNo;
	}
	
	public void setTTermNo(String termNo) { tTermNo = termNo; }

	public String getTTranDate() {
		return tTranDate;
	}
	
	public void setTTranDate(String tranDate) { tTranDate = tranDate; }
	
	public String getTTranState() {
		return tTranState;
	}
	
	public void setTTranState(String tranState) {tTranState = tranState;}

	public String getTTranTime() {
		return tTranTime;
	}
	
	public void setTTranTime(String tranTime) { tTranTime = tranTime; }
	
	public String getTTSubAcct() {
		return tTSubAcct;
	}
	
	public void setTTSubAcct(String subAcct) { tTSubAcct = subAcct; }
	
	public String getTUserNo() {
		return tUserNo;
	}
	
	public void setTUserNo(String userNo) { tUserNo = userNo; }
	
	public String getTVerInfo() {
		return tVerInfo;
	}
	
	public void setTVerInfo(String verInfo) { tVerInfo = verInfo; }

    @Override
    public String toString() {
    	// Elements go straight one after another into the buffer, with no XML declaration,
    	// whitespace or attributes.
    	StringBuffer sb = new StringBuffer();
    	
    	// Field values have '&', '<' and '>' replaced by XML entities before they are appended,
    	// so a value cannot break the element structure of the output text.
    	sb.append("<").append("INDIVIDUAL").append(">");
    	
    	// Each element name is fixed and differs from the field name; for example, when tVerInfo
    	// is null this line writes <Vsnno></Vsnno>, so the element is always present even when the
    	// value is missing.
    	sb.append("<").append("Vsnno").append(">").append(XmlUtil.escapeTags(tVerInfo == null ? "" : tVerInfo)).append("</").append("Vsnno").append(">");	
    	sb.append("<").append("Brncd").append(">").append(XmlUtil.escapeTags(tBrno == null ? "" : tBrno)).append("</").append("Brncd").append(">");
    	sb.append("<").append("TranYmd").append(">").append(XmlUtil.escapeTags(tTranDate == null ? "" : tTranDate)).append("</").append("TranYmd").append(">");
    	sb.append("<").append("TranHMS").append(">").append(XmlUtil.escapeTags(tTranTime == null ? "" : tTranTime)).append("</").append("TranHMS").append(">");
    	sb.append("<").append("Empid").append(">").append(XmlUtil.escapeTags(tEmpNo == null ? "" : tEmpNo)).append("</").append("Empid").append(">");
    	sb.append("<").append("TermlNo").append(">").append(XmlUtil.escapeTags(tTermNo == null ? "" : tTermNo)).append("</").append("TermlNo").append(">");
    	sb.append("<").append("TermlIPNo").append(">").append(XmlUtil.escapeTags(tIPAddress == null ? "" : tIPAddress)).append("</").append("TermlIPNo").append(">");
    	sb.append("<").append("SevrScrenNo").append(">").append(XmlUtil.escapeTags(tScreenNo == null ? "" : tScreenNo)).append("</").append("SevrScrenNo").append(">");
    	// The tService value is written under the element name EAISvcName.
    	sb.append("<").append("EAISvcName").append(">").append(XmlUtil.escapeTags(tService == null ? "" : tService)).append("</").append("EAISvcName").append(">");
    	sb.append("<").append("LogCtnt").append(">").append(XmlUtil.escapeTags(tLogText == null ? "" : tLogText)).append("</").append("LogCtnt").append(">");
    	sb.append("<").append("Cuniqno").append(">").append(XmlUtil.escapeTags(tCustNo == null ? "" : tCustNo)).append("</").append("Cuniqno").append(">");
    	sb.append("<").append("Bzno").append(">").append(XmlUtil.escapeTags(tBizNo == null ? "" : tBizNo)).append("</").append("Bzno").append(">");
    	sb.append("<").append("CustDstcd").append(">").append(XmlUtil.escapeTags(tCustCode == null ? "" : tCustCode)).append("</").append("CustDstcd").append(">");
    	// tUserNo is written as MgtOprtrNo; the element names do not follow the field names, so
    	// check this mapping before renaming either side.
    	sb.append("<").append("MgtOprtrNo").append(">").append(XmlUtil.escapeTags(tUserNo == null ? "" : tUserNo)).append("</").append("MgtOprtrNo").append(">");
    	sb.append("<").append("SbjctCd").append(">").append(XmlUtil.escapeTags(tSbjCode == null ? "" : tSbjCode)).append("</").append("SbjctCd").append(">");
    	sb.append("<").append("CSTranDstcd").append(">").append(XmlUtil.escapeTags(tCSTran == null ? "" : tCSTran)).append("</").append("CSTranDstcd").append(">");
    	sb.append("<").append("CSTranAsis").append(">").append(XmlUtil.escapeTags(tCSAst == null ? "" : tCSAst)).append("</").append("CSTranAsis").append(">");
    	sb.append("<").append("CmnInptTrmno").append(">").append(XmlUtil.escapeTags(tCTerm == null ? "" : tCTerm)).append("</").append("CmnInptTrmno").append(">");
    	// tFund is the last field written; none of the fields declared after it are included.
    	sb.append("<").append("FndsDstcd").append(">").append(XmlUtil.escapeTags(tFund == null ? "" : tFund)).append("</").append("FndsDstcd").append(">");
    	
    	// Closing the root here makes the result one INDIVIDUAL element that holds nineteen child
    	// elements.
    	sb.append("</").append("INDIVIDUAL").append(">");

    	// When all fields are null, the result is the INDIVIDUAL element with nineteen empty
    	// children, such as <INDIVIDUAL><Vsnno></Vsnno>...<FndsDstcd></FndsDstcd></INDIVIDUAL>.
    	return sb.toString();
    }
}
