package com.vallano.eai.common.cap;

import com.vallano.eai.transformer.util.IConv;

import java.io.Serializable;

/**
 * <pre>
 * 기능 및 설명 : EAI Cap Header VO
 * </pre>
 */


public class CapHeaderVO implements Serializable{
	/**
	 * Together with svcPssSeq, this forms the table key used by the update, get and delete
	 * queries.
	 */
	private String eaiSvcCd;	//1st key
	private String tranCd;
	private String tmlMd;
	private String hndlBr;
	private String hndlArno;
	private String mtlNo;
	private String tmCd;
	private String srlNo;
	private String opnBr;
	private String opnArno;
	private String bwkIdfCd;
	private String inptIdfCd;
    private String mplrNo;
    private String crcFg;
    private String rsvAr1;
    private String pfkey;
    private String capIdv;
        
    private int svcPssSeq;
    
	/**
	 * Every field starts as "", never null, so toAscString and toString print no "null" unless a
	 * setter or the full constructor supplies one.
	 */
	public CapHeaderVO() {
		this("");
	}
	
	/**
	 * The process sequence defaults to 1.
	 */
	public CapHeaderVO(String eaiSvcCd) {
		this(eaiSvcCd, 1, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
	}
	
	/**
	 * Parameters follow the column order of ADD_CAPHEADER, with svcPssSeq in second place.
	 */
	public CapHeaderVO(String eaiSvcCd, int svcPssSeq, String tranCd, String tmlMd, String hndlBr, String hndlArno, String mtlNo, String tmCd, String srlNo, String opnBr, String opnArno, String bwkIdfCd, String inptIdfCd, String mplrNo, String crcFg, String rsvAr1, String pfkey, String capIdv) {
		this.eaiSvcCd = eaiSvcCd;
		this.svcPssSeq = svcPssSeq;
		this.tranCd = tranCd;
		this.tmlMd = tmlMd;
		this.hndlBr = hndlBr;
		this.hndlArno = hndlArno;
		this.mtlNo = mtlNo;
		this.tmCd = tmCd;
		this.srlNo = srlNo;
		this.opnBr = opnBr;
		this.opnArno = opnArno;
		this.bwkIdfCd = bwkIdfCd;
		this.inptIdfCd = inptIdfCd;
	    this.mplrNo = mplrNo;
	    this.crcFg = crcFg;
	    this.rsvAr1 = rsvAr1;
	    this.pfkey = pfkey;
	    this.capIdv = capIdv;
	}

	/**
	 * @param eaiSvcCd the eaiSvcCd to set
	 */
	public void setEaiSvcCd(String eaiSvcCd) {
		this.eaiSvcCd = eaiSvcCd;
	}

	/**
	 * @return the eaiSvcCd
	 */
	public String getEaiSvcCd() {
		return eaiSvcCd;
	}
	
	
	/**
	 * @return the bwkIdfCd
	 */
	public String getBwkIdfCd() {
		return bwkIdfCd;
	}

	/**
	 * @param bwkIdfCd the bwkIdfCd to set
	 */
	public void setBwkIdfCd(String bwkIdfCd) {
		this.bwkIdfCd = bwkIdfCd;
	}

	/**
	 * @return the crcFg
	 */
	public String getCrcFg() {
		return crcFg;
	}

	/**
	 * @param crcFg the crcFg to set
	 */
	public void setCrcFg(String crcFg) {
		this.crcFg = crcFg;
	}

	/**
	 * @return the hndlArno
	 */
	public String getHndlArno() {
		return hndlArno;
	}

	/**
	 * @param hndlArno the hndlArno to set
	 */
	public void setHndlArno(String hndlArno) {
		this.hndlArno = hndlArno;
	}

	/**
	 * @return the hndlBr
	 */
	public String getHndlBr() {
		return hndlBr;
	}

	/**
	 * @param hndlBr the hndlBr to set
	 */
	public void setHndlBr(String hndlBr) {
		this.hndlBr = hndlBr;
	}

	/**
	 * @return the inptIdfCd
	 */
	public String getInptIdfCd() {
		return inptIdfCd;
	}

	/**
	 * @param inptIdfCd the inptIdfCd to set
	 */
	public void setInptIdfCd(String inptIdfCd) {
		this.inptIdfCd = inptIdfCd;
	}

	/**
	 * @return the mplrNo
	 */
	public String getMplrNo() {
		return mplrNo;
	}

	/**
	 * @param mplrNo the mplrNo to set
	 */
	public void setMplrNo(String mplrNo) {
		this.mplrNo = mplrNo;
	}

	/**
	 * @return the mtlNo
	 */
	public String getMtlNo() {
		return mtlNo;
	}

	/**
	 * @param mtlNo the mtlNo to set
	 */
	public void setMtlNo(String mtlNo) {
		this.mtlNo = mtlNo;
	}

	/**
	 * @return the opnArno
	 */
	public String getOpnArno() {
		return opnArno;
	}

	/**
	 * @param opnArno the opnArno to set
	 */
	public void setOpnArno(String opnArno) {
		this.opnArno = opnArno;
	}

	/**
	 * @return the opnBr
	 */
	public String getOpnBr() {
		return opnBr;
	}

	/**
	 * @param opnBr the opnBr to set
	 */
	public void setOpnBr(String opnBr) {
		this.opnBr = opnBr;
	}

	/**
	 * @return the pfkey
	 */
	public String getPfkey() {
		return pfkey;
	}

	/**
	 * @param pfkey the pfkey to set
	 */
	public void setPfkey(String pfkey) {
		this.pfkey = pfkey;
	}

	/**
	 * @return the rsvAr1
	 */
	public String getRsvAr1() {
		return rsvAr1;
	}

	/**
	 * @param rsvAr1 the rsvAr1 to set
	 */
	public void setRsvAr1(String rsvAr1) {
		this.rsvAr1 = rsvAr1;
	}

	/**
	 * @return the srlNo
	 */
	public String getSrlNo() {
		return srlNo;
	}

	/**
	 * @param srlNo the srlNo to set
	 */
	public void setSrlNo(String srlNo) {
		this.srlNo = srlNo;
	}

	/**
	 * @return the tmCd
	 */
	public String getTmCd() {
		return tmCd;
	}

	/**
	 * @param tmCd the tmCd to set
	 */
	public void setTmCd(String tmCd) {
		this.tmCd = tmCd;
	}

	/**
	 * @return the tmlMd
	 */
	public String getTmlMd() {
		return tmlMd;
	}

	/**
	 * @param tmlMd the tmlMd to set
	 */
	public void setTmlMd(String tmlMd) {
		this.tmlMd = tmlMd;
	}

	/**
	 * @return the tranCd
	 */
	public String getTranCd() {
		return tranCd;
	}

	/**
	 * @param capIdv the capIdv to set
	 */
	public void setCapIdv(String capIdv) {
		this.capIdv = capIdv;
	}

	/**
	 * @return the capIdv
	 */
	public String getCapIdv() {
		return capIdv;
	}

	/**
	 * @param tranCd the tranCd to set
	 */
	public void setTranCd(String tranCd) {
		this.tranCd = tranCd;
	}

	// terminal media + handling branch + 1st and 3rd characters of mtlNo
	public String getLtermName() {
		String ltermName = "";

		ltermName = tmlMd + hndlBr + mtlNo.substring(0, 1) + mtlNo.substring(2, 3);

		return ltermName;
	}
	
	public int getSvcPssSeq() {
		return svcPssSeq;
	}

	public void setSvcPssSeq(int svcPssSeq) {
		this.svcPssSeq = svcPssSeq;
	}
	
	/**
	 * Concatenates the header fields with no separators or padding, so each value must already
	 * have its fixed width for the layout to line up. The two key fields are left out. A null
	 * field is appended as the text "null".
	 */
	public String toAscString(){
		StringBuffer sb = new StringBuffer();
		sb.append(tranCd);
		sb.append(tmlMd);
		sb.append(hndlBr);
		sb.append(hndlArno);
		sb.append(mtlNo);
		sb.append(tmCd);
		sb.append(srlNo);
		sb.append(opnBr);
		sb.append(opnArno);
		sb.append(bwkIdfCd);
		sb.append(inptIdfCd);
		sb.append(mplrNo);
		sb.append(crcFg);
		sb.append(rsvAr1);
		sb.append(pfkey);
		sb.append(capIdv);
		
		return sb.toString();
	}
	
	/**
	 * The bytes come from the ASCII layout that toAscString produces, so any field change there
	 * changes this output as well.
	 */
	public byte[] toEbcdic(){
		return IConv.asciiToEBCDIC(this.toAscString());
	}
	
	/**
	 * Used for logging. Unlike the other entries, capIdv is printed without "=".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("eaiSvcCd=" + eaiSvcCd);
		sb.append(", tranCd=" + tranCd);
		sb.append(", tmlMd=" + tmlMd);
		sb.append(", hndlBr=" + hndlBr);
		sb.append(", hndlArno="+ hndlArno);
		sb.append(", mtlNo="+ mtlNo);
		sb.append(", tmCd="+ tmCd);
		sb.append(", srlNo="+ srlNo);
		sb.append(", opnBr="+ opnBr);
		sb.append(", opnArno="+ opnArno);
		sb.append(", bwkIdfCd="+ bwkIdfCd);
		sb.append(", inptIdfCd="+ inptIdfCd);
		sb.append(", mplrNo="+ mplrNo);
		sb.append(", crcFg="+ crcFg);
		sb.append(", rsvAr1="+ rsvAr1);
		sb.append(", pfkey="+ pfkey);
		sb.append(", capIdv"+ capIdv);
		

		return sb.toString();
	}
}
