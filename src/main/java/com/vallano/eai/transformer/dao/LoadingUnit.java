package com.vallano.eai.transformer.dao;

import java.io.Serializable;

/**
 * <pre>
 * Transformer loading을 위한 LoadingUnit. 변경(overwrite) 여부를 저장하고 있다.
 * </pre>
 */
public class LoadingUnit implements Serializable{
	
	/** 객체 변경여부. true인 경우 overwite한다. */
	boolean overwrite = false;

	/**
	 * Defaults to false, so a unit is not overwritten unless this is set.
	 */
	public boolean getOverwrite() {
		return overwrite;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}
}
