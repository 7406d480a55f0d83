package com.vallano.eai.common.kesa;

import com.vallano.eai.transformer.util.XmlUtil;

import java.io.Serializable;

/**
 * KESA Message 설정값을 Wrap하는 JavaBean입니다.
 * toString()은 각 값을 INDIVIDUAL 노드 아래의 XML 요소로 만듭니다.
 */
public class KESAJ2EEMessage implements Serializable, KESAMessageKeys{
    /**
     * bwkSvcKey is never written by toString. It travels only with the object, for example when it
     * is serialized.
     */
    private String  bwkSvcKey;  //서비스명
    
    /**
     * Defaults to V1.00, so Vsnno is filled even if the setter is never called. Setting it to null
     * sends an empty Vsnno instead.
     */
    private String  jVerInfo = "V1.00";
    private String  jTranCode;
    private String  jAccount;
    private String  jTermNo;
    /**
     * This default is sent as J2EETermlIP whenever no address is set. Passing null gives an empty
     * element, not this default.
     */
    private String  jIPAddress = "000.000.000.000";
    /**
     * Default media code sent as J2EETermlMdiaCd. A null value turns it into an empty element.
     */
    private String  jTermCode = "EA";

    /**
     * Sent as HndlnBrncd, the receiving branch, and kept distinct from jOpnBrncd, which is sent as
     * OpnBrncd.
     */
    private String  jBranch;                //접수점
    private String  jOpnBrncd;              //개설점
    
    /**
     * The operator fields jUserNo, jUserName and jUserEmpNo are sent as TermlOprtrNo,
     * TermlOprtrName and TermlOprtrEmpid. The matching jSuper fields are sent as TermlSpvsr
     * elements.
     */
    private String  jUserNo;
    private String  jUserName;
    private String  jUserEmpNo;
    private String  jSuperNo;
    private String  jSuperName;
    private String  jSuperEmpNo;

    // 2차 승인자 점 코드
    private String  jSecSupvrTmlBrcd;

    // 2차 승인자 단말기 번호
    private String  jSecSupvrTrno;
    
    /**
     * Held as a string and sent unchanged as J2EETranSerno. No numbering or padding is applied
     * here.
     */
    private String  jTranSeq;

    private String  jScreenID;              //화면번호
    private String  jPkKey;
    
    // 단말기 이체거래 미달시제 ( TermlTrferTranNotAcrd )
    private String  jTermlTrferTranNotAcrd;           

    /**
     * Together with the fields below, this is sent only through toString, where each value appears
     * with the Stnd prefix. It is kept as a string, so Y/N values are not checked.
     */
    private String  ogtranRstrYn;           //Outgoing 거래 제한 여부(OgtranRstrYn)
    private String  ogtranGuIdNo;           //Outgoing 거래 안내번호(OgtranGuIdNo)
    private String  n1stSpvsrBrncd;         //1차 승인자 점코드(N1StSpvsrBrncd)
    private String  athorFnshDstcd;         //승인 완료 구분코드(AthorFnshDstcd)
    private String  spvsrAthorDstcd;        //감독자 승인 구분코드(SpvsrAthorDstcd)
    private String  n1stSpvsrEmpid;         //1차 승인자 행번(N1StSpvsrEmpid)
    
    /**
     * This count is a separate string and is never checked against how many entries of
     * spvsrAthorResnCd are filled.
     */
    private String  spvsrAResnNoitm;        //감독자 승인사유 건수(SpvsrAResnNoitm)
    /**
     * Starts as ten null slots, which toString renders as ten empty reason-code elements.
     */
    private String[]  spvsrAthorResnCd = new String[10];
                                            //감독자 승인사유코드(SpvsrAthorResnCd), 최대 10개
                                            
    private String  cnclDstcd;              //취소 구분코드(CnclDstcd)
    private String  cnclPtrnDstcd;          //취소 패턴 구분코드(CnclPtrnDstcd)
    private String  tranCcResnDstcd;        //거래 취소 사유 구분코드(TranCcResnDstcd)
    private String  tranCcResnCtnt;         //거래 취소 사유 내용(TranCcResnCtnt)
    private String  inptMdiaPartl;

    /**
     * @return bwkSvcKey를 반환합니다.
     */
    public String getBwkSvcKey() {
        return bwkSvcKey;
    }
    /**
     * @param bwkSvcKey 설정할 bwkSvcKey.
     */
    public void setBwkSvcKey(String bwkSvcKey) {
        this.bwkSvcKey = bwkSvcKey;
    }

    /**
     * @return jAccount를 반환합니다.
     */
    public String getJAccount() {
        return jAccount;
    }

    /**
     * @param account 설정할 jAccount.
     */
    public void setJAccount(String account) {
        // Like every setter here, this stores the value unchanged. Null is allowed and only
        // affects output, where it becomes an empty element.
        jAccount = account;
    }

    /**
     * @return jBranch를 반환합니다.
     */
    public String getJBranch() {
        return jBranch;
    }

    /**
     * @return jOpnBrncd를 반환합니다.
     */
    public String getJOpnBrncd() {
        return jOpnBrncd;
    }

    /**
     * @param branch 설정할 jBranch.
     */
    public void setJBranch(String branch) {
        jBranch = branch;
    }

    /**
     * @param opnBrncd 설정할 jOpnBrncd.
     */
    public void setJOpnBrncd(String opnBrncd) {
        jOpnBrncd = opnBrncd;
    }
    
    /**
     * @return jIPAddress를 반환합니다.
     */
    public String getJIPAddress() {
        return jIPAddress;
    }

    /**
     * @param address 설정할 jIPAddress.
     */
    public void setJIPAddress(String address) {
        jIPAddress = address;
    }

    /**
     * @return jPkKey를 반환합니다.
     */
    public String getJPkKey() {
        return jPkKey;
    }

    /**
     * @param pkKey 설정할 jPkKey.
     */
    public void setJPkKey(String pkKey) {
        jPkKey = pkKey;
    }

    /**
     * @return jScreenID를 반환합니다.
     */
    public String getJScreenID() {
        return jScreenID;
    }

    /**
     * @param screenID 설정할 jScreenID.
     */
    public void setJScreenID(String screenID) {
        jScreenID = screenID;
    }
    

    /**
     * @return jSuperEmpNo를 반환합니다.
     */
    public String getJSuperEmpNo() {
        return jSuperEmpNo;
    }


    /**
     * @param superEmpNo 설정할 jSuperEmpNo.
     */
    public void setJSuperEmpNo(String superEmpNo) {
        jSuperEmpNo = superEmpNo;
    }


    /**
     * @return jSuperName를 반환합니다.
     */
    public String getJSuperName() {
        return jSuperName;
    }


    /**
     * @param superName 설정할 jSuperName.
     */
    public void setJSuperName(String superName) {
        jSuperName = superName;
    }


    /**
     * @return jSuperNo를 반환합니다.
     */
    public String getJSuperNo() {
        return jSuperNo;
    }


    /**
     * @param superNo 설정할 jSuperNo.
     */
    public void setJSuperNo(String superNo) {
        jSuperNo = superNo;
    }

    /**
     * @return jTermCode를 반환합니다.
     */
    public String getJTermCode() {
        return jTermCode;
    }

    /**
     * @param termCode 설정할 jTermCode.
     */
    public void setJTermCode(String termCode) {
        jTermCode = termCode;
    }

    /**
     * @return jTermNo를 반환합니다.
     */
    public String getJTermNo() {
        return jTermNo;
    }

    /**
     * @param termNo 설정할 jTermNo.
     */
    public void setJTermNo(String termNo) {
        jTermNo = termNo;
    }

    /**
     * @return jTranCode를 반환합니다.
     */
    public String getJTranCode() {
        return jTranCode;
    }

    /**
     * @param tranCode 설정할 jTranCode.
     */
    public void setJTranCode(String tranCode) {
        jTranCode = tranCode;
    }

    /**
     * @return jTranSeq를 반환합니다.
     */
    public String getJTranSeq() {
        return jTranSeq;
    }

    /**
     * @param tranSeq 설정할 jTranSeq.
     */
    public void setJTranSeq(String tranSeq) {
        jTranSeq = tranSeq;
    }

    /**
     * @return jUserEmpNo를 반환합니다.
     */
    public String getJUserEmpNo() {
        return jUserEmpNo;
    }

    /**
     * @param userEmpNo 설정할 jUserEmpNo.
     */
    public void setJUserEmpNo(String userEmpNo) {
        jUserEmpNo = userEmpNo;
    }

    /**
     * @return jUserName를 반환합니다.
     */
    public String getJUserName() {
        return jUserName;
    }

    /**
     * @param userName 설정할 jUserName.
     */
    public void setJUserName(String userName) {
        jUserName = userName;
    }

    /**
     * @return jUserNo를 반환합니다.
     */
    public String getJUserNo() {
        return jUserNo;
    }

    /**
     * @param userNo 설정할 jUserNo.
     */
    public void setJUserNo(String userNo) {
        jUserNo = userNo;
    }

    /**
     * @return jVerInfo를 반환합니다.
     */
    public String getJVerInfo() {
        return jVerInfo;
    }

    /**
     * @param verInfo 설정할 jVerInfo.
     */
    public void setJVerInfo(String verInfo) {
        jVerInfo = verInfo;
    }
    
    /**
     * @param jSecSupvrTmlBrcd 설정할 jSecSupvrTmlBrcd.
     */
    public void setJSecSupvrTmlBrcd(String jSecSupvrTmlBrcd) {
        this.jSecSupvrTmlBrcd = jSecSupvrTmlBrcd;
    }
    /**
     * @return jSecSupvrTmlBrcd를 반환합니다.
     */
    public String getJSecSupvrTmlBrcd() {
        return jSecSupvrTmlBrcd;
    }
    
    /**
     * @param jSecSupvrTrno 설정할 jSecSupvrTrno.
     */
    public void setJSecSupvrTrno(String jSecSupvrTrno) {
        this.jSecSupvrTrno = jSecSupvrTrno;
    }
    /**
     * @return jSecSupvrTrno를 반환합니다.
     */
    public String getJSecSupvrTrno() {
        return jSecSupvrTrno;
    }

    /**
     * @return 단말기이체거래미달시제를 반환합니다.
     */
    public String getJTermlTrferTranNotAcrd() {
        return jTermlTrferTranNotAcrd;
    }

    /**
     * @param termlTrferTranNotAcrd 설정할 단말기이체거래미달시제.
     */
    public void setJTermlTrferTranNotAcrd(String termlTrferTranNotAcrd) {
        jTermlTrferTranNotAcrd = termlTrferTranNotAcrd;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Builds one flat string with a fixed element order. Every element is always present, and
        // a null field becomes an empty element such as <Acno></Acno> rather than being dropped.
        // Values are appended XML-escaped. Any receiver that reads this by position
        // or by element name depends on this order and these tag names, so renaming a field must
        // not rename its tag.
        StringBuffer sb = new StringBuffer();
        
        // The wrapping INDIVIDUAL element is opened here and closed at the end. Every field
        // element sits inside it at one level, with no nesting.
        sb.append("<").append("INDIVIDUAL").append(">"); 
        // The Java field names differ from the tag names, for example jTranCode is sent as
        // J2EETranName and jPkKey as PFKey. The mapping is defined only by these lines.
        sb.append("<").append("Vsnno").append(">").append(XmlUtil.escapeTags((null == jVerInfo)? "" : jVerInfo)).append("</").append("Vsnno").append(">"); 
        sb.append("<").append("J2EETranName").append(">").append(XmlUtil.escapeTags((null == jTranCode)? "" : jTranCode)).append("</").append("J2EETranName").append(">"); 
        sb.append("<").append("Acno").append(">").append(XmlUtil.escapeTags((null == jAccount)? "" : jAccount)).append("</").append("Acno").append(">"); 
        sb.append("<").append("J2EETrmno").append(">").append(XmlUtil.escapeTags((null == jTermNo)? "" : jTermNo)).append("</").append("J2EETrmno").append(">"); 
        sb.append("<").append("J2EETermlIP").append(">").append(XmlUtil.escapeTags((null == jIPAddress)? "" : jIPAddress)).append("</").append("J2EETermlIP").append(">"); 
        sb.append("<").append("J2EETermlMdiaCd").append(">").append(XmlUtil.escapeTags((null == jTermCode)? "" : jTermCode)).append("</").append("J2EETermlMdiaCd").append(">"); 
        sb.append("<").append("HndlnBrncd").append(">").append(XmlUtil.escapeTags((null == jBranch)? "" : jBranch)).append("</").append("HndlnBrncd").append(">");
        sb.append("<").append("OpnBrncd").append(">").append(XmlUtil.escapeTags((null == jOpnBrncd)? "" : jOpnBrncd)).append("</").append("OpnBrncd").append(">");
        sb.append("<").append("TermlOprtrNo").append(">").append(XmlUtil.escapeTags((null == jUserNo)? "" : jUserNo)).append("</").append("TermlOprtrNo").append(">"); 
        sb.append("<").append("TermlOprtrName").append(">").append(XmlUtil.escapeTags((null == jUserName)? "" : jUserName)).append("</").append("TermlOprtrName").append(">"); 
        sb.append("<").append("TermlOprtrEmpid").append(">").append(XmlUtil.escapeTags((null == jUserEmpNo)? "" : jUserEmpNo)).append("</").append("TermlOprtrEmpid").append(">"); 
        sb.append("<").append("TermlSpvsrNo").append(">").append(XmlUtil.escapeTags((null == jSuperNo)? "" : jSuperNo)).append("</").append("TermlSpvsrNo").append(">"); 
        sb.append("<").append("TermlSpvsrName").append(">").append(XmlUtil.escapeTags((null == jSuperName)? "" : jSuperName)).append("</").append("TermlSpvsrName").append(">"); 
        sb.append("<").append("TermlSpvsrEmpid").append(">").append(XmlUtil.escapeTags((null == jSuperEmpNo)? "" : jSuperEmpNo)).append("</").append("TermlSpvsrEmpid").append(">"); 
        // The second approver's branch and terminal go out as SndSpvsrBrncd and SndSpvsrTrmno,
        // after the first supervisor's fields.
        sb.append("<").append("SndSpvsrBrncd").append(">").append(XmlUtil.escapeTags((null == jSecSupvrTmlBrcd)? "" : jSecSupvrTmlBrcd)).append("</").append("SndSpvsrBrncd").append(">");
        sb.append("<").append("SndSpvsrTrmno").append(">").append(XmlUtil.escapeTags((null == jSecSupvrTrno)? "" : jSecSupvrTrno)).append("</").append("SndSpvsrTrmno").append(">");
        sb.append("<").append("J2EETranSerno").append(">").append(XmlUtil.escapeTags((null == jTranSeq)? "" : jTranSeq)).append("</").append("J2EETranSerno").append(">"); 
        sb.append("<").append("J2EEScrenNo").append(">").append(XmlUtil.escapeTags((null == jScreenID)? "" : jScreenID)).append("</").append("J2EEScrenNo").append(">"); 
        sb.append("<").append("PFKey").append(">").append(XmlUtil.escapeTags((null == jPkKey)? "" : jPkKey)).append("</").append("PFKey").append(">"); 
        // This is the last of the unprefixed elements, and the Stnd block follows it directly.
        sb.append("<").append("TermlTrferTranNotAcrd").append(">").append(XmlUtil.escapeTags((null == jTermlTrferTranNotAcrd)? "" : jTermlTrferTranNotAcrd)).append("</").append("TermlTrferTranNotAcrd").append(">"); 
        
        // From here on the tags carry a Stnd prefix that the matching field names do not have, for
        // example ogtranRstrYn becomes StndOgtranRstrYn.
        sb.append("<").append("StndOgtranRstrYn"       ).append(">").append(XmlUtil.escapeTags((null == ogtranRstrYn       )? "" : ogtranRstrYn       )).append("</").append("StndOgtranRstrYn"       ).append(">"); 
        sb.append("<").append("StndOgtranGuIdNo"       ).append(">").append(XmlUtil.escapeTags((null == ogtranGuIdNo      )? "" : ogtranGuIdNo      )).append("</").append("StndOgtranGuIdNo"       ).append(">"); 
        sb.append("<").append("StndN1StSpvsrBrncd"     ).append(">").append(XmlUtil.escapeTags((null == n1stSpvsrBrncd    )? "" : n1stSpvsrBrncd    )).append("</").append("StndN1StSpvsrBrncd"     ).append(">"); 
        sb.append("<").append("StndAthorFnshDstcd"     ).append(">").append(XmlUtil.escapeTags((null == athorFnshDstcd    )? "" : athorFnshDstcd    )).append("</").append("StndAthorFnshDstcd"     ).append(">"); 
        sb.append("<").append("StndSpvsrAthorDstcd"    ).append(">").append(XmlUtil.escapeTags((null == spvsrAthorDstcd   )? "" : spvsrAthorDstcd   )).append("</").append("StndSpvsrAthorDstcd"    ).append(">"); 
        sb.append("<").append("StndN1StSpvsrEmpid"     ).append(">").append(XmlUtil.escapeTags((null == n1stSpvsrEmpid    )? "" : n1stSpvsrEmpid    )).append("</").append("StndN1StSpvsrEmpid"     ).append(">"); 
        sb.append("<").append("StndSpvsrAResnNoitm"    ).append(">").append(XmlUtil.escapeTags((null == spvsrAResnNoitm   )? "" : spvsrAResnNoitm   )).append("</").append("StndSpvsrAResnNoitm"    ).append(">"); 
        // Reason codes go out as ten numbered elements, StndSpvsrAthorResnCd_1 to _10, mapped from
        // array indexes 0 to 9. All ten are always written, whatever spvsrAResnNoitm says, and
        // empty slots come out as empty elements. The array must therefore hold at least ten
        // entries: a shorter array from setSpvsrAthorResnCd throws ArrayIndexOutOfBoundsException
        // here, and a null array throws NullPointerException.
        sb.append("<").append("StndSpvsrAthorResnCd_1").append(">").append(XmlUtil.escapeTags((null == spvsrAthorResnCd[0])? "" : spvsrAthorResnCd[0])).append("</").append("StndSpvsrAthorResnCd_1").append(">");
        sb.append("<").append("StndSpvsrAthorResnCd_2").append(">").append(XmlUtil.escapeTags((null == spvsrAthorResnCd[1])? "" : spvsrAthorResnCd[1])).append("</").append("StndSpvsrAthorResnCd_2").append(">");
        sb.append("<").append("StndSpvsrAthorResnCd_3").append(">").append(XmlUtil.escapeTags((null == spvsrAthorResnCd[2])? "" : spvsrAthorResnCd[2])).append("</").append("StndSpvsrAthorResnCd_3").append(">");
        sb.append("<").append("StndSpvsrAthorResnCd_4").append(">").append(XmlUtil.escapeTags((null == spvsrAthorResnCd[3])? "" : spvsrAthorResnCd[3])).append("</").append("StndSpvsrAthorResnCd_4").append(">");
        sb.append("<").append("StndSpvsrAthorResnCd_5").append(">").append(XmlUtil.escapeTags((null == spvsrAthorResnCd[4])? "" : spvsrAthorResnCd[4])).append("</").append("StndSpvsrAthorResnCd_5").append(">");
        sb.append("<").append("StndSpvsrAthorResnCd_6").append(">").append(XmlUtil.escapeTags((null == spvsrAthorResnCd[5])? "" : spvsrAthorResnCd[5])).append("</").append("StndSpvsrAthorResnCd_6").append(">");
        sb.append("<").append("StndSpvsrAthorResnCd_7").append(">").append(XmlUtil.escapeTags((null == spvsrAthorResnCd[6])? "" : spvsrAthorResnCd[6])).append("</").append("StndSpvsrAthorResnCd_7").append(">");
        sb.append("<").append("StndSpvsrAthorResnCd_8").append(">").append(XmlUtil.escapeTags((null == spvsrAthorResnCd[7])? "" : spvsrAthorResnCd[7])).append("</").append("StndSpvsrAthorResnCd_8").append(">");
        sb.append("<").append("StndSpvsrAthorResnCd_9").append(">").append(XmlUtil.escapeTags((null == spvsrAthorResnCd[8])? "" : spvsrAthorResnCd[8])).append("</").append("StndSpvsrAthorResnCd_9").append(">");
        sb.append("<").append("StndSpvsrAthorResnCd_10").append(">").append(XmlUtil.escapeTags((null == spvsrAthorResnCd[9])? "" : spvsrAthorResnCd[9])).append("</").append("StndSpvsrAthorResnCd_10").append(">");
        sb.append("<").append("StndCnclDstcd"          ).append(">").append(XmlUtil.escapeTags((null == cnclDstcd         )? "" : cnclDstcd         )).append("</").append("StndCnclDstcd"          ).append(">"); 
        sb.append("<").append("StndCnclPtrnDstcd"      ).append(">").append(XmlUtil.escapeTags((null == cnclPtrnDstcd     )? "" : cnclPtrnDstcd     )).append("</").append("StndCnclPtrnDstcd"      ).append(">"); 
        sb.append("<").append("StndTranCcResnDstcd"    ).append(">").append(XmlUtil.escapeTags((null == tranCcResnDstcd   )? "" : tranCcResnDstcd   )).append("</").append("StndTranCcResnDstcd"    ).append(">"); 
        sb.append("<").append("StndTranCcResnCtnt"     ).append(">").append(XmlUtil.escapeTags((null == tranCcResnCtnt    )? "" : tranCcResnCtnt    )).append("</").append("StndTranCcResnCtnt"     ).append(">"); 
        // inptMdiaPartl is emitted under the tag V0Data.
        sb.append("<").append("V0Data"                 ).append(">").append(XmlUtil.escapeTags((null == inptMdiaPartl    )? "" : inptMdiaPartl    )).append("</").append("V0Data"                 ).append(">"); 
        
        // Must come last so that every field element stays inside INDIVIDUAL.
        sb.append("</").append("INDIVIDUAL").append(">"); 
        
        return sb.toString();
    }
    
    /**
     * @return athorFnshDstcd를 반환합니다.
     */
    public String getAthorFnshDstcd() {
        return athorFnshDstcd;
    }

    /**
     * @param athorFnshDstcd 설정할 athorFnshDstcd.
     */
    public void setAthorFnshDstcd(String athorFnshDstcd) {
        this.athorFnshDstcd = athorFnshDstcd;
    }

    /**
     * @return cnclDstcd를 반환합니다.
     */
    public String getCnclDstcd() {
        return cnclDstcd;
    }

    /**
     * @param cnclDstcd 설정할 cnclDstcd.
     */
    public void setCnclDstcd(String cnclDstcd) {
        this.cnclDstcd = cnclDstcd;
    }

    /**
     * @return cnclPtrnDstcd를 반환합니다.
     */
    public String getCnclPtrnDstcd() {
        return cnclPtrnDstcd;
    }

    /**
     * @param cnclPtrnDstcd 설정할 cnclPtrnDstcd.
     */
    public void setCnclPtrnDstcd(String cnclPtrnDstcd) {
        this.cnclPtrnDstcd = cnclPtrnDstcd;
    }

    /**
     * @return inptMdiaPartl를 반환합니다.
     */
    public String getInptMdiaPartl() {
        return inptMdiaPartl;
    }

    /**
     * @param inptMdiaPartl 설정할 inptMdiaPartl.
     */
    public void setInptMdiaPartl(String inptMdiaPartl) {
        this.inptMdiaPartl = inptMdiaPartl;
    }

    /**
     * @return n1stSpvsrBrncd를 반환합니다.
     */
    public String getN1stSpvsrBrncd() {
        return n1stSpvsrBrncd;
    }

    /**
     * @param spvsrBrncd 설정할 n1stSpvsrBrncd.
     */
    public void setN1stSpvsrBrncd(String spvsrBrncd) {
        n1stSpvsrBrncd = spvsrBrncd;
    }

    /**
     * @return n1stSpvsrEmpid를 반환합니다.
     */
    public String getN1stSpvsrEmpid() {
        return n1stSpvsrEmpid;
    }

    /**
     * @param spvsrEmpid 설정할 n1stSpvsrEmpid.
     */
    public void setN1stSpvsrEmpid(String spvsrEmpid) {
        n1stSpvsrEmpid = spvsrEmpid;
    }

    /**
     * @return ogtranGuIdNo를 반환합니다.
     */
    public String getOgtranGuIdNo() {
        return ogtranGuIdNo;
    }

    /**
     * @param ogtranGuIdNo 설정할 ogtranGuIdNo.
     */
    public void setOgtranGuIdNo(String ogtranGuIdNo) {
        this.ogtranGuIdNo = ogtranGuIdNo;
    }

    /**
     * @return ogtranRstrYn를 반환합니다.
     */
    public String getOgtranRstrYn() {
        return ogtranRstrYn;
    }

    /**
     * @param ogtranRstrYn 설정할 ogtranRstrYn.
     */
    public void setOgtranRstrYn(String ogtranRstrYn) {
        this.ogtranRstrYn = ogtranRstrYn;
    }

    /**
     * @return spvsrAResnNoitm를 반환합니다.
     */
    public String getSpvsrAResnNoitm() {
        return spvsrAResnNoitm;
    }

    /**
     * @param spvsrAResnNoitm 설정할 spvsrAResnNoitm.
     */
    public void setSpvsrAResnNoitm(String spvsrAResnNoitm) {
        this.spvsrAResnNoitm = spvsrAResnNoitm;
    }

    /**
     * @return spvsrAthorDstcd를 반환합니다.
     */
    public String getSpvsrAthorDstcd() {
        return spvsrAthorDstcd;
    }

    /**
     * @param spvsrAthorDstcd 설정할 spvsrAthorDstcd.
     */
    public void setSpvsrAthorDstcd(String spvsrAthorDstcd) {
        this.spvsrAthorDstcd = spvsrAthorDstcd;
    }

    /**
     * @return spvsrAthorResnCd를 반환합니다.
     */
    public String[] getSpvsrAthorResnCd() {
        // This returns the live internal array, so writing into it changes what toString emits.
        return spvsrAthorResnCd;
    }

    /**
     * @param spvsrAthorResnCd 설정할 spvsrAthorResnCd.
     */
    public void setSpvsrAthorResnCd(String[] spvsrAthorResnCd) {
        // The caller's array is stored as given, not copied. Later changes the caller makes to it
        // show up in toString, and toString needs it to have at least ten entries.
        this.spvsrAthorResnCd = spvsrAthorResnCd;
    }

    /**
     * @return tranCcResnCtnt를 반환합니다.
     */
    public String getTranCcResnCtnt() {
        return tranCcResnCtnt;
    }

    /**
     * @param tranCcResnCtnt 설정할 tranCcResnCtnt.
     */
    public void setTranCcResnCtnt(String tranCcResnCtnt) {
        this.tranCcResnCtnt = tranCcResnCtnt;
    }

    /**
     * @return tranCcResnDstcd를 반환합니다.
     */
    public String getTranCcResnDstcd() {
        return tranCcResnDstcd;
    }

    /**
     * @param tranCcResnDstcd 설정할 tranCcResnDstcd.
     */
    public void setTranCcResnDstcd(String tranCcResnDstcd) {
        this.tranCcResnDstcd = tranCcResnDstcd;
    }
}
