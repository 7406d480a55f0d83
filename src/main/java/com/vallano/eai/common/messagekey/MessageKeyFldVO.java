/*
 * Holds one field of a message key: its name, a class name, its start position and length in the
 * message, a default text, and the group and field numbers it was loaded with.
 */
package com.vallano.eai.common.messagekey;

import java.io.Serializable;

public class MessageKeyFldVO implements Serializable
{
	private String 	bwkColNm ;
	private String 	bwkClassNm ;
	private int 	bwkColStart ;
	private int 	bwkColLength ;
	private String  bwkColDef ;
	private int     groupSeq;
	private int     fieldSeq;

	/**
	 * The database load uses this constructor. MessageKeyDAO passes GROUPINORNO, FLDPRCSSNO,
	 * BZWKFLDNAME, CLSNAME, MSGFLDSTARTSITUVAL, MSGFLDLEN and NOMALPRCSSCTNT into these seven
	 * parameters by way of MessageKeyGroupVO.
	 */
	public MessageKeyFldVO(int groupSeq, int fieldSeq, String bwkColNm, String bwkClassNm, int bwkColStart, int bwkColLength, String bwkColDef){
		this.groupSeq=groupSeq;
		this.fieldSeq=fieldSeq;
		this.bwkColNm=bwkColNm;
		this.bwkClassNm=bwkClassNm;
		this.bwkColStart=bwkColStart;
		this.bwkColLength=bwkColLength;
		this.bwkColDef=bwkColDef;
	}	
	/**
	 * MessageKeyGroupVO's overloads without sequence numbers use this constructor, and both
	 * sequence numbers are set to 0. The four-argument group overload passes "" as the default.
	 */
	public MessageKeyFldVO(String bwkColNm, String bwkClassNm, int bwkColStart, int bwkColLength, String bwkColDef){
		this.groupSeq=0;
		this.fieldSeq=0;
		this.bwkColNm=bwkColNm;
		this.bwkClassNm=bwkClassNm;
		this.bwkColStart=bwkColStart;
		this.bwkColLength=bwkColLength;
		this.bwkColDef=bwkColDef;
	}	
	public void setBwkColNm(String bwkColNm){
	    this.bwkColNm=bwkColNm;
    }
    public String getBwkColNm(){
	    return this.bwkColNm;
    }
    public void setBwkClassNm(String bwkClassNm){
	    this.bwkClassNm=bwkClassNm;
    }
    public String getBwkClassNm(){
	    return this.bwkClassNm;
    }
    public void setBwkColStart(int bwkColStart){
	    this.bwkColStart=bwkColStart;
    }
    public int getBwkColStart(){
	    return this.bwkColStart;
    }
    public void setBwkColLength(int bwkColLength){
	    this.bwkColLength=bwkColLength;
    }
    public int getBwkColLength(){
	    return this.bwkColLength;
    }
    public void setBwkColDef(String bwkColDef){
	    this.bwkColDef=bwkColDef;
    }
    public String getBwkColDef(){
	    return this.bwkColDef;
    }	
	/**
	 * @return Returns the fieldSeq.
	 */
	public int getFieldSeq() {
		return fieldSeq;
	}
	/**
	 * @param fieldSeq The fieldSeq to set.
	 */
	public void setFieldSeq(int fieldSeq) {
		this.fieldSeq = fieldSeq;
	}
	/**
	 * @return Returns the groupSeq.
	 */
	public int getGroupSeq() {
		return groupSeq;
	}
	/**
	 * @param groupSeq The groupSeq to set.
	 */
	public void setGroupSeq(int groupSeq) {
		this.groupSeq = groupSeq;
	}
}
