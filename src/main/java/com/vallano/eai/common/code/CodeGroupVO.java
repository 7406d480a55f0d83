/*
 * Groups code entries under one group key, keeping them in the order addCodeVo appends them.
 */
package com.vallano.eai.common.code;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * TSEAICM20 테이블을 Mapping하는 VO
 */
public class CodeGroupVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String codeGroup;
	private List<CodeVO> list;

	public CodeGroupVO() {
		list = new ArrayList<CodeVO>();
	}
	
	public CodeGroupVO(String codeGroup) {
		this.codeGroup = codeGroup;
		list = new ArrayList<CodeVO>();
	}

	/**
	 * Keeps the caller's list itself, so later changes by the caller show here, and a null list
	 * makes addCodeVo throw.
	 */
	public CodeGroupVO(String codeGroup, List<CodeVO> list) {
		this.codeGroup = codeGroup;
		this.list = list;
	}

	public String getCodeGroup() {
		return codeGroup;
	}

	public void setCodeGroup(String codeGroup) {
		this.codeGroup = codeGroup;
	}

	/**
	 * Returns the internal list, so callers can change its contents.
	 */
	public List<CodeVO> getList() {
		return list;
	}

	public void setList(List<CodeVO> list) {
		this.list = list;
	}

	public void addCodeVo(CodeVO codeVo) {
		list.add(codeVo);
	}
}
