package com.vallano.eai.adapter;

import com.vallano.eai.common.property.PropGroupVO;

/**
 * 어댑터 속성 그룹(TSEAIAD14)과 그 속성들(TSEAIAD15): 속성 그룹과 같은 모양이다.
 */
public class AdapterPropGroupVO extends PropGroupVO {

	private static final long serialVersionUID = 1L;

	public AdapterPropGroupVO() {
	}

	/**
	 * Passes the name straight to PropGroupVO and adds no state of its own.
	 */
	public AdapterPropGroupVO(String name) {
		super(name);
	}

	public AdapterPropGroupVO(String name, String description) {
		super(name, description);
	}
}
