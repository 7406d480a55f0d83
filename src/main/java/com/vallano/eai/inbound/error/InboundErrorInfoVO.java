package com.vallano.eai.inbound.error;

import java.io.Serializable;

/**
 * Carries one row of the inbound error table between the DAO and its callers; every field is a
 * plain String.
 */
public class InboundErrorInfoVO  implements Serializable{
	
	private String eaiSvcSno;
	private String adptBwkGrpNm;
	private String errCd;
	private String errTxt;
	/**
	 * On insert this must have at least 16 characters; rows read back hold the formatted time
	 * instead of the stored digits.
	 */
	private String errTm;
	private String bwkDataTxt;
	private String eaiSvrInstNm;
	/**
	 * Takes one of the codes in InboundErrorKeys.
	 */
	private String errDstcd;

	
	
	/**
	 * 어댑터업무그룹명
	 * @return java.lang.String
	 */
	public String getAdptBwkGrpNm() {
		return adptBwkGrpNm;
	}
	/**
	 * 어댑터업무그룹명
	 * @param newAdptBwkGrpNm java.lang.String
	 */
	public void setAdptBwkGrpNm(String newAdptBwkGrpNm) {
		adptBwkGrpNm = newAdptBwkGrpNm;
	}
	/**
	 * 업무데이터내용
	 * @return java.lang.String
	 */
	public String getBwkDataTxt() {
		return bwkDataTxt;
	}
	/**
	 * 업무데이터내용
	 * @param newBwkDataTxt java.lang.String
	 */
	public void setBwkDataTxt(String newBwkDataTxt) {
		bwkDataTxt = newBwkDataTxt;
	}
	/**
	 * 전문전송시작일시(Integration Server시스템에서 Adaptor 시스템으로 메시지 송신 시작 일시)
	 * @return java.lang.String
	 */
	public String getEaiSvcSno() {
		return eaiSvcSno;
	}
	/**
	 * 전문전송시작일시(Integration Server시스템에서 Adaptor 시스템으로 메시지 송신 시작 일시)
	 * @param newEaiSvcSno java.lang.String
	 */
	public void setEaiSvcSno(String newEaiSvcSno) {
		eaiSvcSno = newEaiSvcSno;
	}
	/**
	 * Integration Server시스템 서비스 인스턴스명
	 * @return java.lang.String
	 */
	public String getEaiSvrInstNm() {
		return eaiSvrInstNm;
	}
	/**
	 * Integration Server시스템 서비스 인스턴스명
	 * @param newEaiSvrInstNm java.lang.String
	 */
	public void setEaiSvrInstNm(String newEaiSvrInstNm) {
		eaiSvrInstNm = newEaiSvrInstNm;
	}
	/**
	 * SNAERRORCODE
	 * @return java.lang.String
	 */
	public String getErrCd() {
		return errCd;
	}
	/**
	 * SNAERRORCODE
	 * @param newErrCd java.lang.String
	 */
	public void setErrCd(String newErrCd) {
		errCd = newErrCd;
	}
	/**
	 * Integration Server 시스템에서 시작시킨 오류가 발생된 시스템에 대한 구분코드
	 * @return java.lang.String
	 */
	public String getErrDstcd() {
		return errDstcd;
	}
	/**
	 * Integration Server 시스템에서 시작시킨 오류가 발생된 시스템에 대한 구분코드
	 * @param newErrDstcd java.lang.String
	 */
	public void setErrDstcd(String newErrDstcd) {
		errDstcd = newErrDstcd;
	}
	/**
	 * 오류발생시간
	 * @return java.lang.String
	 */
	public String getErrTm() {
		return errTm;
	}
	/**
	 * 오류발생시간
	 * @param newErrTm java.lang.String
	 */
	public void setErrTm(String newErrTm) {
		errTm = newErrTm;
	}
	/**
	 * 오류메시지내용
	 * @return java.lang.String
	 */
	public String getErrTxt() {
		return errTxt;
	}
	/**
	 * 오류메시지내용
	 * @param newErrTxt java.lang.String
	 */
	public void setErrTxt(String newErrTxt) {
		errTxt = newErrTxt;
	}
}
