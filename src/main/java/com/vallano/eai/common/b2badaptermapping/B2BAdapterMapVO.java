/*
 * Holds one institution code and service code plus a map of mapping entries, each keyed by the
 * external institution code joined directly to the business value. The add, get and delete methods
 * that take the two parts all build that same concatenated key, so an entry is found only when
 * both parts match exactly. getAllKeyNames returns the stored keys in sorted order.
 */
package com.vallano.eai.common.b2badaptermapping;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class B2BAdapterMapVO implements Serializable {
	private String  eaiInstCd;
	private String  eaiSvcCd;
	private HashMap  msgFlds;
	// Constructors
	public B2BAdapterMapVO() {
		// Starts with empty strings rather than null, so the getters return "" until a setter is
		// called.
		this("","");
	}	
	/** full constructor */
	public B2BAdapterMapVO(String eaiInstCd,String eaiSvcCd) {
		this.eaiInstCd = eaiInstCd;
		this.eaiSvcCd = eaiSvcCd;
		msgFlds = new HashMap();
	}
	// Property accessors
	public void setEaiInstCd(String eaiInstCd) {
		this.eaiInstCd=eaiInstCd;
	}
	public String getEaiInstCd() {
		return eaiInstCd;
	}
	public void setEaiSvcCd(String eaiSvcCd) {
		this.eaiSvcCd=eaiSvcCd;
	}
	public String getEaiSvcCd() {
		return eaiSvcCd;
	}
	/*
	 * 대외기관코드, 업무구분명에 대응하는 매퍼정보를 반환한다. 
	 */
	public B2BAdapterMapFldVO getB2BAdapterMapFld(String b2bExtnlInstiCd, String bzwkVal) {
		// Joins the two parts with no separator: "INST01" and "PAY" look up key "INST01PAY".
		return getB2BAdapterMapFld(b2bExtnlInstiCd+bzwkVal);
	}
	public B2BAdapterMapFldVO getB2BAdapterMapFld(String key) {
		B2BAdapterMapFldVO vo = null;
		vo = (B2BAdapterMapFldVO) msgFlds.get(key);
		if (vo == null){
			return null;
		} else {
			return vo;
		}	    	
	}	
	/*
	 *대외기관코드, 업무구분명에 대응하는 매퍼정보를 추가한다. 
	 */
	public void addB2BAdapterMapFld(String b2bExtnlInstiCd, String bzwkVal, String adapterGroupName, String adapterName) {
		// Adding the same pair again replaces the earlier entry under that key.
		msgFlds.put(b2bExtnlInstiCd+bzwkVal, new B2BAdapterMapFldVO(b2bExtnlInstiCd, bzwkVal, adapterGroupName, adapterName) );
	}	
	/*
	 * 대외기관코드, 업무구분명에 대응하는 매퍼정보를 삭제한다.
	 */
	public void deleteB2BAdapterMapFld(String b2bExtnlInstiCd, String bzwkVal){
		msgFlds.remove(b2bExtnlInstiCd+bzwkVal);
	}
	
	public int getB2BAdapterMapFldLength() {
		return msgFlds.size();
	}
	
	public String[] getAllKeyNames(){
		// Copies the keys into an array sized to the map, then sorts it in String order; an empty
		// map gives an empty array.
		Iterator it=msgFlds.keySet().iterator();
		
		String[] name=null;
		name = new String[msgFlds.size()];
		int i=0;
		while(it.hasNext()){
			name[i]=(String) it.next();
			i++;
		}
		Arrays.sort(name);
		return name; 
	}
}
