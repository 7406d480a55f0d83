/*
 * Serializable holder of one service code and an ordered list of B2BMapFldVO field mappings.
 * Entries are appended in call order and read back by their zero-based index.
 */
package com.vallano.eai.common.kesamapping;

import java.io.Serializable;
import java.util.ArrayList;

public class B2BMapVO implements Serializable{
	private String eaiSvcCd; // EAI서비스명
	private ArrayList alMappingFlds; // B2B필드와 업무DB컬럼매핑 테이블

	public B2BMapVO(){
		// The no-argument form starts with an empty code and an empty list.
		this( "" );
	}

	public B2BMapVO( String eaiSvcCd ){
		this.eaiSvcCd = eaiSvcCd;
		alMappingFlds = new ArrayList();
	}

	public void setEaiSvcCd( String eaiSvcCd ){
		this.eaiSvcCd = eaiSvcCd;
	}

	public String getEaiSvcCd(){
		return eaiSvcCd;
	}

	public B2BMapFldVO getB2BMapFldVO(int key){
		// ArrayList.get throws IndexOutOfBoundsException when key is negative or not below
		// getB2BMapFldVOLength().
		B2BMapFldVO vo = (B2BMapFldVO)alMappingFlds.get( key );
		
		if( vo == null ){
			return null;
		}

		return vo;
	}
	
	public void addB2BMapFldVO( String b2bFldNm, String isDefault, String bwkColNm1, String bwkColNm2 ){
		alMappingFlds.size();
		
		// Each call appends a new entry, even when the same b2bFldNm was already added.
		alMappingFlds.add( new B2BMapFldVO( b2bFldNm, isDefault, bwkColNm1, bwkColNm2 ) );
	}
	
	public int getB2BMapFldVOLength(){
		return alMappingFlds.size();
	}
}
